/*
 * Stand-in for MVVMHabit's ToastUtils (obfuscated b.s.f.n; library not served here), written from
 * the app's callers: b(..) shows a short toast on the main thread with the application context.
 */
package b.s.f;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.blankj.utilcode.util.Utils;

public class n {
    /** showShort */
    public static void b(String text) {
        Runnable show = () -> Toast.makeText(Utils.getApp(), text, Toast.LENGTH_SHORT).show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
