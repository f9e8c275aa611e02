/*
 * Stand-in for Google Mobile Ads' AdRequest (play-services-ads is not served here): an ad service
 * is not rebuilt, so a request carries nothing and no ad ever loads.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
