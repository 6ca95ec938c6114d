/*
 * Shows a native ad in a caller's RelativeLayout. It inflates the given layout, swaps it into the
 * container and lets the ads SDK binder fill it.
 */
package com.landelio.util;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.adssdk.AdsSDK;
import com.adssdk.NativeUnifiedAdsFullViewHolder;
import com.adssdk.nativead.NativeAdsUIUtil;

public class AdsSupportUtil {

    /**
     * Puts a native ad of the given layout into the container, only while ads are enabled.
     */
    public static void loadNativeAds(Activity activity, RelativeLayout container, int layout, boolean isSmall) {
        // Any missing piece, or ads turned off, returns before the container is touched, so its
        // content and visibility stay as they were.
        if (activity == null || container == null || AdsSDK.getInstance() == null || !AdsSDK.isAdsEnable(activity)) {
            return;
        }
        View adView = LayoutInflater.from(activity).inflate(layout, container, false);
        // Earlier content is cleared first, so calling this again replaces the ad instead of
        // stacking a second one.
        container.removeAllViews();
        container.addView(adView);
        NativeAdsUIUtil.bindUnifiedNativeAd(activity, new NativeUnifiedAdsFullViewHolder(container), isSmall);
        // The container is made visible only after binding, so a layout that starts hidden stays
        // hidden on the early-return path.
        container.setVisibility(View.VISIBLE);
    }
}
