// Stand-in for the ads SDK's native ad binder (com.adssdk.nativead.NativeAdsUIUtil), a library
// that no registry serves. There is no native ad to bind: the holder stays "not loaded" and its
// ad card is hidden, so no empty ad frame shows.
package com.adssdk.nativead;

import android.app.Activity;
import android.view.View;

import com.adssdk.NativeUnifiedAdsViewHolder;

public class NativeAdsUIUtil {

    public static void bindUnifiedNativeAd(Activity activity, NativeUnifiedAdsViewHolder holder, boolean isSmall) {
        if (holder != null) {
            holder.isNativeLoaded = false;
            holder.itemView.setVisibility(View.GONE);
        }
    }
}
