/*
 * Shows an empty rough-work layout under an action bar titled from a string resource, with an up
 * arrow that closes the screen.
 */
package gk.gkcurrentaffairs.activity;

import android.os.Bundle;
import android.view.MenuItem;

import com.adssdk.AdsAppCompactActivity;

import gk.gkcurrentaffairs.R;

/**
 * A blank page for rough work during a test.
 */
public class RoughEditorActivity extends AdsAppCompactActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rough_editor);
        // The action bar is only set up when the theme provides one, since getSupportActionBar
        // returns null otherwise.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.legacy_rough_work);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow arrives as android.R.id.home. Finishing returns to the screen below, and
        // every other item goes to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
