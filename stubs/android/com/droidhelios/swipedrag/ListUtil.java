// Stand-in for ListUtil of the third-party drag/swipe helper com.droidhelios.swipedrag, which no
// registry serves. It saves the user's reordered list as JSON in SharedPreferences and reads it
// back with the caller's TypeToken.
package com.droidhelios.swipedrag;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class ListUtil {

    private static final String PREF_NAME = "swipe_drag_helper";
    private static final String KEY_SAVED_LIST = "saved_list_json";

    private final Context context;
    private final Gson gson = new Gson();

    ListUtil(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The saved list, or null when none is saved or it does not parse as the given type.
     */
    public <T> T getRankList(TypeToken<T> typeToken) {
        String json = getSavedListJsonData(context);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, typeToken.getType());
        } catch (JsonParseException e) {
            return null;
        }
    }

    public void saveRankList(Context context, List<?> list, TypeToken<?> typeToken) {
        setSavedListJsonData(context, gson.toJson(list, typeToken.getType()));
    }

    public String getSavedListJsonData(Context context) {
        return getPreferences(context).getString(KEY_SAVED_LIST, "");
    }

    public void setSavedListJsonData(Context context, String json) {
        getPreferences(context).edit().putString(KEY_SAVED_LIST, json).apply();
    }
}
