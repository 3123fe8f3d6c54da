/*
 * Entry point of the app process. On start it stores the static instance, caches the screen width,
 * counts launches in preferences, requests the startup config and starts tracking the foreground
 * activity. The config arrives asynchronously, so getSysInitBean returns null until then. On
 * success the config also pushes its template and empty tip into the shared AppConfig and
 * VideoFormatter singletons. port is filled only when loadP2pSdk is called; onCreate does not call
 * it.
 */
package com.dalvoro.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.dalvoro.beans.SPKey;
import com.torrevik.beans.SysConfigBean;
import com.torrevik.beans.SysConfigResp;

import app.core.util.AppConfig;
import app.core.util.ScreenUtils;
import app.core.util.VideoFormatter;
import app.utils.SpUtils;
import common.network.ApiObserver;
import common.network.ApiService;
import p2p.P2pEngine;

public class BaseApp extends Application {
    /**
     * Set at the start of onCreate; getInstance returns null before that.
     */
    private static BaseApp instance;
    public static int port;
    public static boolean restartApp;
    private SysConfigBean sysInitBean;

    public static BaseApp getInstance() {
        return instance;
    }

    /** The startup config from the backend; null until it has arrived. */
    public SysConfigBean getSysInitBean() {
        return sysInitBean;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Set in Application.onCreate, before any activity is created, so readers of
        // ScreenUtils.screenWidth see the pixel width from the first screen on.
        ScreenUtils.screenWidth = getResources().getDisplayMetrics().widthPixels;
        String launchCount = SPKey.INSTANCE.getLaunchCount();
        // Reads the count under the launch_count key, adds one and writes it back; the first
        // launch reads the default 0 and stores 1.
        SpUtils.getInstance().putInt(launchCount, SpUtils.getInstance().getInt(launchCount, 0) + 1);
        loadSysConfig();
        // Keeps topActivity current for getTopActivity.
        registerActivityLifecycleCallbacks(new TopActivity());
    }

    public void loadSysConfig() {
        ApiService.getInstance().getConfig().subscribe(new ApiObserver<SysConfigResp>() {
            @NonNull
            @Override
            public Class<SysConfigResp> getDataClass() {
                return SysConfigResp.class;
            }

            @Override
            public void onSuccess(SysConfigResp resp) {
                sysInitBean = resp.getResult();
                // A missing template leaves the current AppConfig value in place, while the empty
                // tip is copied even when it is null.
                if (sysInitBean.getTemplate() != null) {
                    AppConfig.INSTANCE.template = sysInitBean.getTemplate();
                }
                VideoFormatter.INSTANCE.emptyTip = sysInitBean.getEmpty_tip();
            }
        });
    }

    /**
     * Written only by the TopActivity lifecycle callbacks.
     */
    private Activity topActivity;

    /** Starts the P2P engine (the stand-in in stubs/p2p) and keeps its loopback port. */
    public static void loadP2pSdk() {
        // port stays at its default of 0 until this has run.
        port = P2pEngine.start();
    }

    /** The activity created or resumed last while it lives, for dialogs shown without one at hand. */
    public Activity getTopActivity() {
        return topActivity;
    }

    private class TopActivity implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
            topActivity = activity;
        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
            topActivity = activity;
        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
            // Cleared only if the destroyed activity is still the one held, so destroying a
            // background activity keeps the current top; a destroyed activity is not returned
            // afterwards.
            if (topActivity == activity) {
                topActivity = null;
            }
        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        }
    }
}
