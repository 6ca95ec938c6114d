/*
 * Only release has an effect: it shows the message in the shared static textView when one is set,
 * then writes it to the debug log under AppLogger.
 */
package gk.gkcurrentaffairs.util;

import android.util.Log;
import android.widget.TextView;

public class Logger {
    public static TextView textView = null;

    public static void e(String message, String tag) {

    }
    public static void e(String message) {
    }
    public static void d(String message, String tag) {
    }
    public static void release(String message) {
        if(textView!=null){
            textView.setText(message);
        }
        Log.d("AppLogger",message);
    }
}
