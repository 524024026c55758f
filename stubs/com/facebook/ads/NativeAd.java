package com.facebook.ads;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Audience Network SDK's NativeAd, which is not served here. With no network, a load succeeds
 * with a local test ad of plain texts and a plain placeholder icon; the views registered for interaction
 * report a click to the listener.
 */
public class NativeAd implements Ad {
    private AdListener listener;
    private List<View> registeredViews = new ArrayList<>();

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Calls onAdLoaded at once, never onError, unlike the SDK, which requests the ad over the
     * network.
     */
    public void loadAd() {
        listener.onAdLoaded(this);
    }

    public String getAdTitle() {
        return "Test Ad";
    }

    public String getAdSocialContext() {
        return "Sponsored";
    }

    public String getAdBody() {
        return "This is a test ad.";
    }

    public String getAdCallToAction() {
        return "Learn More";
    }

    public Image getAdIcon() {
        return new Image(0xFF1E88E5);
    }

    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        imageView.setImageDrawable(new ColorDrawable(image.color));
    }

    public void registerViewForInteraction(View container, List<View> clickableViews) {
        registeredViews = clickableViews;
        for (View view : clickableViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClicked(NativeAd.this);
                }
            });
        }
    }

    /**
     * Stops the registered views reporting clicks and drops the listener, which holds their screen.
     */
    public void destroy() {
        for (View view : registeredViews) {
            view.setOnClickListener(null);
        }
        registeredViews = new ArrayList<>();
        listener = null;
    }

    /**
     * An ad image: here a plain colour.
     */
    public static class Image {
        final int color;

        Image(int color) {
            this.color = color;
        }
    }
}
