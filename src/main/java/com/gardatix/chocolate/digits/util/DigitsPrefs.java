/*
 * Wraps one private SharedPreferences file so callers read and write single keys by name. Every
 * put goes through apply(), which updates the in-memory copy at once and writes to disk in the
 * background, so a get right after a put already sees the new value.
 */
package com.gardatix.chocolate.digits.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences file: the saved slot packages, "themeCode" and "isNotFirstTime". A
 * missing key reads as "" or 0.
 */
public class DigitsPrefs {

    private final SharedPreferences preferences;

    private DigitsPrefs(Context context) {
        preferences = context.getSharedPreferences("digits_prefs", Context.MODE_PRIVATE);
    }

    /**
     * A new handle each call; the context keeps the preferences file itself cached.
     */
    public static DigitsPrefs getInstance(Context context) {
        // Taking the application context keeps a passed Activity from being held by the handle.
        return new DigitsPrefs(context.getApplicationContext());
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
