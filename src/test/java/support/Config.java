package support;

import androidx.fragment.app.Fragment;

import com.dalvoro.base.BaseApp;
import com.torrevik.beans.SysConfigBean;

import app.core.util.AppConfig;
import app.home.ChannelFragment;
import app.home.HomeFragment;
import backend.BackendServer;

/** Starts the backend and waits until the app holds its startup config (the app asked before the backend ran). */
public final class Config {

    public static SysConfigBean load() {
        BackendServer.start();
        if (BaseApp.getInstance().getSysInitBean() == null) {
            AppConfig.INSTANCE.refresh();
        }
        Wait.until(() -> BaseApp.getInstance().getSysInitBean() != null);
        return BaseApp.getInstance().getSysInitBean();
    }

    /** The home pager's page for that channel position, once created. */
    public static ChannelFragment channel(HomeFragment home, int position) {
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (f instanceof ChannelFragment && f.requireArguments().getInt("position") == position) {
                return (ChannelFragment) f;
            }
        }
        return null;
    }
}
