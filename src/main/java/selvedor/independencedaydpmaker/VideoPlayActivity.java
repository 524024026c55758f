/*
 * Plays videos full screen, either from a list passed by the video list screen or from a single
 * URI in the intent data, with a VideoControllerView for playback, brightness, volume, seeking,
 * zoom and rotation. The MediaPlayer follows the surface. onCreate registers the SurfaceHolder
 * callback, surfaceCreated builds the player and controller through setupMediaPlayer and prepares
 * synchronously, and onPrepared sizes the view, picks the orientation and starts playback. Next
 * and previous move videoIndex and reuse the same player through loadVideo. Back, exit and
 * onDestroy release the player, while surfaceDestroyed pauses or frees it depending on whether the
 * controller still exists.
 */
package selvedor.independencedaydpmaker;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import selvedor.independencedaydpmaker.Model.Video;
import selvedor.independencedaydpmaker.Utils.ExtractThumbUtility;
import selvedor.independencedaydpmaker.VideoPlayer.ResizeSurfaceView;
import selvedor.independencedaydpmaker.VideoPlayer.ScreenUtil;
import selvedor.independencedaydpmaker.VideoPlayer.VideoControllerView;

public class VideoPlayActivity extends Activity implements SurfaceHolder.Callback,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnCompletionListener, VideoControllerView.MediaPlayerControlListener {

    private String mVideoPath;
    private Uri mVideoUri;
    private View mContentView, mLoadingView;
    /**
     * True after playback reaches the end. It is cleared on prepare or start and read by the
     * controller through isComplete.
     */
    private boolean mIsComplete;
    /**
     * Set in onPrepared and 0 until then, which makes the resize code skip.
     */
    private int mVideoWidth, mVideoHeight;
    /**
     * Fit mode chosen in the controller, reused on rotation and zoom.
     */
    private String mScreenSize = "Fit Screen";
    private int videoIndex;
    private String mVideoTitle;

    private List<Video> videos = new ArrayList<>();
    MediaPlayer mediaPlayer;
    ResizeSurfaceView videoSurface;
    VideoControllerView controller;

    /**
     * Called only from loadNextVideo and loadPreviousVideo, so the controller already exists.
     * reset returns the reused player to idle, then prepare blocks until it is ready and
     * onPrepared starts it.
     */
    private void loadVideo() {
        mVideoPath = videos.get(videoIndex).getData();
        mVideoTitle = videos.get(videoIndex).getTitle();
        mVideoUri = ExtractThumbUtility.getVideoContentUri(this, new File(mVideoPath));

        controller.setVideoTitle(mVideoTitle);

        if (mediaPlayer == null) {
            setupMediaPlayer();
        } else {
            mediaPlayer.reset();
            try {
                mediaPlayer.setDataSource(VideoPlayActivity.this, mVideoUri);
                mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                exit();
            } // mediaPlayer.start() inside onPrepared
        }

    }

