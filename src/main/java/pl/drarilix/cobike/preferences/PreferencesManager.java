/*
 * Wraps the default SharedPreferences: a missing string reads as null and a missing boolean as
 * false.
 */
package pl.drarilix.cobike.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes the default SharedPreferences, the store the settings screen writes.
 */
public class PreferencesManager {
    private final SharedPreferences preferences;

    public PreferencesManager(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public String getStringPreference(String key) {
        return preferences.getString(key, null);
    }

    public void setStringPreference(String key, String value) {
        // apply() updates memory at once and writes to disk in the background, reporting no
        // failure.
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBooleanPreference(String key) {
        return preferences.getBoolean(key, false);
    }
}
