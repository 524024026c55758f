package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for the Audience Network SDK's InterstitialAd, which is not served here. With no network, a load
 * succeeds with a local test ad; a shown ad reports displayed, then dismissed, as a person closing it would.
 */
public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        loaded = true;
        listener.onAdLoaded(this);
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * Dismisses at once here; the SDK waits for the user to close the ad.
     */
    public boolean show() {
        loaded = false;
        listener.onInterstitialDisplayed(this);
        listener.onInterstitialDismissed(this);
        return true;
    }

    /**
     * Drops the loaded ad and the listener, which holds its screen.
     */
    public void destroy() {
        loaded = false;
        listener = null;
    }
}
