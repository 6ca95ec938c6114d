/*
 * Hosts one MCQPerformanceFragment for a report. The launching intent must carry an
 * MCQReportProperty under "cat_property". Its title goes to the toolbar, and the whole extras
 * bundle becomes the fragment's arguments. Without it, MCQUtil.showErrorToastAndFinish is called
 * with this class's log path and a message about the missing extra.
 */
package com.landelio.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.landelio.R;
import com.landelio.fragment.MCQPerformanceFragment;
import com.landelio.model.MCQReportProperty;
import com.landelio.util.Logger;
import com.landelio.util.MCQUtil;
import com.util.ParentAppCompatActivity;

public class MCQPerformanceActivity extends ParentAppCompatActivity {

    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mcq_activity_performance);
        initFragment();
    }

    private void initFragment() {
        final Bundle bundle = getIntent().getExtras();
        // The instanceof test also rejects a missing key or a null value, sending both to the
        // error branch.
        if (bundle != null && bundle.getSerializable("cat_property") instanceof MCQReportProperty) {
            title = ((MCQReportProperty) bundle.getSerializable("cat_property")).getTitle();
            try {
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        Fragment fragment = new MCQPerformanceFragment();
                        fragment.setArguments(bundle);
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        // When the container already holds a fragment, as after the
                        // FragmentManager restores state on recreation, nothing is added and no
                        // second copy appears.
                        if (fragmentManager.findFragmentById(R.id.content) != null) {
                            return;
                        }
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.add(R.id.content, fragment);
                        fragmentTransaction.commit();
                    }
                };

                // A Handler made without arguments uses the current thread's Looper, so the
                // transaction runs only after onCreate has returned.
                Handler handler = new Handler();
                handler.post(r);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The toolbar is set right away, so the title shows before the posted fragment is
            // added.
            setupToolbar();
        } else {
            MCQUtil.showErrorToastAndFinish(this, Logger.getClassPath(getClass(), "setArguments"), Logger.leak("categoryProperty", "Or miss match intent.putExtra flag of categoryProperty, Must be use MCQConstant.CAT_PROPERTY"));
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home is consumed here and goes through the inherited OnBackPressedCustom rather than
            // the superclass handler.
            OnBackPressedCustom();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
