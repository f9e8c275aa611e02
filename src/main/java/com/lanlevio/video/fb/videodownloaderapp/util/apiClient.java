/*
 * Adds a Google Mobile Ads banner to a LinearLayout passed in by the caller. The three public
 * methods run the same steps. Each initializes MobileAds with a completion listener that does
 * nothing and registers test device ids. It then builds a BANNER AdView with the unit id from the
 * banner_ad_id string resource, loads it and appends it to the layout. Only showAppBannerAds also
 * attaches a listener, which reports failed loads with a toast. Each method swallows every
 * exception, so a failure is silent to the caller.
 */
package com.lanlevio.video.fb.videodownloaderapp.util;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lanlevio.video.fb.videodownloaderapp.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Arrays;
import java.util.List;

public class apiClient {

    /**
     * Needs an Activity for the AdView's context and resources; each call appends one more banner
     * to linearLayout.
     */
    public static void showPersonalizedAds(final LinearLayout linearLayout, final Activity activity) {
        try {
            MobileAds.initialize(activity, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });

            // Devices in this list receive test ads instead of live ones; the setting applies to
            // MobileAds globally, not to this banner alone.
            List<String> testDevices = Arrays.asList("YOUR_TEST_DEVICE_ID");
            RequestConfiguration requestConfiguration = new RequestConfiguration.Builder()
                    .setTestDeviceIds(testDevices)
                    .build();
            MobileAds.setRequestConfiguration(requestConfiguration);


            AdView adView = new AdView(activity);
            adView.setAdSize(AdSize.BANNER);

            AdRequest adRequest = new AdRequest.Builder().build();
            // The unit id is set before any load, as AdView requires, and all three methods read
            // the same resource.
            adView.setAdUnitId(activity.getResources().getString(R.string.banner_ad_id));
            adView.loadAd(new AdRequest.Builder().build());
            // The banner goes after the layout's existing children.
            linearLayout.addView(adView);
            adView.loadAd(adRequest);
        } catch (Exception e) {
        }
    }

    /**
     * Same steps as showPersonalizedAds; the two bodies match line for line.
     */
    public static void showVideoBannerAds(final LinearLayout linearLayout, final Activity activity) {
        try {
            MobileAds.initialize(activity, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });

            List<String> testDevices = Arrays.asList("YOUR_TEST_DEVICE_ID");
            RequestConfiguration requestConfiguration = new RequestConfiguration.Builder()
                    .setTestDeviceIds(testDevices)
                    .build();
            MobileAds.setRequestConfiguration(requestConfiguration);


            AdView adView = new AdView(activity);
            adView.setAdSize(AdSize.BANNER);

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.setAdUnitId(activity.getResources().getString(R.string.banner_ad_id));
            adView.loadAd(new AdRequest.Builder().build());
            linearLayout.addView(adView);
            adView.loadAd(adRequest);
        } catch (Exception e) {
        }
    }

    /**
     * Differs from the other two methods only in the AdListener attached at the end.
     */
    public static void showAppBannerAds(final LinearLayout linearLayout, final Activity activity) {
        try {
            MobileAds.initialize(activity, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });

            List<String> testDevices = Arrays.asList("YOUR_TEST_DEVICE_ID");
            RequestConfiguration requestConfiguration = new RequestConfiguration.Builder()
                    .setTestDeviceIds(testDevices)
                    .build();
            MobileAds.setRequestConfiguration(requestConfiguration);

            AdView adView = new AdView(activity);
            adView.setAdSize(AdSize.BANNER);

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.setAdUnitId(activity.getResources().getString(R.string.banner_ad_id));
            adView.loadAd(new AdRequest.Builder().build());
            linearLayout.addView(adView);
            adView.loadAd(adRequest);

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);

                    // Shows only the numeric error code passed in, for example the text 3; the
                    // other callbacks are left empty.
                    Toast.makeText(activity, "" + i, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdClosed() {

                }

                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdLeftApplication() {
                }
            });

        } catch (Exception e) {
        }
    }
}
