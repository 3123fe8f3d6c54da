/*
 * Ends the app without needing a caller's context, because it takes the activity manager from the
 * BaseApp singleton.
 */
package app.helper;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.dalvoro.base.BaseApp;

public class AppHelper {

    /** Closes every task of the app and ends its process. */
    public static void exitApp() {
        ActivityManager manager = (ActivityManager) BaseApp.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.AppTask task : manager.getAppTasks()) {
            task.finishAndRemoveTask();
        }
        // This runs after the loop, so every task is already finished and removed from recents
        // when the process dies.
        Process.killProcess(Process.myPid());
    }
}
