/*
 * Runnable that, when run, inflates layoutRes into adLayout through SupportUtil and binds a
 * unified native ad to the resulting view holder, passing isSmall on to the binder.
 */
package gk.mokerlib.paid.util;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.adssdk.NativeUnifiedAdsViewHolder;
import com.adssdk.nativead.NativeAdsUIUtil;

class NativeAdBinder implements Runnable {

    final RelativeLayout adLayout;
    final Activity mActivity;
    final int layoutRes;
    final boolean isSmall;

    NativeAdBinder(RelativeLayout adLayout,Activity activity,int layoutRes,boolean isSmall) {
        this.adLayout = adLayout;
        this.mActivity = activity;
        this.layoutRes=layoutRes;
        this.isSmall=isSmall;
    }

    @Override
    public void run() {
        // A null container makes run a no-op, so nothing is inflated or bound.
        if(adLayout != null) {
            NativeUnifiedAdsViewHolder viewHolder = SupportUtil.inflateNativeAd(adLayout,layoutRes);
            NativeAdsUIUtil.bindUnifiedNativeAd(mActivity, viewHolder,isSmall);
        }
    }
}
