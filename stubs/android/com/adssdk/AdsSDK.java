// Stand-in for the ads SDK's entry point (com.adssdk.AdsSDK), a library that no registry serves.
// Ads are an outside service that is not rebuilt here: this stand-in shows no ads. It keeps the
// "ads enabled" switch in SharedPreferences, leaves banner containers empty and hands out an
// AdsInterstitial that never has an ad ready.
package com.adssdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.RelativeLayout;

import com.adssdk.util.AdsCallBack;

import java.util.HashMap;
import java.util.Map;

public class AdsSDK {

    private static final String PREF_NAME = "ads_sdk_preferences";
    private static final String KEY_ADS_ENABLE = "ads_enable";

    private static AdsSDK instance;

    private final Context context;
    private final boolean isDebugMode;
    private final String packageName;
    private final AdsInterstitial adsInterstitial = new AdsInterstitial();
    private final Map<String, AdsCallBack> adsCallBacks = new HashMap<>();
    private int pageCount;

    public AdsSDK(Context context, boolean isDebugMode, String packageName) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.isDebugMode = isDebugMode;
        this.packageName = packageName;
        instance = this;
    }

    public static AdsSDK getInstance() {
        return instance;
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void setAdsEnable(Context context, boolean isEnable) {
        getPreferences(context).edit().putBoolean(KEY_ADS_ENABLE, isEnable).apply();
    }

    /**
     * Ads are on until setAdsEnable turns them off.
     */
    public static boolean isAdsEnable(Context context) {
        return context != null && getPreferences(context).getBoolean(KEY_ADS_ENABLE, true);
    }

    /**
     * Number of page views between two full-screen ads. No full-screen ad is shown here.
     */
    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    /**
     * No banner is loaded: the container is left empty.
     */
    public void setAdoptiveBannerAdsOnView(RelativeLayout container, Activity activity) {
        setAdoptiveBannerAdsOnView(container, activity, null);
    }

    public void setAdoptiveBannerAdsOnView(RelativeLayout container, Activity activity, String placement) {
    }

    public AdsInterstitial getAdsInterstitial() {
        return adsInterstitial;
    }

    /**
     * Registers a listener for native ads that reach the cache. No ad is ever cached here, so the
     * listener is only kept until removeAdsCallBack.
     */
    public void setAdsCallBack(String key, AdsCallBack callBack) {
        adsCallBacks.put(key, callBack);
    }

    public void removeAdsCallBack(String key) {
        adsCallBacks.remove(key);
    }
}
