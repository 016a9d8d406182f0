/*
 * Passes boolean reads through to one SharedPreferences object, returning the caller's default
 * when the key is absent.
 */
package unnamed;

import android.content.SharedPreferences;

/**
 * Reads values from the app's SharedPreferences.
 */
public class SharedPreferenceStore {

    private final SharedPreferences sharedPreferences;

    public SharedPreferenceStore(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }
}
