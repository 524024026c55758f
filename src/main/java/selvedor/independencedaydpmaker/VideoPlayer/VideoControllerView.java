/*
 * Inflates the controller layout over the video and wires each button to the
 * MediaPlayerControlListener, or to the VideoPlayActivity for next and previous. A main-thread
 * Handler drives two tasks: one refreshes the seek bar and time labels each second while the
 * controls show and the video plays, and the other hides the info text 1500 ms after the last
 * showInfo. Touches on the given surface go through a GestureDetector; at the start of each scroll
 * it picks seeking, brightness or volume and keeps that until the next touch down. The Builder
 * collects the options, and build adds the view so that it fills the anchor.
 */
package selvedor.independencedaydpmaker.VideoPlayer;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import selvedor.independencedaydpmaker.R;
import selvedor.independencedaydpmaker.Utils.TheUtility;
import selvedor.independencedaydpmaker.VideoPlayActivity;

/**
 * The player's controls over the video, each acting through the MediaPlayerControlListener, and the swipes on
 * the video that change the brightness, the volume and the position.
 */
public class VideoControllerView extends FrameLayout {
    /**
     * screenSizeIndex starts at 0, so the first press moves from Fit Screen to Crop, and the
     * fourth comes back to Fit Screen.
     */
    private static final String[] SCREEN_SIZES = {"Fit Screen", "Crop", "Stretch", "Original"};
    /**
     * Which quantity the current scroll changes; it stays NONE until the scroll's first event
     * picks one.
     */
    private static final int NONE = 0, BRIGHTNESS = 1, VOLUME = 2, SEEK = 3;

    private final Activity activity;
    private final MediaPlayerControlListener player;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final View controls, topBar, bottomBar;
    private final TextView titleView, infoView, timeView, durationView;
    private final Button playButton, lockButton;
    private final SeekBar seekBar;
    /**
     * locked hides the bars and stops scroll gestures; dragging keeps setProgress from moving the
     * thumb under the user's finger.
     */
    private boolean showing = true, locked, dragging;
    private int screenSizeIndex;
    /**
     * gestureStart holds the position, brightness or volume read when the scroll's kind was
     * picked; each scroll event adds its total offset from the touch down to it, not a step from
     * the last event.
     */
    private int gesture = NONE, gestureStart;

    private final Runnable hideInfo = new Runnable() {
        @Override
        public void run() {
            infoView.setVisibility(GONE);
        }
    };

