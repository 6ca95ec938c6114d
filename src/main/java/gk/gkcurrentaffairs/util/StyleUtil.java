/*
 * Styles a Window's status bar. It requests dark status-bar icons, lets the window draw the system
 * bar background and sets a fixed status bar colour, catching and printing any exception instead
 * of throwing it.
 */
package gk.gkcurrentaffairs.util;

import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StyleUtil {

    public static void setTranslucentStatus(Window window) {
        try {
            //代表界面是亮色系
            setStatusBarDarkMode(window, true);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#EAEBEF"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setStatusBarDarkMode(Window window, boolean isDarkStatusBarIcon) {

        // When false, nothing changes and flags set earlier stay in place. When true,
        // setSystemUiVisibility replaces the view's other visibility flags with this single flag.
        if (isDarkStatusBarIcon) { //设置成亮色模式
            try {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
