/*
 * Stand-in for the AdMob SDK's AdRequest, which no package registry here serves. Ad services are
 * not rebuilt: a request carries nothing and is only handed to AdView and InterstitialAd.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
