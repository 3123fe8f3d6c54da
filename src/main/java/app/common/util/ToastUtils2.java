/*
 * Shows a short toast through the application context, so no activity is needed.
 */
package app.common.util;

import android.widget.Toast;

import com.dalvoro.base.BaseApp;

public class ToastUtils2 {

    public static void show(String message) {
        Toast.makeText(BaseApp.getInstance(), message, Toast.LENGTH_SHORT).show();
    }
}
