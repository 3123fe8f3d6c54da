/*
 * Stand-in for blankj AndroidUtilCode's SPUtils (obfuscated b.c.a.b.v; library not served here),
 * written from the app's callers, on the app's preferences file "ldangsp".
 */
package b.c.a.b;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;

public final class v {
    private final SharedPreferences sp;

    private v(SharedPreferences sp) {
        this.sp = sp;
    }

    /** getInstance */
    public static v c() {
        return new v(Utils.getApp().getSharedPreferences("ldangsp", Context.MODE_PRIVATE));
    }

    /** getInt(key): -1 when absent */
    public int f(String key) {
        return sp.getInt(key, -1);
    }

    /** getBoolean(key, default) */
    public boolean b(String key, boolean defaultValue) {
        return sp.getBoolean(key, defaultValue);
    }
}
