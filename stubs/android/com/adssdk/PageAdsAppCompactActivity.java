// Stand-in for the ads SDK's page-counting base activity (com.adssdk.PageAdsAppCompactActivity),
// a library that no registry serves. It counts no pages and shows no ads: a plain activity base.
package com.adssdk;

public class PageAdsAppCompactActivity extends AdsAppCompactActivity {
}
