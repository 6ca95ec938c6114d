package com.helper.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the deep links the app shares. generate() makes the long link: the app's link base
 * (string resource "dynamic_link_url") with the query values and, Base64-coded (URL_SAFE), the
 * "extras" payload; the subclass turns it into a short link under {@link #getDynamicUrl()} and
 * reads incoming links back (onDeepLinkIntentFilter).
 */
public abstract class BaseDynamicUrlCreator {

    public static final String KEY_EXTRAS = "extras";
    /**
     * android.util.Base64 flags of the "extras" payload.
     */
    public static final int EXTRAS_FLAGS = Base64.URL_SAFE;

    /**
     * String resources (looked up by name, the library has no R of its own).
     */
    private static final String RES_DEEP_LINK_BASE = "dynamic_link_url";
    private static final String RES_SHORT_LINK_PREFIX = "url_public_short_host";

    protected final Context context;
    protected DynamicUrlResultCallback resultCallBack;

    public interface DynamicUrlCallback {
        void onDynamicUrlGenerate(String url);

        void onError(Exception e);
    }

    /**
     * Receives a link that opened the app, with its decoded extras.
     */
    public interface DynamicUrlResultCallback {
        void onDynamicUrlResult(Uri uri, String extras);

        void onError(Exception e);
    }

    /**
     * Decoding of the "extras" payload that {@link #generate} wrote.
     */
    protected static class EncryptData {
        public static String decode(String extras) {
            return EncryptUtil.decode(extras, EXTRAS_FLAGS);
        }
    }

    public BaseDynamicUrlCreator(Context context) {
        this.context = context;
    }

    /**
     * Builds the short link for the long link, which needs at least minVersion of the app, and
     * reports it to the callback.
     */
    protected abstract void onBuildDeepLink(Uri longLink, int minVersion, Context context, DynamicUrlCallback callback);

    /**
     * Reads the link that opened the activity and reports it to {@link #resultCallBack}.
     */
    protected abstract void onDeepLinkIntentFilter(Activity activity);

    /**
     * Prefix of the short links, "" when the app has none.
     */
    public String getDynamicUrl() {
        return getStringByName(RES_SHORT_LINK_PREFIX);
    }

    public void generate(HashMap<String, String> query, DynamicUrlCallback callback) {
        generate(query, null, callback);
    }

    /**
     * @param extraJson payload carried in the link's "extras" parameter (may be null)
     */
    public void generate(HashMap<String, String> query, String extraJson, DynamicUrlCallback callback) {
        String base = getStringByName(RES_DEEP_LINK_BASE);
        if (TextUtils.isEmpty(base)) {
            if (callback != null) callback.onError(new Exception("Invalid deep link url"));
            return;
        }
        Uri.Builder builder = Uri.parse(base).buildUpon();
        if (query != null) {
            for (Map.Entry<String, String> entry : query.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        if (extraJson != null) {
            builder.appendQueryParameter(KEY_EXTRAS, EncryptUtil.encode(extraJson, EXTRAS_FLAGS | Base64.NO_WRAP));
        }
        onBuildDeepLink(builder.build(), getAppVersionCode(), context, callback);
    }

    public String toJson(Object object, TypeToken<?> typeToken) {
        return GsonParser.toJson(object, typeToken);
    }

    /**
     * The installed version: a link carries data in the form this version writes.
     */
    @SuppressWarnings("deprecation")
    private int getAppVersionCode() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return (int) context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
            }
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    private String getStringByName(String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }
}
