/*
 * Tests the utility that reads videos from the media store and groups them by folder. It uses four
 * stored videos: two in Movies, one in its subfolder Movies/Old and one in Camera. The checks
 * cover the folder list and its totals, one folder's videos with their formatted duration and
 * size, deleting by video and by folder, content versus file URIs, and byte-count formatting.
 */
package selvedor.independencedaydpmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;
import java.util.List;

import selvedor.independencedaydpmaker.Model.Folder;
import selvedor.independencedaydpmaker.Model.Video;
import selvedor.independencedaydpmaker.Utils.ExtractThumbUtility;
import selvedor.independencedaydpmaker.Utils.TheUtility;
import selvedor.independencedaydpmaker.Utils.VideoandFoldersUtility;

@RunWith(RobolectricTestRunner.class)
public class VideoandFoldersUtilityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private File holiday;

    @Before
    public void setUp() throws Exception {
        Device.setUp();
        holiday = Device.addVideo("Movies", "Holiday", 1500, 65000);
        Device.addVideo("Movies", "Parade", 2500, 3725000);
        Device.addVideo("Movies/Old", "Picnic", 700, 1000);
        Device.addVideo("Camera", "Fireworks", 4000, 1000);
    }

    @Test
    public void videosAreGroupedByTheirFolder() {
        VideoandFoldersUtility utility = new VideoandFoldersUtility(context);
        assertEquals(4, utility.fetchAllVideos().size());
        List<Folder> folders = utility.fetchAllFolders();
        // Movies/Old is a folder of its own, so Camera, Movies and Movies/Old make three.
        assertEquals(3, folders.size());
        Folder camera = folders.get(0);
        Folder movies = folders.get(1);
        assertEquals("Camera", camera.getName());
        assertEquals(1, camera.getTotalVideos());
        assertEquals("Movies", movies.getName());
        assertEquals(holiday.getParent(), movies.getPath());
        assertEquals(2, movies.getTotalVideos());
        // Movies totals 1500 + 2500 = 4000 bytes; Picnic's 700 bytes in the subfolder are not
        // counted.
        assertEquals(4000, movies.getTotalSize());
    }

    @Test
    public void aFolderHoldsOnlyItsOwnVideos() {
        String movies = new File(Environment.getExternalStorageDirectory(), "Movies").getPath();
        List<Video> videos = new VideoandFoldersUtility(context).fetchVideosByFolder(movies);
        assertEquals(2, videos.size());
        assertEquals("Holiday", videos.get(0).getTitle());
        assertEquals("1:05", videos.get(0).getDuration());
        // 3725000 ms is 3725 s, or 62 min 5 s, shown with hours as 1:02:05.
        assertEquals("1:02:05", videos.get(1).getDuration());
        // 1500 / 1024 ≈ 1.46, shown to one decimal as 1.5 KiB.
        assertEquals("1.5 KiB", videos.get(0).getSizeReadable());
    }

    @Test
    public void deletingTakesAwayFilesAndRows() {
        VideoandFoldersUtility utility = new VideoandFoldersUtility(context);
        List<Video> all = utility.fetchAllVideos();
        // Deletes the first video. The counts below add up only if it is Fireworks, since removing
        // the Movies folder then leaves just Picnic.
        utility.deleteVideos(all.subList(0, 1));
        assertFalse(new File(all.get(0).getData()).exists());
        assertEquals(3, utility.fetchAllVideos().size());
        // Deleting Movies removes Holiday and Parade but leaves Picnic in Movies/Old.
        utility.deleteFolders(Collections.singletonList(holiday.getParent()));
        assertFalse(holiday.exists());
        assertEquals(1, utility.fetchAllVideos().size());
        assertEquals("Picnic", utility.fetchAllVideos().get(0).getTitle());
    }

    @Test
    public void aFileOutsideTheStoreHasItsFileUri() {
        assertEquals("content", ExtractThumbUtility.getVideoContentUri(context, holiday).getScheme());
        // other.mp4 sits in app-private storage and was never added to the store, so a file: URI
        // for it is expected.
        File other = new File(context.getFilesDir(), "other.mp4");
        assertEquals(Uri.fromFile(other), ExtractThumbUtility.getVideoContentUri(context, other));
    }

    @Test
    public void byteCountsReadInSiOrBinaryUnits() {
        // In SI units each step is 1000, so 999 stays in bytes and 1500 becomes 1.5 kB. In binary
        // units each step is 1024, so 1023 stays in bytes, 1536 is 1.5 KiB and 2097152 is 2.0 MiB.
        assertEquals("999 B", TheUtility.humanReadableByteCount(999, true));
        assertEquals("1.5 kB", TheUtility.humanReadableByteCount(1500, true));
        assertEquals("1023 B", TheUtility.humanReadableByteCount(1023, false));
        assertEquals("1.5 KiB", TheUtility.humanReadableByteCount(1536, false));
        assertEquals("2.0 MiB", TheUtility.humanReadableByteCount(2 * 1024 * 1024, false));
    }
}
