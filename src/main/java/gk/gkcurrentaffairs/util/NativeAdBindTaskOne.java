/*
 * Runnable that binds a unified native ad into the given RelativeLayout. It uses the view holder
 * that SupportUtil builds from layoutRes and forwards isSmall unchanged. When the layout is null,
 * run() does nothing.
 */
package gk.gkcurrentaffairs.util;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.adssdk.nativead.NativeAdsUIUtil;

class NativeAdBindTaskOne implements Runnable {
    final RelativeLayout rlNativeAd;
    final Activity activity;
    final int layoutRes;
    final boolean isSmall;

    NativeAdBindTaskOne(RelativeLayout rl, Activity activity, int layoutRes, boolean isSmall) {
        this.rlNativeAd = rl;
        this.activity = activity;
        this.layoutRes = layoutRes;
        this.isSmall = isSmall;
    }

    @Override
    public void run() {
        if (rlNativeAd != null) {
            NativeAdsUIUtil.bindUnifiedNativeAd(activity, SupportUtil.getNativeAdsViewHolder(rlNativeAd, layoutRes), isSmall);
        }
    }
}
