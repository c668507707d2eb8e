package com.norriro.saas;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Set;

/**
 * Static key/value store over the app's default shared preferences (the same file PingEntity
 * cleans). Values are written with apply.
 */
public class PreferenceStore {

    private static SharedPreferences preferences;

    /**
     * Binds the store to the application's default preferences; safe to call again.
     */
    public static void init() {
        preferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance());
    }

    private static SharedPreferences prefs() {
        if (preferences == null) {
            init();
        }
        return preferences;
    }

    /**
     * Removes every stored value.
     */
    public static void reset() {
        prefs().edit().clear().apply();
    }

    public static boolean contains(String key) {
        return prefs().contains(key);
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    /**
     * Stores the value under its own type (String, Integer, Boolean, Long, Float or a Set of
     * Strings); null removes the key.
     */
    @SuppressWarnings("unchecked")
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Set) {
            editor.putStringSet(key, (Set<String>) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }
}
