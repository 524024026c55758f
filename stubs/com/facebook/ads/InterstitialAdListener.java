package com.facebook.ads;

/**
 * Stand-in for the Audience Network SDK's InterstitialAdListener, which is not served here.
 */
public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
