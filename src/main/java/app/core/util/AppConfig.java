package app.core.util;

import android.app.Activity;
import android.view.View;

import com.dalvoro.base.BaseApp;
import com.dalvoro.beans.AdResp;
import com.torrevik.beans.SysConfigBean;

import java.util.Map;

import app.common.util.ToastUtils2;

/** What the startup config switches on: open switches, template, ad slots, tips. */
public class AppConfig {
    public static final AppConfig INSTANCE = new AppConfig();
    /** The config's template, set when the config arrives. */
    public String template = "";
    /** The tip text fetched from R.string.cloud_tip. */
    public String cloudTip;

    /** Whether the config switches this OpenStatus key on; everything is off until the config arrives. */
    public boolean isOpen(String key) {
        SysConfigBean config = BaseApp.getInstance().getSysInitBean();
        Map<String, Integer> open = config == null ? null : config.getOpen();
        Integer value = open == null ? null : open.get(key);
        // Only the value 1 means on. A missing key, any other number or no config all count as
        // off.
        return value != null && value == 1;
    }

    public String getString(int resId) {
        return BaseApp.getInstance().getString(resId);
    }

    /** The config's ad for that slot, or null. */
    public AdResp.AdBean getAd(String slot) {
        SysConfigBean config = BaseApp.getInstance().getSysInitBean();
        if (config != null && config.getAds() != null) {
            for (AdResp.AdBean ad : config.getAds()) {
                // The first ad whose slot matches wins. slot must not be null, or equals throws.
                if (slot.equals(ad.getSlot())) {
                    return ad;
                }
            }
        }
        return null;
    }

    /** Whether the slot's ad is configured and open for that set. */
    public boolean isAdOpen(String slot, String openSet) {
        AdResp.AdBean ad = getAd(slot);
        // open_set must equal openSet exactly; a null openSet is never open.
        return ad != null && openSet != null && openSet.equals(ad.getOpen_set());
    }

    public void showTip(View root, boolean success, String message) {
        ToastUtils2.show(message);
    }

    /** Loads the startup config when it has not arrived yet. */
    public void start(Activity activity, boolean hasUpgrade) {
        // This checks only that a config exists, not whether one is loading. Every call made
        // before it arrives triggers another load.
        if (BaseApp.getInstance().getSysInitBean() == null) {
            refresh();
        }
    }

    /** Reloads the startup config from the backend. */
    public void refresh() {
        // Unlike start, this loads even when a config is already present.
        BaseApp.getInstance().loadSysConfig();
    }
}
