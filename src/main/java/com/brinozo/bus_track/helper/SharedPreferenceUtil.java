/*
 * Stores and reads string, boolean and integer values by key in one private preferences file named
 * "bus_track". Each getter falls back to the caller's default when the key is absent. Every
 * instance opens the same file, so a value written through one instance is seen by all the others.
 */
package com.brinozo.bus_track.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's private preferences.
 */
public class SharedPreferenceUtil {
    private final SharedPreferences preferences;

    public SharedPreferenceUtil(Context context) {
        preferences = context.getSharedPreferences("bus_track", Context.MODE_PRIVATE);
    }

    public String getStringPreference(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void setStringPreference(String key, String value) {
        // apply() updates the in-memory copy at once and writes to disk in the background, so it
        // returns without waiting and reports no failure; the boolean and integer setters work the
        // same way.
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBooleanPreference(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void setBooleanPreference(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public int getIntegerPreference(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void setIntegerPreference(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
