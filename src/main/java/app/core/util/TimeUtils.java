package app.core.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /** Elapsed milliseconds as mm:ss, or HH:mm:ss from one hour on. */
    public static String formatDuration(long millis) {
        // Negative input clamps to 0. E.g. 3,725,000 ms → 3725 s → 01:02:05; 65,000 ms → 01:05.
        long seconds = Math.max(0, millis / 1000);
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, seconds % 3600 / 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** A timestamp in milliseconds as month-day hour:minute. */
    public static String format(long timeMillis) {
        // A new formatter per call, because SimpleDateFormat is not thread-safe; the device's time
        // zone applies.
        return new SimpleDateFormat("MM-dd HH:mm", Locale.US).format(new Date(timeMillis));
    }
}
