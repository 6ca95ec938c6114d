package gk.mokerlib.paid.util;

import android.util.Log;

/**
 * Log lines of the module; null messages are logged as "null".
 */
public class Logger {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
