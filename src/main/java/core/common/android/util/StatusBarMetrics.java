package core.common.android.util;

import android.content.res.Resources;

public class StatusBarMetrics {

    /** The system's status bar height in pixels, 0 where it has none. */
    public static int getStatusBarHeight() {
        Resources system = Resources.getSystem();
        // getIdentifier returns 0 when the system defines no such dimension.
        int id = system.getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : system.getDimensionPixelSize(id);
    }
}
