/*
 * Hands the intent to an MCQInstructionPresenter, which reads the test under the "test_property"
 * key and calls back initUI to fill the screen. initUI shows the test title and the HTML
 * instruction text taken from the presenter, wires the start button and loads the ad area.
 * Pressing start calls presenter.openMcq(null); how the test is opened is left to the presenter.
 */
package com.landelio.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;

import com.adssdk.AdsAppCompactActivity;
import com.landelio.R;
import com.landelio.listeners.MCQInstruction;
import com.landelio.presenter.MCQInstructionPresenter;
import com.landelio.util.MCQUtil;

/**
 * Shows a test's instructions and starts it; a test that is not stored yet is downloaded first.
 */
public class MCQInstructionActivity extends AdsAppCompactActivity implements MCQInstruction.View, View.OnClickListener {

    private MCQInstructionPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mcq_activity_instruction);
        // ViewModelProviders returns the same presenter for this activity across configuration
        // changes, so init runs again on the retained instance each time onCreate runs.
        presenter = ViewModelProviders.of(this).get(MCQInstructionPresenter.class);
        presenter.init(this, getIntent(), "test_property");
    }

    @Override
    public void initUI() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        MCQUtil.setupToolBar(getSupportActionBar(), getString(R.string.mcq_instructions));
        TextView tvTitle = findViewById(R.id.tv_title);
        // A missing test property leaves the title empty instead of throwing.
        tvTitle.setText(presenter.getTestProperty() != null ? presenter.getTestProperty().getTestTitle() : null);
        TextView tvInstruction = findViewById(R.id.tv_instruction);
        tvInstruction.setText(MCQUtil.fromHtml(presenter.getInstruction()));
        findViewById(R.id.bt_start).setOnClickListener(this);
        MCQUtil.initAds(findViewById(R.id.ll_ad), this, "mcq_attempt");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_start) {
            // The button id is checked because this activity is the click listener interface
            // implementation, and only the start button is wired to it.
            presenter.openMcq(null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            OnBackPressedCustom();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
