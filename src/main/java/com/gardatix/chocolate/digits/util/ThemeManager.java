/*
 * Reads and writes the widget theme code through DigitsPrefs and keeps no copy of its own, so
 * every getThemeCode reads the stored value, and a code never saved reads as 0, black.
 */
package com.gardatix.chocolate.digits.util;

import android.content.Context;

/**
 * Holds the current widget theme code (black 0, white 1, transparent 2, blue 3, invisible 4, grey
 * 5, orange 6, red 7, yellow 8) in the "themeCode" preference.
 */
public class ThemeManager {

    private final DigitsPrefs prefs;

    private ThemeManager(Context context) {
        prefs = DigitsPrefs.getInstance(context);
    }

    /**
     * A new handle each call; the context keeps the preferences file itself cached.
     */
    public static ThemeManager getInstance(Context context) {
        return new ThemeManager(context);
    }

    public void applyTheme(int themeCode) {
        // Any int is stored as given; no range check is made here.
        prefs.putInt("themeCode", themeCode);
    }

    public int getThemeCode() {
        return prefs.getInt("themeCode");
    }
}
