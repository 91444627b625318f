/*
 * Gives callers one process-wide object for typed reads and writes in the app's private
 * preferences, with the Context supplied on each call rather than held. Reads return the stored
 * value, or the caller's default when the key has never been written. Writes go through apply,
 * which updates the in-memory copy at once and saves to disk in the background without reporting
 * success or failure. A read right after a put therefore already sees the new value.
 */
package pelririo.sensortest.bubble.leveler.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stateless singleton over one preferences file. Every call reopens "sensor_box_prefs" in
 * MODE_PRIVATE, so all getters and setters share one key space: getString and getStringPref
 * read the same values. Reading a key stored as another type throws ClassCastException.
 */
public class PelriRioPrefs {

    /**
     * Created by the first getInstance call; the class keeps no other state.
     */
    private static PelriRioPrefs instance;

    private static final String PREFS_NAME = "sensor_box_prefs";

    private PelriRioPrefs() {
    }

    public static synchronized PelriRioPrefs getInstance() {
        if (instance == null) {
            instance = new PelriRioPrefs();
        }
        return instance;
    }

    public boolean getBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean(key, defaultValue);
    }

    public float getFloat(Context context, String key, float defaultValue) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getFloat(key, defaultValue);
    }

    public String getString(Context context, String key, String defaultValue) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getString(key, defaultValue);
    }

    /**
     * Same lookup as getString; the two names are interchangeable for any key.
     */
    public String getStringPref(Context context, String key, String defaultValue) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getString(key, defaultValue);
    }

    public void putFloat(Context context, String key, float value) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        settings.edit().putFloat(key, value).apply();
    }

    public void putString(Context context, String key, String value) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        settings.edit().putString(key, value).apply();
    }

    public void putBoolean(Context context, String key, boolean value) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        settings.edit().putBoolean(key, value).apply();
    }

    /**
     * Writes the same entry putString would, so the value can be read back with either getString
     * or getStringPref.
     */
    public void putStringPref(Context context, String key, String value) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        settings.edit().putString(key, value).apply();
    }
}
