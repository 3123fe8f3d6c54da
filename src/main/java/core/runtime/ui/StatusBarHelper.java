package core.runtime.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;

public class StatusBarHelper {

    /**
     * Lays the screen out under a transparent status bar (the screen pads its top by the bar's
     * height) and draws the bar's icons dark on a light screen, light otherwise.
     */
    public static void setLightMode(Activity activity, boolean light) {
        // LIGHT_STATUS_BAR needs API 23, so older versions keep their default bar.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        Window window = activity.getWindow();
        window.setStatusBarColor(Color.TRANSPARENT);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        // Replaces all system UI flags, so passing false also clears a light flag set earlier.
        window.getDecorView().setSystemUiVisibility(flags);
    }
}
