/*
 * Builds a progress dialog in code with no layout resource. newInstance stores the context and
 * message, and setCancelable can change the cancelable default. show then lays out a spinner and
 * text side by side, shows an AlertDialog and returns it so the caller can dismiss it. Each call
 * to show builds a new dialog.
 */
package com.helper.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small progress dialog: a spinner and a message.
 */
public class PopupProgress {

    private final Context context;
    private final String message;
    /**
     * Defaults to true, so the back key closes the dialog unless setCancelable(false) is called
     * before show.
     */
    private boolean cancelable = true;

    private PopupProgress(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    public static PopupProgress newInstance(Context context, String message) {
        return new PopupProgress(context, message);
    }

    public PopupProgress setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public AlertDialog show() {
        return show(false);
    }

    /**
     * @param overlay true dims the screen behind the dialog
     */
    public AlertDialog show(boolean overlay) {
        // 20dp in pixels, e.g. 60 at density 3, used as padding around the layout and between the
        // spinner and the text.
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        layout.addView(progressBar);
        TextView textView = new TextView(context);
        textView.setText(message);
        textView.setPadding(padding, 0, 0, 0);
        layout.addView(textView);

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(layout)
                .setCancelable(cancelable)
                .create();
        dialog.show();
        // The dim flag is cleared after show(), once the dialog has a window. With overlay false
        // the screen behind stays undimmed.
        if (!overlay && dialog.getWindow() != null) {
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        return dialog;
    }
}
