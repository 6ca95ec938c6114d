/*
 * Runnable that binds a unified native ad into the given RelativeLayout, using the view holder
 * SupportUtil builds from layoutRes. It passes isSmall through as is and skips binding when the
 * layout is null.
 */
package gk.gkcurrentaffairs.util;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.adssdk.nativead.NativeAdsUIUtil;

class NativeAdBindTaskTwo implements Runnable {
    final RelativeLayout relativeLayout;
    final Activity activity;
    final int layoutRes;
    final boolean isSmall;

    NativeAdBindTaskTwo(RelativeLayout rl, Activity activity, int layoutRes, boolean isSmall) {
        relativeLayout = rl;
        this.activity = activity;
        this.layoutRes = layoutRes;
        this.isSmall = isSmall;
    }

    @Override
    public void run() {
        if (relativeLayout != null) {
            NativeAdsUIUtil.bindUnifiedNativeAd(activity, SupportUtil.getNativeAdsViewHolder(relativeLayout, layoutRes), isSmall);
        }
    }
}
