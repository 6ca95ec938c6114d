/*
 * Shows a screen of buttons. Each button either opens one premium-offer view from a
 * SubscribePopupManager built for the "home_page" source, or opens the subscription list screen.
 * At start, the manager also places its card inside the rl_card view.
 */
package com.payment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.config.R;
import com.payment.util.SubscribePopupManager;

public class GetPremiumActivity extends AppCompatActivity {

    private SubscribePopupManager paymentHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_premium);

        // These listeners run only on clicks after onCreate returns, so paymentHelper, assigned
        // further down, is set by the time any of them uses it.
        findViewById(R.id.bt_bottomSheet).setOnClickListener(view -> showBottomSheet());
        findViewById(R.id.bt_dialog).setOnClickListener((v) -> showPaymentDialog());
        findViewById(R.id.bt_dialog_expire).setOnClickListener((v) -> paymentHelper.showExpireDialog(null));
        findViewById(R.id.bt_subscription).setOnClickListener((v) -> onSubscriptionClicked(v));
        findViewById(R.id.bt_dialog_user_cred).setOnClickListener(this::onUserCredClicked);
        paymentHelper = new SubscribePopupManager(this, "home_page");
        View cardView = findViewById(R.id.rl_card);
        paymentHelper.showCardInView(cardView);
    }

    private void showBottomSheet() {
        paymentHelper.showBottomSheet();
    }
    private void showPaymentDialog() {
        paymentHelper.showDailyPopup();
    }

    /**
     * Opens PMTMySubscriptionActivity, which loads the user's transactions again each time it
     * resumes.
     */
    private void openMySubscriptions() {
        Intent listIntent = new Intent(GetPremiumActivity.this, PMTMySubscriptionActivity.class);
        startActivity(listIntent);
    }

    private void onSubscriptionClicked(View v) {
        openMySubscriptions();
    }

    private void onUserCredClicked(View view) {
        paymentHelper.showUserCredDialog();
    }
}
