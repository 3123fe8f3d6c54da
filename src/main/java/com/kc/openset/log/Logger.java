package com.kc.openset.log;

import android.util.Log;

/**
 * The SDK's log: each line under the caller's tag.
 */
public class Logger {

    public static void d(String tag, String message) {
        // String.valueOf turns a null message into "null", which Log would otherwise reject.
        Log.d(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
