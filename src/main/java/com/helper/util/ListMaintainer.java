package com.helper.util;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Lists kept as JSON in the helper preferences.
 */
public class ListMaintainer {

    private static final String KEY_RECENT = "recent_items_";
    private static final int MAX_RECENT = 20;

    public static void saveList(Context context, String key, List<?> list) {
        BasePrefUtil.setString(context, key, list == null ? null : GsonParser.getGson().toJson(list));
    }

    public static Object getList(Context context, String key, TypeToken<?> typeToken) {
        return GsonParser.fromJson(BasePrefUtil.getString(context, key, null), typeToken);
    }

    /**
     * Puts the item first in the list of recently used items of this type; an older entry with the
     * same title is dropped and only the newest {@link #MAX_RECENT} are kept.
     */
    public static void saveData(Context context, int type, Object item, String title) {
        if (context == null || item == null) return;
        String key = KEY_RECENT + type;
        JsonArray saved = null;
        try {
            String json = BasePrefUtil.getString(context, key, null);
            if (json != null) saved = JsonParser.parseString(json).getAsJsonArray();
        } catch (Exception e) {
            Logger.e("ListMaintainer", e.toString());
        }
        JsonArray list = new JsonArray();
        JsonObject entry = new JsonObject();
        entry.addProperty("title", title);
        entry.add("data", GsonParser.getGson().toJsonTree(item));
        list.add(entry);
        if (saved != null) {
            for (JsonElement element : saved) {
                if (list.size() >= MAX_RECENT) break;
                JsonElement oldTitle = element.isJsonObject() ? element.getAsJsonObject().get("title") : null;
                String old = oldTitle == null || oldTitle.isJsonNull() ? null : oldTitle.getAsString();
                if (old == null ? title != null : !old.equals(title)) list.add(element);
            }
        }
        BasePrefUtil.setString(context, key, list.toString());
    }
}
