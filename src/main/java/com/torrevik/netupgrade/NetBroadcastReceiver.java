package com.torrevik.netupgrade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.NetworkUtils;
import com.dalvoro.base.BaseApp;

import app.core.util.AppConfig;

/** On a connectivity change: once the network is back, loads the startup config if it has not arrived. */
public class NetBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Reloads only while the config is still null, so reconnects after it has arrived do
        // nothing.
        if (NetworkUtils.isConnected() && BaseApp.getInstance().getSysInitBean() == null) {
            AppConfig.INSTANCE.refresh();
        }
    }
}
