/*
 * Stand-in for Google Mobile Ads' OnInitializationCompleteListener (play-services-ads is not
 * served here). The stand-in MobileAds starts no ad service, so it never calls it.
 */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
