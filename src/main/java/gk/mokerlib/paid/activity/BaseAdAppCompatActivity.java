package gk.mokerlib.paid.activity;

import com.adssdk.AdsAppCompactActivity;

/**
 * Base of the module's screens: the ads SDK's activity, whose back handling ends in the
 * overridable OnBackPressedCustom().
 */
public class BaseAdAppCompatActivity extends AdsAppCompactActivity {
}