    private void resetPlayer() {
        // Nulling the field lets getCurrentPosition, isPlaying and the other getters return
        // defaults instead of touching a released player.
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void setupMediaPlayer() {
        videoSurface.getHolder().addCallback(this);

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnVideoSizeChangedListener(this);

        // The controller is built before prepare, because onPrepared calls togglePausePlay on it.
        controller = new VideoControllerView.Builder(this, this)
                .withVideoTitle(mVideoTitle)
                .withVideoSurfaceView(videoSurface)
                .canControlBrightness(true)
                .canControlVolume(true)
                .canSeekVideo(true)
                .build(findViewById(R.id.videoSurfaceContainer));


        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(VideoPlayActivity.this, mVideoUri);
            mediaPlayer.setOnPreparedListener(VideoPlayActivity.this);
            mediaPlayer.setOnCompletionListener(VideoPlayActivity.this);

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // The file cannot be opened: free the player and close the screen.
            exit();
            return;
        }

        // Only an IOException from setDataSource stops here; the other caught errors fall through
        // to prepare.
        if (mediaPlayer != null) {

            mediaPlayer.setDisplay(videoSurface.getHolder());
            try {
                mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    public void changeScreenSize(String size) {
        // Stored so that later rotation and zoom reuse the chosen mode.
        mScreenSize = size;

        videoSurface.adjustSize(ScreenUtil.getDeviceWidth(this, "pixel"), ScreenUtil.getDeviceHeight(this, "pixel"), mVideoWidth,
                mVideoHeight, mScreenSize);
    }

    @Override
    public void exit() {
        resetPlayer();
        finish();
    }

    @Override
    public int getBufferPercentage() {
        // Reports no buffering, so the controller always receives 0.
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public boolean isComplete() {
        return mIsComplete;
    }

    /**
     * toggleRotateScreen switches to landscape while the requested orientation is portrait.
     */
    @Override
    public boolean isPortrait() {
        return getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public void loadNextVideo() {
        // With 3 videos at index 2, next wraps to index 0. An empty list does nothing.
        if (videos.size() == 0) return;
        if (videoIndex + 1 < videos.size() && videos.size() != 0) {
            videoIndex++;
            loadVideo();
        } else {
            videoIndex = 0;
            loadVideo();
        }
    }

    public void loadPreviousVideo() {
        if (videos.size() == 0) return;
        // At index 0, previous does not wrap; it reloads the first video.
        if (videoIndex - 1 >= 0) {
            videoIndex--;
            loadVideo();
        } else {
            videoIndex = 0;
            loadVideo();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored until the controller exists and while the controller is locked.
        if (controller == null)
            return;
        if (!controller.isLocked()) {
            // Nulling controller here makes the later surfaceDestroyed call resetPlayer, which
            // finds no player and does nothing.
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            controller = null;
            super.onBackPressed();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mIsComplete = true;
        controller.resetMediaController();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (mVideoWidth > 0 && mVideoHeight > 0) {
            videoSurface.adjustSize(ScreenUtil.getDeviceWidth(this, "pixel"), ScreenUtil.getDeviceHeight(this, "pixel"),
                    mVideoWidth, mVideoHeight, mScreenSize);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_video_player);

        // Without the list bundle, the intent's data URI is played, and next and previous then see
        // an empty list and do nothing.
        Bundle b = getIntent().getBundleExtra("video_info");
        if (b != null) {
            videos = (List<Video>) b.getSerializable("video_list");
            videoIndex = b.getInt("video_index");
            mVideoPath = videos.get(videoIndex).getData();
            mVideoTitle = videos.get(videoIndex).getTitle();
            if (mVideoPath != null && mVideoPath != "") {
                mVideoUri = ExtractThumbUtility.getVideoContentUri(this, new File(mVideoPath));
            } else {
                finish();
            }
        } else {
            mVideoUri = getIntent().getData();
        }

        videoSurface = findViewById(R.id.videoSurface);
        mContentView = findViewById(R.id.video_container);
        mLoadingView = findViewById(R.id.loading);

        // Player creation waits for surfaceCreated, because setDisplay needs a live surface.
        videoSurface.getHolder().addCallback(this);

        mContentView.setOnClickListener(new ContainerClickListener(this));
    }

    /**
     * Frees the player when the screen goes without back or exit having done it.
     */
    @Override
    protected void onDestroy() {
        resetPlayer();
        super.onDestroy();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {


        mLoadingView.setVisibility(View.GONE);
        videoSurface.setVisibility(View.VISIBLE);

        mIsComplete = false;

        mVideoHeight = mp.getVideoHeight();
        mVideoWidth = mp.getVideoWidth();

        // A 1920x1080 video requests landscape, while 720x720 or 1080x1920 requests portrait.
        if (mVideoWidth > mVideoHeight)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        mediaPlayer.start();
        controller.togglePausePlay();
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // Before onPrepared both dimensions are 0, so this is skipped. Afterwards the view fits
        // the container with "Fit Screen", ignoring mScreenSize.
        if (mVideoHeight > 0 && mVideoWidth > 0) {
            videoSurface.adjustSize(mContentView.getWidth(), mContentView.getHeight(),
                    mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight(), "Fit Screen");
            videoSurface.saveMinMaxVideoSize(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
        }
    }

    @Override
    public void pause() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
    }

    @Override
    public void seekTo(int position) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(position);
        }

    }

    @Override
    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            mIsComplete = false;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {

        if (mediaPlayer == null)
            setupMediaPlayer();
        else {
            // After surfaceDestroyed paused the player, it is reattached to the new surface and
            // resumed.
            mediaPlayer.setDisplay(videoSurface.getHolder());
            mediaPlayer.start();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // A null controller means back already released the player, so only cleanup remains.
        // Otherwise playback pauses until the surface returns.
        if (controller == null) {
            resetPlayer();
        } else if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void toggleRotateScreen() {
        if (isPortrait())
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are not consumed at activity level; ContainerClickListener shows and hides the
        // controls.
        return false;
    }

    @Override
    public void zoomVideo(String type) {
        videoSurface.zoomVideo(ScreenUtil.getDeviceWidth(this, "pixel"), ScreenUtil.getDeviceHeight(this, "pixel"),
                mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight(), mScreenSize, type);
        // The resulting zoom percentage is shown as a message through the controller.
        controller.showInfo(videoSurface.getZoomPercentage() + "%");
    }

    class ContainerClickListener implements View.OnClickListener {

        final VideoPlayActivity activity;

        ContainerClickListener(VideoPlayActivity activity) {

            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.controller.toggleControllerView();
        }
    }
}
