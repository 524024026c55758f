/*
 * Start screen with two buttons, one opening VideoActivity and one FolderActivity, each followed
 * by an AdMob interstitial if one has loaded. The interstitial is built and requested in onCreate
 * and requested again whenever it closes, so later taps can find a fresh one. A Facebook native ad
 * is requested only while a network is active; once loaded, its layout is inflated into the
 * container, filled from the ad's metadata, and the title and call-to-action button are registered
 * for clicks. onDestroy releases the native ad.
 */
package selvedor.independencedaydpmaker;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {
    private Button llstart;
    private Button llfolder;
    private InterstitialAd mInterstitialAdMob;
    private LinearLayout nativeAdContainer;
/**
 * Stays null when the device was offline at creation, which is why onDestroy checks it before
 * destroying.
 */
private NativeAd nativeAd;
    private LinearLayout adViewLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
         // Built before the first request, since loadAdmobAd uses this field directly.
         mInterstitialAdMob = buildAdmobFullAd();
        loadAdmobAd();
        loadFbNativeAd();
        llstart = findViewById(R.id.llstart);
        llstart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The next screen is requested first and the ad afterwards, so a ready ad is
                // launched on top of the new screen.
                startActivity(new Intent(MainActivity.this,VideoActivity.class));
                showAdmobInterstitial();



            }
        });
        llfolder = findViewById(R.id.llfolder);
        llfolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this,FolderActivity.class));
                showAdmobInterstitial();

            }
        });
    }
    /**
     * Same pattern as in FolderActivity: only onAdClosed acts, requesting the next ad so a later
     * tap has one ready.
     */
    private InterstitialAd buildAdmobFullAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClosed() {
                loadAdmobAd();

            }

        });
        return interstitialAd;
    }

    private void loadAdmobAd() {

        mInterstitialAdMob.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Does nothing if no ad has finished loading yet, e.g. on a tap right after launch.
     */
    private void showAdmobInterstitial() {

        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {

            mInterstitialAdMob.show();

        }
    }
    private void loadFbNativeAd() {
        nativeAdContainer = findViewById(R.id.native_ad_container);
        // Offline, the container is set to GONE so it takes no space and no native ad is created;
        // online, it is made visible before any ad has loaded.
        if(isOnline()) {
            nativeAdContainer.setVisibility(View.VISIBLE);
            nativeAd = new NativeAd(MainActivity.this, getString(R.string.native_fb));

        nativeAd.setAdListener(new com.facebook.ads.AdListener() {


            @Override
            public void onError(Ad ad, AdError error) {

                // Ad error callback

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Add the Ad view into the ad container.
                LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
                // Inflate the Ad view.
                adViewLayout = (LinearLayout) inflater.inflate(R.layout.ad_unit, nativeAdContainer, false);
                // Inflated with attachToRoot false and then added here, so the ad view is attached
                // exactly once.
                nativeAdContainer.addView(adViewLayout);

                // Create native UI using the ad metadata.
                ImageView nativeAdIcon =  adViewLayout.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = adViewLayout.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia =adViewLayout.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = adViewLayout.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody =  adViewLayout.findViewById(R.id.native_ad_body);
                Button nativeAdCallToAction =  adViewLayout.findViewById(R.id.native_ad_call_to_action);

                // Set the Text.
                nativeAdTitle.setText(nativeAd.getAdTitle());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                nativeAdBody.setText(nativeAd.getAdBody());
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

                // Download and display the ad icon.
                NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), nativeAdIcon);

                // Download and display the cover image.

                nativeAdMedia.setNativeAd(nativeAd);

                // Add the AdChoices icon
                LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(MainActivity.this, nativeAd, true);
                adChoicesContainer.addView(adChoicesView);

                // Register the Title and CTA button to listen for clicks.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                // The whole container is registered, but only the title and button are passed as
                // the views that react to clicks.
                nativeAd.registerViewForInteraction(nativeAdContainer, clickableViews);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        nativeAd.loadAd();
    }else {nativeAdContainer.setVisibility(View.GONE);
        }}
    @Override
    protected void onDestroy() {
        // Frees the native ad, which holds this screen and its views.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * A network that is still connecting already counts as online; null network info, meaning no
     * active network, counts as offline.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
}
