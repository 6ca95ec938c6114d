/*
 * Wraps a themed AlertDialog that cannot be cancelled and is built from a layout when the object
 * is made. destroy dismisses and drops it only while it shows, so show does nothing after destroy;
 * a dialog that is not showing is kept.
 */
package gk.gkcurrentaffairs.util;

import android.app.Dialog;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import gk.gkcurrentaffairs.R;

public class DownloadView {

    private Context context;
    private int layout;
    private AlertDialog alertDialog;

    public DownloadView(Context context, int layout) {
        this.context = context;
        this.layout = layout;
        init();
    }

    private void init() {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(context,R.style.AlertDialogTheme);
        builder.setView(layout);
        builder.setCancelable(false);
        alertDialog = builder.create();
    }

    public void destroy() {
        Dialog dialog = alertDialog;
        if(dialog!=null && dialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    public void show() {
        Dialog dialog = alertDialog;
        if (dialog != null) {
            dialog.show();
        }
    }
}
