/*
 * Hosts OffersFragment in the frame layout beneath a toolbar titled "Subscription Details",
 * passing the fragment a "type" argument of true. The toolbar's up arrow finishes the activity.
 */
package gk.mokerlib.paid.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import gk.mokerlib.paid.R;
import gk.mokerlib.paid.fragment.OffersFragment;

/**
 * manage subscription and offers
 */

public class SubscriptionActivity extends BaseAdAppCompatActivity {

    /**
     * init toolbar
     */
    private void setupToolbar() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar has to be installed as the action bar first; getSupportActionBar would
        // otherwise have no bar to configure.
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Subscription Details");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paid_activity_sub_cat);
        setupToolbar();
        final Fragment fragment = new OffersFragment();
        final Bundle bundle = new Bundle();
        bundle.putBoolean("type", true);
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frameLayout, fragment).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
