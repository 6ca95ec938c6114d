/*
 * Keeps one static Gson so every caller shares the same configuration, and turns any Gson failure
 * into a logged error and a null result instead of an exception. The fromJsonAll and toJsonAll
 * overloads only forward to fromJson and toJson, a Class first becoming a TypeToken, so all
 * parsing and serialising passes through those two methods.
 */
package com.helper.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * One shared Gson. Parsing never throws: null or malformed JSON gives null.
 */
public class GsonParser {

    private static final Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }

    /**
     * A null json or type gives null before Gson is called, and any exception Gson throws is
     * caught below and logged.
     */
    public static <T> T fromJson(String json, TypeToken<T> typeToken) {
        if (json == null || typeToken == null) return null;
        try {
            return gson.fromJson(json, typeToken.getType());
        } catch (Exception e) {
            Logger.e("GsonParser", e.toString());
            return null;
        }
    }

    public static <T> T fromJsonAll(String json, TypeToken<T> typeToken) {
        return fromJson(json, typeToken);
    }

    public static <T> T fromJsonAll(String json, Class<T> classOfT) {
        return classOfT == null ? null : fromJson(json, TypeToken.get(classOfT));
    }

    /**
     * A null typeToken lets Gson serialise by the object's runtime class; a given one makes Gson
     * serialise against that declared type instead.
     */
    public static String toJson(Object object, TypeToken<?> typeToken) {
        if (object == null) return null;
        try {
            return typeToken == null ? gson.toJson(object) : gson.toJson(object, typeToken.getType());
        } catch (Exception e) {
            Logger.e("GsonParser", e.toString());
            return null;
        }
    }

    public static String toJsonAll(Object object, TypeToken<?> typeToken) {
        return toJson(object, typeToken);
    }

    public static String toJsonAll(Object object, Class<?> classOfT) {
        return toJson(object, classOfT == null ? null : TypeToken.get(classOfT));
    }
}
