package com.login.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.config.R;

/**
 * The login page LoginSdk opens: mobile OTP, email and password, and Google sign-in, as
 * BaseLoginActivity wires them. Extras: "isShowViewLogin" (login rather than sign-up form) and
 * "isOpenEditProfile" (open the profile form after login).
 */
public class LoginActivity extends BaseLoginActivity {

    private boolean isShowViewLogin;
    private TextView tvTitle;

    @Override
    protected int getLayoutFile() {
        return R.layout.lib_activity_login;
    }

    @Override
    protected void onGetDataFromArguments(Bundle bundle) {
        isShowViewLogin = bundle != null && bundle.getBoolean("isShowViewLogin", false);
    }

    @Override
    protected void onInitView() {
        tvTitle = findViewById(R.id.tv_title);
    }

    @Override
    protected boolean isShowViewLogin() {
        return isShowViewLogin;
    }

    @Override
    protected void onUpdateLoginSelectionUI(boolean isShowViewLogin) {
        tvTitle.setText(titlePre);
    }

    @Override
    protected void onUpdateLoginSelectionTabLayout(boolean isShowViewLogin) {
    }

    @Override
    protected void onViewCreated() {
    }

    @Override
    protected void onOpenDialogEmailVerification(Activity activity, String emailId) {
    }

    @Override
    protected boolean isNotShowDefaultAlertEmailVerify() {
        return false;
    }
}
