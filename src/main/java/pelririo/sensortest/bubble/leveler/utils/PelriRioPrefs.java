package pelririo.sensortest.bubble.leveler.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stateless singleton over one preferences file. Every call reopens "sensor_box_prefs" with mode 0
 * (MODE_PRIVATE), so all getters and setters share one key space: getString2 and getStringPref
 * read the same values. Reading a key stored as another type throws ClassCastException.
 */
public class PelriRioPrefs {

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

    public boolean getBoolean2(Context context, String key, boolean defaultValue) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        return settings.getBoolean(key, defaultValue);
    }

    public float getFloat2(Context context, String key, float defaultValue) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        return settings.getFloat(key, defaultValue);
    }

    public String getString2(Context context, String key, String defaultValue) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        return settings.getString(key, defaultValue);
    }

    public String getStringPref(Context context, String key, String defaultValue) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        return settings.getString(key, defaultValue);
    }

    /**
     * apply makes the value visible to reads at once and writes it to disk in the background,
     * without reporting a result.
     */
    public void putFloat2(Context context, String key, float value) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        settings.edit().putFloat(key, value).apply();
    }

    public void putString2(Context context, String key, String value) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        settings.edit().putString(key, value).apply();
    }

    public void putBoolean2(Context context, String key, boolean value) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        settings.edit().putBoolean(key, value).apply();
    }

    public void putStringPref(Context context, String key, String value) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        settings.edit().putString(key, value).apply();
    }
}
