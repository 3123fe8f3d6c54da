/*
 * Holds the two main-screen popups. The launch notice is gated by the config text and two
 * preference keys. The permission dialog sends the user to this app's page in the system settings.
 */
package app.core.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.dalvoro.base.BaseApp;
import com.dalvoro.beans.SPKey;
import com.torrevik.beans.SysConfigBean;

import app.player.NoticeDialog;
import app.utils.SpUtils;

/** The popups of the main screen. */
public class PopupManager {
    public static final PopupManager INSTANCE = new PopupManager();
    /**
     * One day: 24 × 60 × 60 × 1000 = 86,400,000 ms.
     */
    private static final long LATER_MS = 24 * 60 * 60 * 1000L;

    /** The config's notice, unless the user chose "never", or "later" within the last day. */
    public void showLaunchPopup(Activity activity) {
        SysConfigBean config = BaseApp.getInstance().getSysInitBean();
        String notice = config == null ? null : config.getNotice();
        SpUtils sp = SpUtils.getInstance();
        // No notice text or the "never" flag skips the popup. Otherwise the stored "later" time
        // decides: stored at T, a launch at T + 3 h gives 10,800,000 < LATER_MS and is skipped.
        // The default 0 makes the difference huge, so the notice shows.
        if (TextUtils.isEmpty(notice) || sp.getBoolean(SPKey.INSTANCE.getGuanNotice(), false)
                || System.currentTimeMillis() - sp.getLong(SPKey.INSTANCE.getGuanNoticeNo(), 0) < LATER_MS) {
            return;
        }
        new NoticeDialog(activity, notice).show();
    }

    /** Asks for the phone permission again, through the app's settings page. */
    public void showPermissionPopup(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("权限申请")
                .setMessage("需要电话权限才能正常使用，请在设置中开启")
                .setPositiveButton("去设置", (dialog, which) -> activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null))))
                .setNegativeButton("取消", null)
                .show();
    }
}
