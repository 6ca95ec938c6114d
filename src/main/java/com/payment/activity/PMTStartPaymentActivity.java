/*
 * Runs one payment for the plan passed in the "data" extra. It first makes sure a name, email and
 * phone are stored, asking for any missing ones in a full-screen dialog. It then checks the extras
 * and the configured payment callback, and starts a token request whose callback leads to
 * PaymentOrderCallback, which creates the order, saves the request on the server and hands off to
 * the payment gateway. The static methods let those package-level callbacks read and set the
 * token, order and activity, and post status text on the UI thread.
 */
package com.payment.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.config.R;
import com.config.config.ConfigManager;
import com.helper.util.BaseUtil;
import com.payment.model.PMTSubscribePlanModel;
import com.payment.model.PaymentActionHandler;
import com.payment.model.PaymentOrderRequest;
import com.payment.util.PMTNetworkApi;
import com.payment.util.PaymentCallback;
import com.payment.util.PaymentPrefs;
import com.payment.util.PaymentRequestModel;
import com.payment.util.PaymentUtils;

public class PMTStartPaymentActivity extends AppCompatActivity implements PaymentCallback {

    private TextView titleView;
    /**
     * Set from ConfigManager in initData and null until then. PaymentOrderCallback calls
     * startPayment on it, so the payment step needs initData to have passed all its checks.
     */
    PaymentCallback initListener;
    private Activity activity;
    private ProgressBar progressBar;
    private PaymentRequestModel token;
    private PaymentOrderRequest order;
    PMTSubscribePlanModel plan;
    String source, medium, errorMessage = "Error from the server, please try later.";
    private Dialog dialog;

    /**
     * Called by TokenCallback once the token request succeeds; it moves the chain on to creating
     * the payment id.
     */
    public static void onTokenReceived(PMTStartPaymentActivity paymentActivity, PMTNetworkApi api,
                                       PaymentActionHandler actionHandler) {
        paymentActivity.requestPaymentId(api, actionHandler);
    }

    /**
     * These static accessors let callbacks in the same package reach the private fields.
     * PaymentOrderCallback stores the token and order through them and reads them back in the
     * later steps.
     */
    static Activity getActivity(PMTStartPaymentActivity paymentActivity) {
        return paymentActivity.activity;
    }

    static PaymentRequestModel getToken(PMTStartPaymentActivity paymentActivity) {
        return paymentActivity.token;
    }

    static PaymentOrderRequest getOrder(PMTStartPaymentActivity paymentActivity) {
        return paymentActivity.order;
    }

    static void setOrder(PMTStartPaymentActivity paymentActivity, PaymentOrderRequest order) {
        paymentActivity.order = order;
    }

    static void setToken(PMTStartPaymentActivity paymentActivity, PaymentRequestModel token) {
        paymentActivity.token = token;
    }

    static void handleServerError(PMTStartPaymentActivity paymentActivity, String error) {
        paymentActivity.showServerMessage(error);
    }

    static void updateStatus(PMTStartPaymentActivity paymentActivity, String msg) {
        paymentActivity.showStatus(msg);
    }

    // The error holds a key and a message separated by "@@"; the message is shown to the user.
    private void showServerMessage(String error) {
        // For example, "phone@@Invalid number" splits into two parts and the toast shows "Invalid
        // number". A string without "@@" gives one part and is ignored.
        String[] list = error.split("@@");
        if(list.length < 2)
            return;
        // Clearing the stored phone makes ensureUserCredentials open the dialog again with the
        // phone field editable, so the user can enter another number.
        PaymentPrefs.setUserPhone(activity, "");
        // The dialog and toast are built on the UI thread, so this can be called from any thread.
        runOnUiThread(() -> showMessageAndRefresh(list));
    }

    private void init() {
        initData();
        // initListener is set inside initData only when every check passes. If initData returned
        // early on a first run, it stays null and onUpdate is skipped.
        if(initListener != null) {
            initListener.onUpdate(this);
        }
    }

    private void initData() {
        try {

            // A missing plan or a missing payment callback ends the activity before any network
            // call. Empty source or medium values become "default".
            if (getIntent().getSerializableExtra("data") == null) {
                PaymentUtils.showFetchError(this);
                finish();
                return;
            }
            plan = (PMTSubscribePlanModel) getIntent().getSerializableExtra("data");
            source = getIntent().getStringExtra("source");
            medium = getIntent().getStringExtra("medium");
            if(TextUtils.isEmpty(source))
                source = "default";
            if(TextUtils.isEmpty(medium))
                medium = "default";
            if (plan == null) {
                PaymentUtils.showFetchError(this);
                finish();
                return;
            }
            if(ConfigManager.getInstance() == null || ConfigManager.getInstance().getPmtInstamojoPaymentCallback() == null) {
                BaseUtil.showToast(activity, "Error in initializing. Please restart app.");
                finish();
                return;
            }
            initListener = ConfigManager.getConfigManager().getPmtInstamojoPaymentCallback();
            // The token request starts only after every check above has passed, so the later steps
            // can rely on plan, source, medium and initListener being set.
            generateToken();
        } catch (Exception e) {
            e.printStackTrace();
            PaymentUtils.showFetchError(this);
            finish();
        }
    }

