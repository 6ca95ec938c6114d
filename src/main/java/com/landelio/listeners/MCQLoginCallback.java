package com.landelio.listeners;

import android.content.Context;

/**
 * The host app opens its own login screen through this and reports back through LoginSuccessful.
 */
public interface MCQLoginCallback {

    void openLoginWindow(Context context, LoginSuccessful loginSuccessful);

    interface LoginSuccessful {
        void onLoginSuccessful(boolean status);
    }
}
