/*
 * Writes debug lines under one tag; String.valueOf turns a null message into the text "null".
 */
package app.core.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "ldangsp";

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
