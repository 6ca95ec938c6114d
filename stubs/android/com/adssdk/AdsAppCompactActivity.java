// Stand-in for the ads SDK's base activity (com.adssdk.AdsAppCompactActivity), a library that no
// registry serves. It shows no ads and behaves as the app's AppCompatActivity base
// (com.util.ParentAppCompatActivity, whose OnBackPressedCustom() its subclasses call).
package com.adssdk;

import com.util.ParentAppCompatActivity;

public class AdsAppCompactActivity extends ParentAppCompatActivity {
}
