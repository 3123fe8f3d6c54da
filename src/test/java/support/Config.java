package support;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.dalvoro.base.BaseApp;
import com.dalvoro.utils.AppUtils;
import com.torrevik.actui.MainActivity;
import com.torrevik.beans.SysConfigBean;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import app.core.util.AppConfig;
import app.home.ChannelFragment;
import app.home.HomeFragment;
import backend.BackendServer;
import common.network.ApiService;

/** The app's startup config, and the main screen and conditions the screen tests need. */
public final class Config {

    /** Starts the backend and waits until the app holds its startup config (the app asked before the backend ran). */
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

    /** Points the API client at a port nothing listens on (true) or back at the backend (false). */
    public static void unreachable(boolean down) throws ReflectiveOperationException {
        Field instance = ApiService.class.getDeclaredField("instance");
        instance.setAccessible(true);
        Constructor<ApiService> create = ApiService.class.getDeclaredConstructor(String.class);
        create.setAccessible(true);
        instance.set(null, down ? create.newInstance("http://127.0.0.1:1/") : null);
    }

    /** Takes the device offline (false) or back online (true). */
    @SuppressWarnings("deprecation")
    public static void online(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) BaseApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        org.robolectric.Shadows.shadowOf(cm).setDefaultNetworkActive(up);
        org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(up ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED) : null);
    }

    /** A tap well after the last one, so the app's double-tap guard lets it through. */
    public static void tap(View view) throws ReflectiveOperationException {
        Field last = AppUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        view.performClick();
    }

    /** Starts the main screen and waits for the config it reloads, which the test may then change. */
    public static MainActivity main() {
        return mainController().get();
    }

    /** As main(), keeping the controller for a test that recreates the screen. */
    public static ActivityController<MainActivity> mainController() {
        SysConfigBean before = BaseApp.getInstance().getSysInitBean();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Wait.until(() -> BaseApp.getInstance().getSysInitBean() != before);
        return controller;
    }
}
