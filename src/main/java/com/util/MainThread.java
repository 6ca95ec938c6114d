package com.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the UI thread: at once when already there, otherwise posted to the main looper.
 */
public final class MainThread {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private MainThread() {
    }

    public static void run(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) runnable.run();
        else HANDLER.post(runnable);
    }
}
