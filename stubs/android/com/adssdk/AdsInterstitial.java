// Stand-in for the ads SDK's full-screen ad (com.adssdk.AdsInterstitial), a library that no
// registry serves. No ad is ever loaded: isInterstitialAd() is false, and showInterstitial reports
// at once that the ad request failed, so callers go on with what follows the ad.
package com.adssdk;

import android.app.Activity;

public class AdsInterstitial {

    public boolean isInterstitialAd() {
        return false;
    }

    public void showInterstitial(Activity activity, boolean isForce, String placement, OnFullScreenAdsCallback callback) {
        if (callback != null) {
            callback.onAdRequestFail();
        }
    }

    public interface OnFullScreenAdsCallback {
        void onAdClose();

        void onAdRequestFail();

        void onAdLoaded();
    }
}
