package com.norriro.saas.dao.database;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small persistent key/value store of strings (channel avatars, role privileges), kept in its own
 * shared preferences file.
 */
public class CacheStore {

    private static CacheStore instance;

    private final SharedPreferences preferences;

    private CacheStore(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("cache_store", Context.MODE_PRIVATE);
    }

    public static synchronized CacheStore getInstance(Context context) {
        if (instance == null) {
            instance = new CacheStore(context);
        }
        return instance;
    }

    /**
     * Returns null when the key was never stored.
     */
    public String get(String key) {
        return preferences.getString(key, null);
    }

    public void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
