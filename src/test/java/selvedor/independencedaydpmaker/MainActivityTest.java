/*
 * Drives the home screen and Stratactivity in Robolectric. Each test builds an activity through
 * its full start-up. It then checks which activity a button click starts, whether the native ad
 * container is filled or hidden depending on connectivity, and the first text in Stratactivity's
 * layout.
 */
package selvedor.independencedaydpmaker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Builds MainActivity through create, start and resume, so its views are inflated and ready
     * for clicks.
     */
    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void buttonsOpenTheVideoAndFolderLists() {
        MainActivity activity = start();
        activity.findViewById(R.id.llstart).performClick();
        // getNextStartedActivity removes the intent it returns, so the check after the second
        // click reads only the intent that click started.
        assertEquals(VideoActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.llfolder).performClick();
        assertEquals(FolderActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onlineTheNativeAdShowsInItsContainer() {
        // With Robolectric's default connectivity an active network is present, so the container
        // is expected to show the ad's texts.
        LinearLayout container = start().findViewById(R.id.native_ad_container);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals("Test Ad", ((TextView) container.findViewById(R.id.native_ad_title)).getText().toString());
        assertEquals("This is a test ad.",
                ((TextView) container.findViewById(R.id.native_ad_body)).getText().toString());
    }

    @Test
    public void offlineTheAdContainerIsHidden() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network before the activity is built means its start-up sees the
        // device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        LinearLayout container = start().findViewById(R.id.native_ad_container);
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void stratactivityShowsItsLayout() {
        Stratactivity activity = Robolectric.buildActivity(Stratactivity.class).setup().get();
        // The content frame's first child is the root of the activity's own layout, and its first
        // child must be the title text.
        ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("HD Video Player", ((TextView) layout.getChildAt(0)).getText().toString());
    }
}
