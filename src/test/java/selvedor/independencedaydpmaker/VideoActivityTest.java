/*
 * Tests the video list screen against an emulated store holding Holiday and Parade in Movies and
 * Fireworks in Camera. Each test starts VideoActivity with or without a folder in its intent and
 * lets the main looper run. It then taps rows or the selection's action items. The checks cover
 * the started intent, the toast, the details dialog or, after a delete, the files, the store and
 * the rows. Where a tap's outcome depends on the write-settings app-op, that op is set beforehand.
 */
package selvedor.independencedaydpmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import selvedor.independencedaydpmaker.Model.Video;
import selvedor.independencedaydpmaker.Utils.VideoandFoldersUtility;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {
    /**
     * Kept so assertions can compare paths and check that delete removed these exact files.
     */
    private File holiday, parade;

    @Before
    public void setUp() throws Exception {
        Device.setUp();
        // The details test reads the third argument as a size in bytes (1500 shows as 1.5 KiB) and
        // the fourth as a duration in milliseconds (65000 shows as 1:05).
        holiday = Device.addVideo("Movies", "Holiday", 1500, 65000);
        parade = Device.addVideo("Movies", "Parade", 2500, 125000);
        Device.addVideo("Camera", "Fireworks", 4000, 30000);
    }

    private static VideoActivity start(Intent intent) {
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        // Runs whatever the activity posted to the main looper while starting, before any check
        // reads its list.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static ListView list(VideoActivity activity) {
        return activity.findViewById(R.id.listview);
    }

    /**
     * Sets the shadow AppOpsManager's mode for the write-settings op for this app's uid and
     * package. The tap tests pass MODE_ALLOWED or MODE_ERRORED to choose which path a tap takes.
     */
    private static void allowWriteSettings(int mode) {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), context.getPackageName(), mode);
    }

    @Test
    public void listsAllVideosOrOneFolders() {
        VideoActivity all = start(null);
        assertEquals("All Videos", all.getTitle().toString());
        assertEquals(3, list(all).getAdapter().getCount());

        // The path extra is the Movies directory and the name extra becomes the title; Fireworks
        // lies elsewhere, so only two rows appear.
        Intent folder = new Intent().putExtra("path", holiday.getParent()).putExtra("name", "Movies");
        VideoActivity movies = start(folder);
        assertEquals("Movies", movies.getTitle().toString());
        assertEquals(2, list(movies).getAdapter().getCount());
    }

    @Test
    public void withTheWriteSettingsGrantATapPlaysTheVideo() {
        allowWriteSettings(AppOpsManager.MODE_ALLOWED);
        VideoActivity activity = start(null);
        // Position 2 of the all-videos list is Parade, as the video_list check below confirms; the
        // whole list travels in the bundle along with the tapped index.
        list(activity).performItemClick(null, 2, 2);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), intent.getComponent().getClassName());
        Bundle info = intent.getBundleExtra("video_info");
        assertEquals(2, info.getInt("video_index"));
        assertEquals(parade.getPath(), ((List<Video>) info.getSerializable("video_list")).get(2).getData());
    }

    @Test
    public void withoutTheGrantATapAsksForIt() {
        allowWriteSettings(AppOpsManager.MODE_ERRORED);
        VideoActivity activity = start(null);
        list(activity).performItemClick(null, 0, 0);
        assertEquals("Permission is required", ShadowToast.getTextOfLatestToast());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, intent.getAction());
        assertEquals("package:" + activity.getPackageName(), intent.getDataString());
    }

    @Test
    public void detailsShowOneVideoOrTheSelectionsTotal() {
        ListView list = list(start(null));
        // Row 1 is Holiday, and with one row checked the dialog shows that video's own fields.
        list.setItemChecked(1, true);
        FolderActivityTest.tapActionItem(list, R.id.info);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Holiday", FolderActivityTest.text(dialog, R.id.video_title));
        assertEquals("Holiday.mp4", FolderActivityTest.text(dialog, R.id.video_name));
        assertEquals(holiday.getPath(), FolderActivityTest.text(dialog, R.id.video_path));
        assertFalse(FolderActivityTest.text(dialog, R.id.video_date_added).isEmpty());
        assertEquals("video/mp4", FolderActivityTest.text(dialog, R.id.video_mime));
        assertEquals("640x360", FolderActivityTest.text(dialog, R.id.video_resolution));
        assertEquals("1:05", FolderActivityTest.text(dialog, R.id.video_duration));
        assertEquals("1.5 KiB", FolderActivityTest.text(dialog, R.id.video_size));

        // Adding Parade makes two checked rows, and the dialog switches to a total: 1500 + 2500 =
        // 4000 bytes, and 4000 / 1024 ≈ 3.9 KiB.
        list.setItemChecked(2, true);
        FolderActivityTest.tapActionItem(list, R.id.info);
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("2", FolderActivityTest.text(dialog, R.id.total_selected));
        assertEquals("3.9 KiB", FolderActivityTest.text(dialog, R.id.video_size));
    }

    @Test
    public void deleteTakesTheVideosAwayOnlyWhenConfirmed() throws Exception {
        VideoActivity activity = start(null);
        ListView list = list(activity);
        list.setItemChecked(1, true);
        list.setItemChecked(2, true);
        FolderActivityTest.tapActionItem(list, R.id.delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertEquals(3, list.getAdapter().getCount());

        FolderActivityTest.tapActionItem(list, R.id.delete);
        // Confirms the delete of Holiday and Parade, checked in rows 1 and 2.
        FolderActivityTest.clickAndRunTaskInBackground(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        // the rows the list shows change on the main thread only, once the files are gone
        assertEquals(3, list.getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
        assertFalse(holiday.exists() || parade.exists());
        // A fresh query of the store confirms the rows were removed there too, not just from the
        // adapter.
        assertEquals(1, new VideoandFoldersUtility(activity).fetchAllVideos().size());
        // The selection must be empty once the deleted rows are gone.
        assertTrue(list.getCheckedItemCount() == 0);
    }
}
