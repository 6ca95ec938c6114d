package gk.mokerlib.paid.listeners;

import android.content.Context;

/**
 * Set by the host: opens its login and profile screens for the module.
 */
public interface MCQPaidLoginCallback {

    void openLoginWindow(Context context, LoginSuccessful loginSuccessful);

    void openProfileWindow(Context context, boolean isEditProfile);

    interface LoginSuccessful {
        void onLoginSuccessful();
    }
}
