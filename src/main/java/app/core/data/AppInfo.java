package app.core.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalvoro.base.BaseApp;

import java.util.UUID;

import app.utils.SpUtils;

public class AppInfo {
    /**
     * The value MainActivity's integrity check expects from the signing digest. No key is made for
     * this build, so it holds none and the check closes the screen.
     */
    public static String checkValue;

    /** An id made on first use and kept in the app's preferences. */
    public static String getDeviceId() {
        SharedPreferences sp = BaseApp.getInstance().getSharedPreferences(SpUtils.FILE, Context.MODE_PRIVATE);
        // The id is stored under device_id in SpUtils.FILE. Clearing app data means a fresh random
        // UUID on the next call.
        String id = sp.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // apply() saves asynchronously; the id is returned without waiting for the write.
            sp.edit().putString("device_id", id).apply();
        }
        return id;
    }
}
