/*
 * Stand-in for blankj AndroidUtilCode's SPUtils, written from the app's callers, on the app's
 * preferences file "ldangsp" (the served library keeps its own file).
 */
package com.blankj.utilcode.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class SPUtils {
    private final SharedPreferences sp;

    private SPUtils(SharedPreferences sp) {
        this.sp = sp;
    }

    public static SPUtils getInstance() {
        return new SPUtils(Utils.getApp().getSharedPreferences("ldangsp", Context.MODE_PRIVATE));
    }

    /** -1 when absent */
    public int getInt(String key) {
        return sp.getInt(key, -1);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sp.getBoolean(key, defaultValue);
    }
}
