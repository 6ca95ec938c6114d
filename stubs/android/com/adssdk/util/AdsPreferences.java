// Stand-in for the ads SDK's preferences (com.adssdk.util.AdsPreferences), a library that no
// registry serves. It reads the switch that AdsSDK.setAdsEnable stores.
package com.adssdk.util;

import android.content.Context;

import com.adssdk.AdsSDK;

public class AdsPreferences {

    public static boolean isAdsEnabled(Context context) {
        return AdsSDK.isAdsEnable(context);
    }
}
