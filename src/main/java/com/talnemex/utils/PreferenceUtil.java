/*
 * Reads and writes booleans in the application's default shared preferences, looking the
 * preferences up again on each call.
 */
package com.talnemex.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.talnemex.baselib.app.ApplicationBase;

/**
 * Reads and writes single values of the app's default shared preferences.
 */
public final class PreferenceUtil {
    private PreferenceUtil() {
    }

    public static boolean getBool(String key, boolean defaultValue) {
        return preferences().getBoolean(key, defaultValue);
    }

    public static void putBool(String key, boolean value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // getBool right after this already sees the new value.
        preferences().edit().putBoolean(key, value).apply();
    }

    private static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(ApplicationBase.getInstance());
    }
}
