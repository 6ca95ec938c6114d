package gk.gkcurrentaffairs.util;

import android.app.Activity;
import android.content.Intent;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

/**
 * Home-screen shortcuts to a screen of the app.
 */
public class ShortcutHelper {

    /**
     * An intent for a shortcut to cls; the caller adds its extras.
     */
    public static Intent getShortcutClass(Activity activity, Class<?> cls) {
        Intent intent = new Intent(activity, cls);
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * Asks the launcher to pin a shortcut named title with the icon iconRes, where the launcher can
     * pin shortcuts.
     */
    public static void createShortcut(Activity activity, Intent intent, String title, int iconRes) {
        if (ShortcutManagerCompat.isRequestPinShortcutSupported(activity)) {
            ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(activity, title)
                    .setShortLabel(title)
                    .setIcon(IconCompat.createWithResource(activity, iconRes))
                    .setIntent(intent)
                    .build();
            ShortcutManagerCompat.requestPinShortcut(activity, shortcut, null);
        }
    }
}
