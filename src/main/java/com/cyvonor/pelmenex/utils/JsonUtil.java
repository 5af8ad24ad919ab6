/*
 * Wraps one shared Gson instance that turns objects into JSON text and back.
 */
package com.cyvonor.pelmenex.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * JSON through Gson.
 */
public class JsonUtil {
    private static final Gson gson = new Gson();

    public static String objetcToJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> T jsonToObject(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    /**
     * The TypeToken keeps generic element types, e.g. List<Map<String, Object>>, that a plain
     * Class loses.
     */
    public static <T> T jsonToList(String json, TypeToken<T> type) {
        return gson.fromJson(json, type.getType());
    }
}
