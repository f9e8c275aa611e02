/*
 * Stand-in for Google Mobile Ads' AdListener (play-services-ads is not served here), with the old
 * onAdFailedToLoad(int) and onAdLeftApplication() callbacks the app overrides. The stand-in ads
 * never load, so none of these is ever called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClicked() {
    }

    public void onAdLeftApplication() {
    }
}
