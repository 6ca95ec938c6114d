/*
 * Hosts a MCQPlayOptionFragment after checking that the intent carries a "cat_property" extra;
 * without it a toast is shown and the activity finishes. The category's title becomes the toolbar
 * title. All intent extras are handed to the fragment unchanged as its arguments. onCreate runs
 * this check and the fragment setup first, then ads and the toolbar.
 */
package com.landelio.activity.play;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.adssdk.PageAdsAppCompactActivity;
import com.landelio.R;
import com.landelio.bean.MCQCategoryProperty;
import com.landelio.fragment.MCQPlayOptionFragment;
import com.landelio.util.MCQUtil;

public class MCQPlayOptionActivity extends PageAdsAppCompactActivity {
    private String title;

    private void initDataFromArg() {

        // A null intent and a missing property both take the same toast-and-finish path.
        if (getIntent() == null || getIntent().getSerializableExtra("cat_property") == null) {

            MCQUtil.showToastCentre(this, "Invalid category property");
            finish();
        } else {
            MCQCategoryProperty property =
                    (MCQCategoryProperty) getIntent().getSerializableExtra("cat_property");

            if (property != null) {
                title = property.getTitle();
                initFragment();
            } else {
                MCQUtil.showToastCentre(this, "Invalid category property");
                finish();
            }
        }
    }

    /**
     * With no extras the fragment would have no arguments, so the activity finishes instead.
     */
    private void initFragment() {
        final Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The add is posted to the main looper, so it runs after onCreate returns; the
            // R.id.content check stops a second fragment being added when the fragment manager has
            // already restored one after recreation.
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    if (getSupportFragmentManager().findFragmentById(R.id.content) != null) {
                        return;
                    }
                    Fragment fragment = new MCQPlayOptionFragment();
                    fragment.setArguments(bundle);
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.add(R.id.content, fragment);
                    transaction.commit();
                }
            };
            Handler h = new Handler(Looper.getMainLooper());
            h.post(r);
            // This runs before onCreate calls setupToolbar, which then sets the same title and up
            // arrow on the installed Toolbar.
            setUpToolBar();
        } else {
            finish();
        }
    }

    private void setUpToolBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // An empty or null title leaves the current action bar title in place.
            if (!TextUtils.isEmpty(title)) {
                actionBar.setTitle(title);
            }
        }
    }


    private void setupToolbar() {
        Toolbar toolbar = findViewById(com.landelio.R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mcq_activity_play_opt);
        // initDataFromArg may already have called finish, but onCreate still goes on to set up ads
        // and the toolbar.
        initDataFromArg();
        MCQUtil.initAds(findViewById(R.id.ll_ad), this, "mcq_list");
        setupToolbar();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mcq_menu_share, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle navigation icon press
        int i = item.getItemId();
        if (i == android.R.id.home) {
            OnBackPressedCustom();
            return true;
        } else if (i == R.id.action_share) {

            MCQUtil.share("", this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
