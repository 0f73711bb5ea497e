/*
 * Wraps the application's default SharedPreferences. getInstance creates a new wrapper on each
 * call and uses the application context, so no activity is kept alive.
 */
package com.lanlarix.ronesanstsy.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferencesUtil {
    private final SharedPreferences preferences;

    private PreferencesUtil(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /** The application's default preferences, which the framework keeps loaded. */
    public static PreferencesUtil getInstance(Context context) {
        return new PreferencesUtil(context);
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    /**
     * This returns defaultValue when the key is absent.
     */
    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }
}
