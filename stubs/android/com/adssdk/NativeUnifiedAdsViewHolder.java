// Stand-in for the ads SDK's native ad row holder (com.adssdk.NativeUnifiedAdsViewHolder), a
// library that no registry serves. isNativeLoaded stays false: no native ad is ever bound.
package com.adssdk;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class NativeUnifiedAdsViewHolder extends RecyclerView.ViewHolder {

    public boolean isNativeLoaded = false;

    public NativeUnifiedAdsViewHolder(View itemView) {
        super(itemView);
    }
}