    private final Runnable updateProgress = new Runnable() {
        @Override
        public void run() {
            setProgress();
            // It posts itself again only while the controls show and the video plays, so pausing
            // or hiding ends the loop after one more refresh; show starts it again.
            if (showing && player.isPlaying()) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    private VideoControllerView(final Builder builder) {
        super(builder.activity);
        activity = builder.activity;
        player = builder.player;
        LayoutInflater.from(activity).inflate(R.layout.media_controller, this);
        controls = findViewById(R.id.controller_controls);
        topBar = findViewById(R.id.controller_top);
        bottomBar = findViewById(R.id.controller_bottom);
        titleView = findViewById(R.id.controller_title);
        infoView = findViewById(R.id.controller_info);
        timeView = findViewById(R.id.controller_time);
        durationView = findViewById(R.id.controller_duration);
        playButton = findViewById(R.id.controller_play);
        lockButton = findViewById(R.id.controller_lock);
        seekBar = findViewById(R.id.controller_seek);
        titleView.setText(builder.title);

        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    // When the listener reports completion, the position is set to 0 before
                    // starting, so play begins the video again.
                    if (player.isComplete()) {
                        player.seekTo(0);
                    }
                    player.start();
                }
                // The label follows the state after the call, and show restarts the progress loop,
                // which stops itself once isPlaying is false.
                togglePausePlay();
                show();
            }
        });
        // The cast needs the host activity to be a VideoPlayActivity; with any other activity the
        // click throws ClassCastException.
        findViewById(R.id.controller_next).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((VideoPlayActivity) activity).loadNextVideo();
            }
        });
        findViewById(R.id.controller_previous).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((VideoPlayActivity) activity).loadPreviousVideo();
            }
        });
        lockButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Locking hides the top and bottom bars and makes onScroll return false; taps
                // still toggle the controls.
                locked = !locked;
                lockButton.setText(locked ? "Unlock" : "Lock");
                topBar.setVisibility(locked ? GONE : VISIBLE);
                bottomBar.setVisibility(locked ? GONE : VISIBLE);
            }
        });
        findViewById(R.id.controller_rotate).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                player.toggleRotateScreen();
            }
        });
        findViewById(R.id.controller_size).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wraps after the last mode: index 3 plus 1, mod 4, gives 0, which is Fit Screen.
                screenSizeIndex = (screenSizeIndex + 1) % SCREEN_SIZES.length;
                player.changeScreenSize(SCREEN_SIZES[screenSizeIndex]);
                showInfo(SCREEN_SIZES[screenSizeIndex]);
            }
        });
        findViewById(R.id.controller_zoom_in).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                player.zoomVideo("in");
            }
        });
        findViewById(R.id.controller_zoom_out).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                player.zoomVideo("out");
            }
        });
        findViewById(R.id.controller_exit).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                player.exit();
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only the user's moves seek; setProgress changes the progress with fromUser
                // false, so it never seeks the player.
                if (fromUser) {
                    player.seekTo(progress);
                    timeView.setText(TheUtility.readableDuration(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                dragging = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // Once the finger lifts, setProgress puts the thumb at the player's real position,
                // which it skipped while dragging.
                dragging = false;
                setProgress();
            }
        });

        if (builder.surfaceView != null) {
            final SurfaceView surface = builder.surfaceView;
            final GestureDetector detector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    // Each new touch clears the kind, so every scroll chooses again from its own
                    // start point.
                    gesture = NONE;
                    // Returning true here makes the touch listener claim the down event, without
                    // which the surface would not pass on the rest of the gesture.
                    return true;
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    toggleControllerView();
                    return true;
                }

                @Override
                public boolean onScroll(MotionEvent down, MotionEvent e, float distanceX, float distanceY) {
                    // Scrolls with no down event, and all scrolls while locked, are left
                    // unhandled.
                    if (locked || down == null) {
                        return false;
                    }
                    if (gesture == NONE) {
                        // A mostly horizontal move seeks, and a vertical one changes brightness on
                        // the left half of the surface and volume on the right: on a 1000-wide
                        // surface, a vertical drag starting at x 300 picks brightness.
                        gesture = Math.abs(e.getX() - down.getX()) > Math.abs(e.getY() - down.getY()) ? SEEK
                                : down.getX() < surface.getWidth() / 2f ? BRIGHTNESS : VOLUME;
                        gestureStart = gesture == SEEK ? player.getCurrentPosition()
                                : gesture == BRIGHTNESS ? brightness() : audio().getStreamVolume(AudioManager.STREAM_MUSIC);
                    }
                    // Upward moves give positive fractions of the surface height: dragging 540 px
                    // up on a 1080-high surface gives 0.5.
                    float up = (down.getY() - e.getY()) / surface.getHeight();
                    // When the chosen kind's option is off, the scroll is still consumed but
                    // changes nothing, and the kind does not switch to another one.
                    if (gesture == SEEK && builder.canSeekVideo) {
                        // The horizontal offset, as a fraction of the width, scales the whole
                        // duration: on a 1000-wide surface, 250 px right in a 120000 ms video adds
                        // 30000 ms to the starting position, and the result is clamped to 0
                        // through the duration.
                        int position = clamp(gestureStart + Math.round((e.getX() - down.getX()) / surface.getWidth()
                                * player.getDuration()), player.getDuration());
                        player.seekTo(position);
                        setProgress();
                        showInfo(TheUtility.readableDuration(position));
                    } else if (gesture == BRIGHTNESS && builder.canControlBrightness) {
                        // Brightness runs from 0 to 255: starting at 128, half the height up adds
                        // 128 for 256, which is clamped to 255 and shown as 100%.
                        int value = clamp(gestureStart + Math.round(up * 255), 255);
                        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, value);
                        showInfo("Brightness " + value * 100 / 255 + "%");
                    } else if (gesture == VOLUME && builder.canControlVolume) {
                        int max = audio().getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        int value = clamp(gestureStart + Math.round(up * max), max);
                        // Flags 0 shows no system volume panel, so showInfo gives the only
                        // feedback.
                        audio().setStreamVolume(AudioManager.STREAM_MUSIC, value, 0);
                        // The percentage uses integer division: 5 of 15 reads 33%.
                        showInfo("Volume " + value * 100 / max + "%");
                    }
                    return true;
                }
            });
            surface.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return detector.onTouchEvent(event);
                }
            });
        }
    }

    private static int clamp(int value, int max) {
        return Math.max(0, Math.min(max, value));
    }

    private AudioManager audio() {
        return (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
    }

    private int brightness() {
        // 128 is the starting brightness for a scroll when the setting cannot be read.
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
    }

    private void setProgress() {
        int position = player.getCurrentPosition();
        int duration = player.getDuration();
        // Setting the max on every refresh lets the bar follow a new video's duration after
        // another video loads.
        seekBar.setMax(duration);
        if (!dragging) {
            seekBar.setProgress(position);
        }
        timeView.setText(TheUtility.readableDuration(position));
        durationView.setText(TheUtility.readableDuration(duration));
    }

    private void show() {
        showing = true;
        controls.setVisibility(VISIBLE);
        // Removing before posting keeps a single refresh loop running, however often show is
        // called.
        handler.removeCallbacks(updateProgress);
        handler.post(updateProgress);
    }

    public void setVideoTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Shows the button for the player's present state; playback is not changed.
     */
    public void togglePausePlay() {
        // Reads the player's state, so calling it after start or pause shows the matching label.
        playButton.setText(player.isPlaying() ? "Pause" : "Play");
        setProgress();
    }

    /**
     * At the end of a video: the controls show and the button offers play again.
     */
    public void resetMediaController() {
        show();
        togglePausePlay();
    }

    public void toggleControllerView() {
        if (showing) {
            showing = false;
            // With showing false, the refresh loop stops at its next run.
            controls.setVisibility(GONE);
        } else {
            show();
        }
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * A short message over the video, gone after a moment.
     */
    public void showInfo(String text) {
        infoView.setText(text);
        infoView.setVisibility(VISIBLE);
        // Removing the pending hide first restarts the 1500 ms count with each message, so
        // messages in quick succession stay up until 1500 ms after the last one.
        handler.removeCallbacks(hideInfo);
        handler.postDelayed(hideInfo, 1500);
    }

    /**
     * What the controller needs from the player: playback queries and commands, plus the screen
     * actions behind the rotate, size, zoom and exit buttons. Positions and durations are in
     * milliseconds, as readableDuration formats them.
     */
    public interface MediaPlayerControlListener {
        void start();

        void pause();

        int getDuration();

        int getCurrentPosition();

        void seekTo(int position);

        boolean isPlaying();

        boolean isComplete();

        int getBufferPercentage();

        boolean isPortrait();

        void toggleRotateScreen();

        void changeScreenSize(String size);

        void zoomVideo(String type);

        void exit();
    }

    /**
     * The options default to off and the title to empty; without withVideoSurfaceView no gestures
     * are attached, and only the controls themselves respond.
     */
    public static class Builder {
        private final Activity activity;
        private final MediaPlayerControlListener player;
        private String title = "";
        private SurfaceView surfaceView;
        private boolean canControlBrightness, canControlVolume, canSeekVideo;

        public Builder(Activity activity, MediaPlayerControlListener player) {
            this.activity = activity;
            this.player = player;
        }

        public Builder withVideoTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder withVideoSurfaceView(SurfaceView surfaceView) {
            this.surfaceView = surfaceView;
            return this;
        }

        public Builder canControlBrightness(boolean canControlBrightness) {
            this.canControlBrightness = canControlBrightness;
            return this;
        }

        public Builder canControlVolume(boolean canControlVolume) {
            this.canControlVolume = canControlVolume;
            return this;
        }

        public Builder canSeekVideo(boolean canSeekVideo) {
            this.canSeekVideo = canSeekVideo;
            return this;
        }

        /**
         * Adds the controls over the video in the anchor.
         */
        public VideoControllerView build(FrameLayout anchor) {
            VideoControllerView controller = new VideoControllerView(this);
            // As the FrameLayout's last child, the controller is drawn over whatever the anchor
            // already holds.
            anchor.addView(controller, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            return controller;
        }
    }
}
