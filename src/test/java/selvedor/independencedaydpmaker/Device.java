package selvedor.independencedaydpmaker;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Video.Media;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import mediastore.MediaStoreProvider;

/**
 * The host's part that a device does and Robolectric does not: the media store with the rows of the files
 * that the start and the tests make, and those videos' media information for Robolectric's MediaPlayer.
 */
class Device {

    static void setUp() {
        // Serves the media store's authority, so the content resolver in both app and tests
        // reaches this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // every test video is 640x360, which Robolectric's MediaPlayer does not report by itself
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            // Field names of Robolectric's shadow, set through reflection.
            ReflectionHelpers.setField(shadow, "videoWidth", 640);
            ReflectionHelpers.setField(shadow, "videoHeight", 360);
        });
        // the list screens' AsyncTasks run at once; their onPostExecute waits for the main looper
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Writes a small file of size bytes in folder (under the emulated storage) and adds its row, as a
     * device's media scanner would.
     */
    static File addVideo(String folder, String title, int size, int duration) throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        // Under the external storage directory, so the rows' paths look like a device's.
        File file = new File(new File(Environment.getExternalStorageDirectory(), folder), title + ".mp4");
        file.getParentFile().mkdirs();
        // Zero bytes of the given count, so the file's length matches the SIZE column.
        Files.write(file.toPath(), new byte[size]);
        ContentValues values = new ContentValues();
        values.put(Media.TITLE, title);
        values.put(Media.DISPLAY_NAME, file.getName());
        values.put(Media.DATA, file.getAbsolutePath());
        values.put(Media.DATE_ADDED, 1765500000L);
        values.put(Media.MIME_TYPE, "video/mp4");
        values.put(Media.RESOLUTION, "640x360");
        values.put(Media.DURATION, duration);
        values.put(Media.SIZE, size);
        Uri uri = context.getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, values);
        // Looked up by this content URI, so the player gets the duration only when it opens that
        // URI.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, uri),
                new ShadowMediaPlayer.MediaInfo(duration, 0));
        return file;
    }
}
