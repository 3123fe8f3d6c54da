package com.dalvoro.base;

import android.app.Application;

import androidx.annotation.NonNull;

import com.dalvoro.beans.SPKey;
import com.torrevik.beans.SysConfigBean;
import com.torrevik.beans.SysConfigResp;

import app.core.util.AppConfig;
import app.core.util.ScreenUtils;
import app.utils.SpUtils;
import common.network.ApiObserver;
import common.network.ApiService;

public class BaseApp extends Application {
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
        ScreenUtils.screenWidth = getResources().getDisplayMetrics().widthPixels;
        String launchCount = SPKey.INSTANCE.getLaunchCount();
        SpUtils.getInstance().putInt(launchCount, SpUtils.getInstance().getInt(launchCount, 0) + 1);
        loadSysConfig();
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
                if (sysInitBean.getTemplate() != null) {
                    AppConfig.INSTANCE.template = sysInitBean.getTemplate();
                }
            }
        });
    }
}
