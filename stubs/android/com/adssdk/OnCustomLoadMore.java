// Stand-in for the ads SDK's load-more listener (com.adssdk.OnCustomLoadMore), a library that no
// registry serves. NativeAdsListAdapter calls it when the last row is bound.
package com.adssdk;

public interface OnCustomLoadMore {
    void onLoadMore();
}
