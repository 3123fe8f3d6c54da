package app.core.ui.upgrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.pm.PackageInfoCompat;

import com.dalvoro.base.BaseApp;
import com.torrevik.beans.SysConfigBean;

public class UpgradeHelper {

    /**
     * Shows the upgrade dialog over the current screen when the config offers a newer version than
     * the installed one, and says whether it did. manual is the caller's manual-check flag; the one
     * caller, the launch check, passes false.
     */
    public static boolean showIfNeeded(boolean manual, SysConfigBean.UpgradeInfo info) {
        BaseApp app = BaseApp.getInstance();
        Activity activity = app.getTopActivity();
        long installed;
        try {
            // The version is compared as a long, because getLongVersionCode can exceed int range
            // on newer platforms.
            installed = PackageInfoCompat.getLongVersionCode(app.getPackageManager().getPackageInfo(app.getPackageName(), 0));
        } catch (PackageManager.NameNotFoundException e) {
            // If the app cannot read its own package info, no dialog is shown.
            return false;
        }
        // An equal or older offered version shows nothing. With no activity on top there is
        // nothing to attach the dialog to.
        if (info == null || info.getVersion_code() <= installed || activity == null) {
            return false;
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + info.getVersion_name())
                .setMessage(info.getContent())
                .setNegativeButton("以后再说", null);
        // Without a URL the dialog only informs; it keeps just the dismiss button.
        if (!TextUtils.isEmpty(info.getUrl())) {
            dialog.setPositiveButton("立即更新", (d, which) -> activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.getUrl()))));
        }
        dialog.show();
        return true;
    }
}
