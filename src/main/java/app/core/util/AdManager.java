/*
 * showAd picks the loader whose Constant id matches the bean's sdk_id and loads through the plain
 * loadFeedAd, so the width is 0. On success it shows the returned view alone in an untitled
 * dialog.
 */
package app.core.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

import com.dalvoro.beans.AdResp;
import com.dalvoro.beans.Constant;

/** Shows a slot's ad in a dialog, loaded by the loader of its network (AdBean.sdk_id). */
public class AdManager {
    public static final AdManager INSTANCE = new AdManager();

    public void showAd(Activity activity, AdResp.AdBean adBean, String slot, boolean cancelable) {
        // sdk_id is turned into text because the Constant ids are compared as strings.
        String sdkId = String.valueOf(adBean.getSdk_id());
        Constant c = Constant.INSTANCE;
        AdLoader loader = sdkId.equals(c.CSJ) ? CsjAdLoader.INSTANCE : sdkId.equals(c.GDT) ? GdtAdLoader.INSTANCE
                : sdkId.equals(c.TaoDou) ? TaoDouAdLoader.INSTANCE : sdkId.equals(c.GroMore) ? GroMoreAdLoader.INSTANCE : null;
        // An sdk_id matching no known network shows nothing and never loads.
        if (loader == null) {
            return;
        }
        loader.loadFeedAd(activity, adBean, slot, (isSuccess, view) -> {
            // The ad may arrive after the activity is gone, and a dialog cannot be shown on a
            // destroyed activity, so those results are dropped.
            if (isSuccess && !activity.isDestroyed()) {
                Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(view);
                dialog.setCancelable(cancelable);
                dialog.show();
            }
        });
    }
}
