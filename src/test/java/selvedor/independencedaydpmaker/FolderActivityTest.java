/*
 * Drives the folder list screen under Robolectric over three test videos, two in Movies and one in
 * Camera, so the list holds two folders. setUp fills the media store, starts the activity and
 * idles the main looper so the list's load has finished. The helpers reach the action mode that a
 * checked item opens, run a dialog button's AsyncTask on a real worker thread, and read dialog
 * texts. The tests cover opening a folder, the back button, the details dialog, and deleting with
 * and without confirmation.
 */
package selvedor.independencedaydpmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ActionMode;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import selvedor.independencedaydpmaker.Utils.VideoandFoldersUtility;

@RunWith(RobolectricTestRunner.class)
public class FolderActivityTest {
    private File holiday;
    private FolderActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        Device.setUp();
        holiday = Device.addVideo("Movies", "Holiday", 1500, 65000);
        Device.addVideo("Movies", "Parade", 2500, 125000);
        Device.addVideo("Camera", "Fireworks", 4000, 30000);
        activity = Robolectric.buildActivity(FolderActivity.class).setup().get();
        // Idling runs the load's onPostExecute, which waits on the main looper; before that the
        // list has no rows.
        shadowOf(Looper.getMainLooper()).idle();
        list = activity.findViewById(R.id.listview);
    }

    /**
     * Taps an item of the action bar that a long press on the list opened.
     */
    static void tapActionItem(ListView list, int id) {
        // The action mode is read by reflection from the ListView's private field, as the list has
        // no public getter for it.
        ActionMode mode = ReflectionHelpers.getField(list, "mChoiceActionMode");
        mode.getMenu().performIdentifierAction(id, 0);
    }

    /**
     * Clicks button and runs the AsyncTask that it starts on a worker thread, as a device does; the task's
     * onPostExecute then waits for the main looper.
     */
    static void clickAndRunTaskInBackground(View button) throws InterruptedException {
        List<Runnable> tasks = new ArrayList<>();
        // Collecting the tasks keeps them off the calling thread; this replaces the run-at-once
        // executor from Device.setUp for the rest of the test.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        button.performClick();
        // Only the first collected task runs, and tasks.get(0) throws if the click started none.
        Thread worker = new Thread(tasks.get(0));
        worker.start();
        worker.join();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void tappingAFolderOpensItsVideos() {
        assertEquals(2, list.getAdapter().getCount());
        // Rows follow path order, so Camera is at position 0 and Movies at position 1.
        list.performItemClick(null, 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(holiday.getParent(), intent.getStringExtra("path"));
        assertEquals("Movies", intent.getStringExtra("name"));
    }

    @Test
    public void backClosesTheScreen() {
        activity.findViewById(R.id.ic_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void detailsShowOneFolderOrTheSelectionsTotal() {
        list.setItemChecked(1, true);
        tapActionItem(list, R.id.menu_details);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Movies", text(dialog, R.id.folder_name));
        assertEquals(holiday.getParent(), text(dialog, R.id.folder_path));
        assertEquals("2", text(dialog, R.id.total_videos));
        // Movies holds 1500 + 2500 = 4000 bytes; 4000 / 1024 = 3.906..., shown as 3.9 KiB.
        assertEquals("3.9 KiB", text(dialog, R.id.size));

        list.setItemChecked(0, true);
        tapActionItem(list, R.id.menu_details);
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("2", text(dialog, R.id.total_selected));
        // With both folders checked, the total is 4000 + 4000 = 8000 bytes, or 7.8125 KiB, shown
        // as 7.8 KiB.
        assertEquals("7.8 KiB", text(dialog, R.id.video_size));
    }

    @Test
    public void deleteTakesTheFolderAwayOnlyWhenConfirmed() throws Exception {
        list.setItemChecked(1, true);
        tapActionItem(list, R.id.menu_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        // Cancelling leaves both the row and the file.
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(holiday.exists());

        tapActionItem(list, R.id.menu_delete);
        clickAndRunTaskInBackground(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        // the rows the list shows change on the main thread only, once the files are gone
        assertEquals(2, list.getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
        // Only Camera remains, now at position 0.
        assertEquals("Camera", ((TextView) list.getChildAt(0).findViewById(R.id.row_title)).getText().toString());
        assertFalse(holiday.exists());
        // A fresh query shows that the media-store rows went too, leaving only Fireworks.
        assertEquals(1, new VideoandFoldersUtility(activity).fetchAllVideos().size());
    }
}
