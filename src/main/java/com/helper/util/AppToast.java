/*
 * Builds each toast from a custom TextView whose rounded background carries the colour, instead of
 * the system toast layout. Success and failure differ only in that colour.
 */
package com.helper.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Toasts that tell success (green) and failure (red) apart.
 */
public class AppToast {

    private static final int COLOR_SUCCESS = Color.parseColor("#2E7D32");
    private static final int COLOR_FAILURE = Color.parseColor("#C62828");

    public static void success(Context context, String message) {
        show(context, message, COLOR_SUCCESS);
    }

    public static void failure(Context context, String message) {
        show(context, message, COLOR_FAILURE);
    }

    @SuppressWarnings("deprecation")
    private static void show(Context context, String message, int color) {
        // Shows nothing for a null context or a null or empty message, so callers can pass raw
        // error text without checking it.
        if (context == null || TextUtils.isEmpty(message)) return;
        float density = context.getResources().getDisplayMetrics().density;
        TextView textView = new TextView(context);
        textView.setText(message);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        // Padding and corner radius are in dp scaled by screen density. At density 2.0, 12 dp
        // gives 24 px of vertical and 48 px of horizontal padding, and the radius is 48 px.
        int padding = (int) (12 * density);
        textView.setPadding(padding * 2, padding, padding * 2, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(24 * density);
        textView.setBackground(background);
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(textView);
        toast.show();
    }
}
