/*
 * Gates an action behind login. Valid login details run the callable directly. A known LoginSdk
 * user id without valid details only re-runs the SDK's init operations and does not run the
 * callable. Otherwise a login dialog opens, and on success the profile screen opens.
 */
package gk.mokerlib.paid.util;

import android.app.Activity;
import android.text.TextUtils;

import com.helper.callback.Response;
import com.login.LoginSdk;

import gk.mokerlib.paid.MockerPaidSdk;
import gk.mokerlib.paid.dialog.MockerDialogUtil;

import java.util.concurrent.Callable;

public class Login {


    public static void handleLogin(final Activity context, final Callable<Void> callable) {
        if (MockerPaidSdk.isValidLoginDetails()) {
            try {
                // Exceptions from the action are printed, not propagated to the caller.
                callable.call();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (!TextUtils.isEmpty(LoginSdk.getInstance().getUserId())) {
            MockerPaidSdk.getInstance(context).initOperations();
        } else {
            MockerDialogUtil.openDialogLogin(context, new Response.Status<Boolean>() {
                @Override
                public void onSuccess(Boolean isLogin) {
                    SupportUtil.openProfile(context, false);
                }
            });
        }
    }
}
