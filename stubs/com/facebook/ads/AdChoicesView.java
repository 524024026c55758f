package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

/**
 * Stand-in for the Audience Network SDK's AdChoicesView, which is not served here: a plain label.
 */
public class AdChoicesView extends TextView {

    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
        // A fixed label here, while the SDK shows an icon.
        setText("AdChoices");
    }
}