    private void showMessageAndRefresh(String[] list) {

        ensureUserCredentials();
        BaseUtil.showToast(activity, list[1]);
    }

    private void cancelPayment(View v) {
        try {

            // The dialog is dismissed before the activity finishes, so no window stays attached to
            // a finished activity.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (activity != null) {
                activity.finish();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void saveUserCredentials(EditText nameInput,
                                           EditText emailInput, EditText phoneInput, View view) {
        try {
            // Fields are checked in the order name, email, phone, and only the first empty one is
            // reported, using that field's hint as the toast text.
            if (TextUtils.isEmpty(nameInput.getText())) {
                BaseUtil.showToast(activity, nameInput.getHint().toString());
                return;
            }
            if (TextUtils.isEmpty(emailInput.getText())) {
                BaseUtil.showToast(activity, emailInput.getHint().toString());
                return;
            }
            if (TextUtils.isEmpty(phoneInput.getText())) {
                BaseUtil.showToast(activity, phoneInput.getHint().toString());
                return;
            }
            if(!PaymentUtils.isValidPhone(phoneInput.getText().toString())) {
                // For example, a hint of "Enter your phone" becomes "Enter valid phone".
                BaseUtil.showToast(activity, phoneInput.getHint().toString().replace("your", "valid"));
                return;
            }
            PaymentPrefs.setUserName(activity, nameInput.getText().toString().trim());
            PaymentPrefs.setEmail(activity, emailInput.getText().toString().trim());
            PaymentPrefs.setUserPhone(activity, phoneInput.getText().toString().trim());
            // With all three values now stored, ensureUserCredentials goes on to init and the
            // payment chain. The dialog is dismissed after that call returns.
            ensureUserCredentials();
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestPaymentId(PMTNetworkApi api, PaymentActionHandler actionHandler) {

        Log.e("PaymentProcess", "callTokenAPI success");
        showStatus("Create Payment Id");
        // PaymentOrderCallback receives the payment request model on success and continues with
        // order creation.
        api.startCreatePayment(this,
                plan, new PaymentOrderCallback(this, api));
    }
    private void setTitleText(String msg) {

        if (titleView != null) {
            titleView.setText(msg);
        }
    }
    private void generateToken() {
        progressBar.setVisibility(View.VISIBLE);
        showStatus("Generate Token");
        PMTNetworkApi api = PMTNetworkApi.getSharedInstance();
        api.requestToken(this, new TokenCallback(this, api));
    }

    private void showStatus(String msg) {
        Log.e("PaymentProcess", msg);
        // Callbacks may call showStatus from any thread. The log also keeps each step name.
        runOnUiThread(() -> {
            setTitleText(msg);
        });
    }

    private void ensureUserCredentials() {
        // Any one empty value among name, email and phone brings up the dialog; otherwise init
        // runs straight away.
        if(TextUtils.isEmpty(PaymentPrefs.getUserName(activity)) ||
                TextUtils.isEmpty(PaymentPrefs.getEmail(activity)) ||
                TextUtils.isEmpty(PaymentPrefs.getUserPhone(activity))) {
            showUserCredentialsDialog();
        } else init();
    }
    public void showUserCredentialsDialog() {
        try {
            dialog = new Dialog(activity, R.style.DialogThemeFullScreen);
            dialog.setContentView(R.layout.layout_pmt_dlg_user_cred);
            View view = dialog.findViewById(R.id.ll_pmt_dialog_user_cred);
            String name = PaymentPrefs.getUserName(activity);
            String email = PaymentPrefs.getEmail(activity);
            String number = PaymentPrefs.getUserPhone(activity);

            EditText nameInput = view.findViewById(R.id.pmt_dlg_et_name);
            // A stored value is filled in and locked by disabling the field and removing its key
            // listener, so the user can type only the missing values.
            if (!TextUtils.isEmpty(name)) {
                nameInput.setText(name);
                nameInput.setEnabled(false);
                nameInput.setKeyListener(null);
            }
            EditText emailInput = view.findViewById(R.id.pmt_dlg_et_email);
            if (!TextUtils.isEmpty(email)) {
                emailInput.setText(email);
                emailInput.setEnabled(false);
                emailInput.setKeyListener(null);
            }
            EditText phoneInput = view.findViewById(R.id.pmt_dlg_et_number);
            if (!TextUtils.isEmpty(number)) {
                phoneInput.setText(number);
                phoneInput.setEnabled(false);
                phoneInput.setKeyListener(null);
            }
            view.findViewById(R.id.tv_pmt_dialog_payment_cancel).setOnClickListener(this::cancelPayment);
            view.findViewById(R.id.tv_pmt_dialog_payment_action).setOnClickListener((v) -> saveUserCredentials(nameInput, emailInput, phoneInput, v));
            // Not cancelable, so Back and outside taps do nothing. The dialog closes only through
            // the cancel button, which also finishes the activity, or through a successful save.
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pmt_start_payment);
        // This must be set before ensureUserCredentials, since the dialog, the toasts and the
        // prefs calls all use this field.
        activity = this;
        titleView = findViewById(R.id.pmt_tv_title);
        progressBar = findViewById(R.id.pmt_pb_start_payment);
        ensureUserCredentials();

    }


}
