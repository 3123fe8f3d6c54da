/*
 * Opens the mobile-fee recharge page in OSETWebViewRechargeActivity by passing the page address as
 * the "url" extra. Like OSETElectric, it builds the address from the app key and user id.
 */
package com.kc.openset.content;

import android.app.Activity;
import android.content.Intent;

import com.kc.openset.config.AppConfig;
import com.kc.openset.log.Logger;
import com.kc.openset.webview.OSETWebViewRechargeActivity;

public class OSETRecharge {

    /**
     * Returns a fresh instance on every call, and the instance holds no fields.
     */
    public static OSETRecharge getInstance() {
        return new OSETRecharge();
    }

    public void showRecharge(Activity activity, String userId) {
        Logger.d("OSETRecharge", "showRecharge = 进入充值");
        Intent intent = new Intent(activity, OSETWebViewRechargeActivity.class);
        // The query keys differ from OSETElectric's ("aid"/"uid"), and the values are concatenated
        // without encoding.
        intent.putExtra("url", "https://mobilefee.adplatform.example?aid=" + AppConfig.appKey + "&uid=" + userId);
        activity.startActivity(intent);
    }
}
