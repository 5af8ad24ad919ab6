package com.cyvonor.pelmenex.mode;

import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;

import org.json.JSONObject;

import java.lang.reflect.Type;

/**
 * Fills a reply object from the server's JSON.
 */
public class ResponseParser {
    /**
     * Returns the given object with the fields that the JSON holds; without JSON it stays as given.
     */
    public static <T> T json2Oject(final T object, JSONObject jsonObject) {
        if (jsonObject == null) {
            return object;
        }
        return (T) new GsonBuilder().registerTypeAdapter(object.getClass(), new InstanceCreator<T>() {
            @Override
            public T createInstance(Type type) {
                return object;
            }
        }).create().fromJson(jsonObject.toString(), object.getClass());
    }
}
