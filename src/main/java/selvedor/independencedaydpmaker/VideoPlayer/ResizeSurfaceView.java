package selvedor.independencedaydpmaker.VideoPlayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.ViewGroup;

/**
 * The video's surface, sized for a screen-size mode and zoomed in steps within saved bounds.
 */
public class ResizeSurfaceView extends SurfaceView {
    /**
     * Each step adds or takes 0.1 of the mode's size: one step in reads 110%.
     */
    private static final float ZOOM_STEP = 0.1f;

    private int minWidth, minHeight, maxWidth, maxHeight;
    /**
     * The current size against the size of the mode: 1 right after adjustSize.
     */
    private float zoom = 1f;

    public ResizeSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sizes the surface inside width and height for the mode: "Fit Screen" (the default) keeps the video's
     * aspect inside them, "Crop" keeps it and fills them, "Stretch" fills them, "Original" is the video's own
     * size.
     */
    public void adjustSize(int width, int height, int videoWidth, int videoHeight, String screenSize) {
        // A new mode or size always starts again from the mode's own size.
        zoom = 1f;
        int[] size = sizeFor(width, height, videoWidth, videoHeight, screenSize);
        setSize(size[0], size[1]);
    }

    /**
     * Zooming keeps the surface between a quarter and four times the video's own size.
     */
    public void saveMinMaxVideoSize(int videoWidth, int videoHeight) {
        // A 640x360 video allows 160x90 up to 2560x1440. Until this runs all bounds are 0, so
        // every zoom step is refused.
        minWidth = videoWidth / 4;
        minHeight = videoHeight / 4;
        maxWidth = videoWidth * 4;
        maxHeight = videoHeight * 4;
    }

    /**
     * One step in ("in") or out ("out") from the mode's size, unless that step leaves the saved bounds.
     */
    public void zoomVideo(int deviceWidth, int deviceHeight, int videoWidth, int videoHeight, String screenSize,
                          String type) {
        // The mode's size is worked out again each time, and the zoom is applied to it.
        int[] size = sizeFor(deviceWidth, deviceHeight, videoWidth, videoHeight, screenSize);
        float next = zoom + ("in".equals(type) ? ZOOM_STEP : -ZOOM_STEP);
        if (size[0] * next >= minWidth && size[0] * next <= maxWidth
                && size[1] * next >= minHeight && size[1] * next <= maxHeight) {
            zoom = next;
        }
        // Applied even when the step was refused, so the surface still takes the current zoom.
        setSize(Math.round(size[0] * zoom), Math.round(size[1] * zoom));
    }

    public int getZoomPercentage() {
        return Math.round(zoom * 100);
    }

    private static int[] sizeFor(int width, int height, int videoWidth, int videoHeight, String screenSize) {
        // For 1080x1920 and a 640x360 video, fit is min(1.6875, 5.33) = 1.6875, giving 1080x608;
        // crop is 5.33, giving 3413x1920.
        float fit = Math.min(width / (float) videoWidth, height / (float) videoHeight);
        float crop = Math.max(width / (float) videoWidth, height / (float) videoHeight);
        switch (screenSize) {
            case "Stretch":
                return new int[]{width, height};
            case "Crop":
                return new int[]{Math.round(videoWidth * crop), Math.round(videoHeight * crop)};
            case "Original":
                return new int[]{videoWidth, videoHeight};
            // Any other name, "Fit Screen" included, fits.
            default:
                return new int[]{Math.round(videoWidth * fit), Math.round(videoHeight * fit)};
        }
    }

    private void setSize(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = width;
        params.height = height;
        setLayoutParams(params);
    }
}
