/*
 * Tests the player screen on three stored clips of 65, 125 and 30 seconds. Each test starts
 * VideoPlayActivity with the bundle the list screen sends, fires the fake surface's created
 * callbacks and lets the main looper run. It then taps controls, drives the seek bar, touches the
 * surface or advances the clock. The checks read the shadow MediaPlayer's state, the controller
 * labels and visibilities, the surface size and the requested orientation. Every helper and check
 * shares the activity field that play sets, so play must run first in each test.
 */
package selvedor.independencedaydpmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.time.Duration;
import java.util.ArrayList;

import selvedor.independencedaydpmaker.Utils.ExtractThumbUtility;
import selvedor.independencedaydpmaker.Utils.VideoandFoldersUtility;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private VideoPlayActivity activity;

    @Before
    public void setUp() throws Exception {
        Device.setUp();
        // Clip1, Clip2 and Clip3 take indices 0, 1 and 2 in fetchAllVideos order, as the title
        // checks show. Clip3 lasts 30000 ms, which the end-of-video test relies on.
        Device.addVideo("Movies", "Clip1", 1500, 65000);
        Device.addVideo("Movies", "Clip2", 2500, 125000);
        Device.addVideo("Movies", "Clip3", 4000, 30000);
    }

    /**
     * Starts the player as VideoActivity does, then creates the surface as a device does.
     */
    private void play(int index) {
        Bundle bundle = new Bundle();
        bundle.putInt("video_index", index);
        // The list must be Serializable for putSerializable; the activity is given the video's
        // position in it through video_index.
        bundle.putSerializable("video_list", new VideoandFoldersUtility(context).fetchAllVideos());
        Intent intent = new Intent(context, VideoPlayActivity.class).putExtra("video_info", bundle);
        activity = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(activity.videoSurface).getFakeSurfaceHolder();
        // Iterating a copy keeps a callback that adds or removes callbacks from breaking the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        // Runs everything the surface callbacks posted, so the checks see the state after
        // start-up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each tap also drains the main looper, so the tap's posted effects are in place when the next
     * line checks them.
     */
    private void tap(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void playsTheChosenVideoAndShowsItsTitle() {
        play(1);
        assertTrue(activity.mediaPlayer.isPlaying());
        assertEquals("Clip2", text(R.id.controller_title));
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
        assertEquals("Pause", text(R.id.controller_play));
    }

    @Test
    public void aVideoWhoseFileCannotBeOpenedClosesThePlayer() throws Exception {
        File lost = Device.addVideo("Movies", "Clip4", 500, 1000);
        // The shadow player throws FileNotFoundException when given Clip4's content URI as its
        // data source; Clip4 is the fourth video, at index 3.
        ShadowMediaPlayer.addException(DataSource.toDataSource(context,
                ExtractThumbUtility.getVideoContentUri(context, lost)), new FileNotFoundException(lost.getPath()));
        play(3);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nextFromTheLastGoesToTheFirstAndPreviousFromTheFirstStays() {
        play(2);
        // From index 2, the last, next wraps around to Clip1; previous from index 0 then keeps
        // Clip1.
        tap(R.id.controller_next);
        assertEquals("Clip1", text(R.id.controller_title));
        assertTrue(activity.mediaPlayer.isPlaying());
        tap(R.id.controller_previous);
        assertEquals("Clip1", text(R.id.controller_title));
    }

    @Test
    public void pauseAndPlayAgain() {
        play(0);
        tap(R.id.controller_play);
        assertFalse(activity.mediaPlayer.isPlaying());
        assertEquals("Play", text(R.id.controller_play));
        tap(R.id.controller_play);
        assertTrue(activity.mediaPlayer.isPlaying());
    }

    @Test
    public void draggingTheSeekBarSeeks() {
        play(0);
        SeekBar seekBar = activity.findViewById(R.id.controller_seek);
        // Calls the listener directly with fromUser true, as a drag would; 30000 ms reads as 0:30.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 30000, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(30000, activity.mediaPlayer.getCurrentPosition());
        assertEquals("0:30", text(R.id.controller_time));
    }

    @Test
    public void whileLockedBackDoesNothing() {
        play(0);
        // Locking hides the bottom controls, and back does nothing until the lock is released.
        tap(R.id.controller_lock);
        assertEquals(View.GONE, activity.findViewById(R.id.controller_bottom).getVisibility());
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        tap(R.id.controller_lock);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitClosesThePlayer() {
        play(0);
        tap(R.id.controller_exit);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void atTheEndTheControlsOfferPlayAgain() {
        play(2);
        // The first tap hides the controls, so their return must come from the end of playback.
        tap(R.id.video_container);
        // Advancing 31 s passes Clip3's 30 s length, so the shadow player reaches completion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.controller_controls).getVisibility());
        assertEquals("Play", text(R.id.controller_play));
        tap(R.id.controller_play);
        assertTrue(activity.mediaPlayer.isPlaying());
        // Play after the end restarts from the beginning, so the position is under one second.
        assertTrue(activity.mediaPlayer.getCurrentPosition() < 1000);
    }

    @Test
    public void aTapShowsAndHidesTheControls() {
        play(0);
        tap(R.id.video_container);
        assertEquals(View.GONE, activity.findViewById(R.id.controller_controls).getVisibility());
        tap(R.id.video_container);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.controller_controls).getVisibility());
    }

    @Test
    public void screenSizeRotateAndZoomChangeTheSurface() {
        play(0);
        // Reports a 640x360 video so the surface is fitted, and the fitted width becomes the
        // baseline for the Crop mode.
        activity.onVideoSizeChanged(activity.mediaPlayer, 640, 360);
        int fitted = activity.videoSurface.getLayoutParams().width;
        tap(R.id.controller_size);
        assertEquals("Crop", text(R.id.controller_info));
        assertNotEquals(fitted, activity.videoSurface.getLayoutParams().width);

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        tap(R.id.controller_rotate);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        // Each zoom step is 10 %: 100 goes to 110, then back through 100 to 90.
        tap(R.id.controller_zoom_in);
        assertEquals("110%", text(R.id.controller_info));
        tap(R.id.controller_zoom_out);
        tap(R.id.controller_zoom_out);
        assertEquals("90%", text(R.id.controller_info));
    }

    @Test
    public void anUpwardSwipeOnTheRightHalfRaisesTheVolume() {
        play(0);
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Starting the music stream at 2 leaves room for the swipe to raise it.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        View surface = activity.videoSurface;
        // An x at three quarters of the width lies in the right half, and y moves from 90 % to 10
        // % of the height, which makes an upward swipe.
        float x = surface.getWidth() * 0.75f;
        long time = SystemClock.uptimeMillis();
        surface.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, surface.getHeight() * 0.9f, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, x, surface.getHeight() * 0.5f, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_MOVE, x, surface.getHeight() * 0.1f, 0));
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 2);
        assertTrue(text(R.id.controller_info).startsWith("Volume"));
    }
}
