package prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Map;

/**
 * One private SharedPreferences file, named by the subclass. Writes are applied asynchronously;
 * reads see them at once.
 */
public class PrefsBase {
    private final SharedPreferences preferences;

    public PrefsBase(Context context, String fileName) {
        this.preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * The app's default preferences file, where a consent platform writes its IABTCF_* keys.
     */
    public static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** Every stored key with its value. */
    public final Map<String, ?> getAll() {
        return this.preferences.getAll();
    }

    public final String getString(String key, String defaultValue) {
        return this.preferences.getString(key, defaultValue);
    }

    public final void putString(String key, String value) {
        this.preferences.edit().putString(key, value).apply();
    }

    public final long getLong(String key, long defaultValue) {
        return this.preferences.getLong(key, defaultValue);
    }

    public final void putLong(String key, long value) {
        this.preferences.edit().putLong(key, value).apply();
    }

    /** Written at once, unlike putLong; false when the write failed. */
    public final boolean saveLong(String key, long value) {
        return this.preferences.edit().putLong(key, value).commit();
    }

    /** Written at once, unlike putString; false when the write failed. */
    public final boolean saveString(String key, String value) {
        return this.preferences.edit().putString(key, value).commit();
    }

    public final int getInt(String key, int defaultValue) {
        return this.preferences.getInt(key, defaultValue);
    }

    public final void putInt(String key, int value) {
        this.preferences.edit().putInt(key, value).apply();
    }

    public final boolean getBoolean(String key, boolean defaultValue) {
        return this.preferences.getBoolean(key, defaultValue);
    }

    public final void putBoolean(String key, boolean value) {
        this.preferences.edit().putBoolean(key, value).apply();
    }
}
