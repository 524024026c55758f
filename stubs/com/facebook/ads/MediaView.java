package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the Audience Network SDK's MediaView, which is not served here: the ad's cover is a plain
 * colour.
 */
public class MediaView extends View {

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(NativeAd nativeAd) {
        // A fixed colour here; the SDK shows the ad's image or video.
        setBackgroundColor(0xFF43A047);
    }
}
