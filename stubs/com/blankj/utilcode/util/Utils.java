/*
 * Stand-in for blankj AndroidUtilCode's Utils (library not served here), written from the app's
 * callers: getApp() is the running Application, read from ActivityThread.
 */
package com.blankj.utilcode.util;

import android.app.Application;

public final class Utils {
    private Utils() {
    }

    public static Application getApp() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app != null) {
                return (Application) app;
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No application", e);
        }
        throw new IllegalStateException("No application");
    }
}
