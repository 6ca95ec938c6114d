/*
 * Shows login feedback to the user. Success and failure messages go to AppToast when the context
 * is an Activity, and otherwise to LoginUtil's centred plain toast. openDialog builds a
 * full-screen, non-cancellable dialog from lib_dialog. Its action button dismisses the dialog and
 * reports true to a callback, while the cancel and close buttons only dismiss it.
 * openDialogProfile fills that same dialog with the profile-completion strings.
 */
package com.login.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.config.R;
import com.helper.callback.Response;
import com.helper.util.AppToast;

/**
 * <h1>{@link LoginToast}</h1>
 * This class contains the method which are use toast
 * <b>Methods</b> <p>
 * {@link #success(Context, String)} <br>
 * {@link #failure(Context, String)} <br>
 */
public class LoginToast {

    /**
     * This method is used to show the toast message
     *
     * @param context to get the context
     * @param message to show message
     */
    public static void success(Context context, String message) {
        // Only an Activity context is sent to AppToast. Any other context, such as an application
        // context, falls back to LoginUtil.showToastCentre, which does nothing for a null context
        // or message.
        if (context instanceof Activity) {
            AppToast.success(context, message);
        } else {
            LoginUtil.showToastCentre(context, message);
        }
    }

    /**
     * This method is used to show the toast message
     *
     * @param context to get the context
     * @param message to show message
     */
    public static void failure(Context context, String message) {
        // Uses the same routing as success, so the failure styling only appears when the context
        // is an Activity.
        if (context instanceof Activity) {
            AppToast.failure(context, message);
        } else {
            LoginUtil.showToastCentre(context, message);
        }
    }

    /**
     * The callback is reached only through the action button, with true. Cancel and close dismiss
     * without calling it, so a caller gets no event when the user declines.
     */
    public static void openDialog(Activity activity, String title, String subTitle,
                                  String actionBtnTitle, String cancelBtnTitle, Response.Status<Boolean> callback) {

        final Dialog dialog = new Dialog(activity, R.style.DialogThemeFullScreen);
        // With cancelling turned off, back presses and outside taps cannot close the dialog; only
        // its buttons can.
        dialog.setCancelable(false);
        // Android requires window features to be requested before setContentView, so this call
        // must stay above the layout call.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (dialog.getWindow() != null) {
            // A transparent window background lets the layout's own background shape show instead
            // of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        dialog.setContentView(R.layout.lib_dialog);

        TextView tvTitle = dialog.findViewById(R.id.tv_title);
        TextView tvSubTitle = dialog.findViewById(R.id.tv_sub_title);
        TextView btnTv = dialog.findViewById(R.id.btn_action);
        TextView btnCl = dialog.findViewById(R.id.btn_cancel);

        // A null or empty title is shown as empty text rather than the literal "null".
        tvTitle.setText(!TextUtils.isEmpty(title) ? title : "");

        // The subtitle view's visibility is changed only when a subtitle is given; otherwise it
        // keeps whatever the layout sets.
        if (!TextUtils.isEmpty(subTitle)) {
            tvSubTitle.setText(subTitle);
            tvSubTitle.setVisibility(View.VISIBLE);
        }

        btnTv.setText(actionBtnTitle);
        btnCl.setText(cancelBtnTitle);

        btnTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The callback is dereferenced only on this click, so a null callback fails here
                // rather than when the dialog opens.
                callback.onSuccess(true);
            }
        });

        btnCl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The layout must contain iv_close, because the listener is attached without a null check.
        View letsStartBtn = dialog.findViewById(R.id.iv_close);
        letsStartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * The button labels "OK" and "Cancel" are fixed strings, while the title and message come from
     * string resources.
     */
    public static void openDialogProfile(Activity activity, Response.Status<Boolean> callback) {
        openDialog(activity, activity.getString(R.string.login_complete_profile),
                activity.getString(R.string.login_complete_profile_message),
                "OK", "Cancel", callback);
    }
}
