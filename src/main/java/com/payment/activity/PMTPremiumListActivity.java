/*
 * Opens the premium plan list. It reads the "source" extra, using "default" when that is absent or
 * empty, asks a SubscribePopupManager for that source to show the list page, then sets up the
 * action bar.
 */
package com.payment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.config.R;
import com.payment.util.SubscribePopupManager;

public class PMTPremiumListActivity extends AppCompatActivity {

    private void setupToolBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Zero elevation removes the action bar's shadow. Like the two lines above, this needs a
        // theme with an action bar, since getSupportActionBar is used without a null check.
        getSupportActionBar().setElevation(0.0F);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pmt_activity_premium_list);
        Intent intent = getIntent();
        String source = intent.getStringExtra("source");
        if(TextUtils.isEmpty(source))
            source = "default";
        SubscribePopupManager manager = new SubscribePopupManager(this, source);
        manager.showPremiumListPage();
        setupToolBar();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
