package com.config.statistics.util;

import com.config.statistics.model.StatisticsModel;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

public class StatsJsonCreator {

    /**
     * Use this method when you want to create json object from requested model
     */
    public static String toJson(StatisticsModel model) {
        return toJson(model, new TypeToken<StatisticsModel>(){});
    }

    /**
     *
     * Create any requested json object with requested type
     */
    public static <T> String toJson(Object object, TypeToken<T> token) {
        try {
            // Only @Expose fields are written, and nulls are written explicitly. Any failure
            // returns an empty string, never null.
            return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().serializeNulls().create().toJson(object, token.getType());
        } catch (Exception e) {
            e.printStackTrace ();
            return "";
        }
    }

    /**
     * Use this method when you want to create model from requested json object
     */
    public static StatisticsModel fromJson(String json) {
        return fromJson(json, new TypeToken<StatisticsModel> () {});
    }

    /**
     *
     * Create any requested model object with requested json object and requested type
     */
    public static <T> T fromJson(String json, TypeToken<T> token) {
        try {
            // Returns null on malformed JSON or any other exception, so callers must check for
            // null.
            return new GsonBuilder ().excludeFieldsWithoutExposeAnnotation ().serializeNulls ().create ().fromJson(json, token.getType());
        } catch (Exception e) {
            e.printStackTrace ();
            return null;
        }
    }
}
