/*
 * Typed get and put helpers over one private preferences file. The file comes from the BaseApp
 * singleton on each call, so callers pass no Context. Writes use apply, which updates memory at
 * once and writes to disk in the background.
 */
package app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalvoro.base.BaseApp;

public class SpUtils {
    /** The one preferences file, shared with the SPUtils stand-in. */
    public static final String FILE = "ldangsp";
    private static final SpUtils INSTANCE = new SpUtils();

    public static SpUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Fetched on every call rather than kept in a field. The platform caches the preferences
     * object per file name, so this does not reload the file.
     */
    private SharedPreferences prefs() {
        return BaseApp.getInstance().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }
}
