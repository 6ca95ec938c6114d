/*
 * Callback that receives the login user data model a user selected.
 */
package com.payment.util;

import com.login.model.LoginUserDataSelectModel;

public interface UserDataSelectListener {
    void onUserDataSelect(LoginUserDataSelectModel model);
}
