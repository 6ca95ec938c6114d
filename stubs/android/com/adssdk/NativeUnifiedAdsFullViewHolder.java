// Stand-in for the ads SDK's full-size native ad holder (com.adssdk.NativeUnifiedAdsFullViewHolder),
// a library that no registry serves.
package com.adssdk;

import android.view.View;

public class NativeUnifiedAdsFullViewHolder extends NativeUnifiedAdsViewHolder {

    public NativeUnifiedAdsFullViewHolder(View itemView) {
        super(itemView);
    }
}
