// Stand-in for the ads SDK's native-ad cache listener (com.adssdk.util.AdsCallBack), a library
// that no registry serves. No ad is cached here, so it is never called.
package com.adssdk.util;

public interface AdsCallBack {
    void onNativeAdsCache();
}
