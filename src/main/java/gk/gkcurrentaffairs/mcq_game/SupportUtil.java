package gk.gkcurrentaffairs.mcq_game;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.config.util.ConfigUtil;

import gk.gkcurrentaffairs.R;

/**
 * The game's small helpers.
 */
public class SupportUtil {

    public static boolean isEmptyOrNull(String s) {
        return s == null || TextUtils.isEmpty(s);
    }

    public static boolean isNotConnected(Context context) {
        return !ConfigUtil.isConnected(context);
    }

    /**
     * Shares the text followed by an invitation to install the app (its store link).
     */
    public static void share(String text, Context context) {
        text += "Download " + context.getString(R.string.app_name) + " app. \nLink : " +
                "http://store.example/store/apps/details?id=";
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, text + context.getPackageName());
        share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        share.setType("text/plain");
        context.startActivity(share);
    }
}
