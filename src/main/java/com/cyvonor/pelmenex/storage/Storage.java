package com.cyvonor.pelmenex.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's storage, kept in the app's SharedPreferences, which MSDKClient opens at creation.
 */
public class Storage {
    private static final Storage instance = new Storage();
    private SharedPreferences preferences;

    public static Storage getInstances() {
        return instance;
    }

    public void init(Context context) {
        preferences = context.getSharedPreferences("fgsdk", Context.MODE_PRIVATE);
    }

    /**
     * Returns null when the key is absent.
     */
    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).commit();
    }
}
