/*
 * Opens the recharge web page in OSETWebViewRechargeActivity, passing the page address as the
 * "url" extra. The address carries the app key and the caller's user id.
 */
package com.kc.openset.content;

import android.app.Activity;
import android.content.Intent;

import com.kc.openset.config.AppConfig;
import com.kc.openset.webview.OSETWebViewRechargeActivity;

public class OSETElectric {

    /**
     * Each call builds a new instance, and no state is shared between instances.
     */
    public static OSETElectric getInstance() {
        return new OSETElectric();
    }

    public void showRecharge(Activity activity, String userId) {
        Intent intent = new Intent(activity, OSETWebViewRechargeActivity.class);
        // AppConfig.appKey and userId are joined into the query string by plain concatenation, so
        // a null userId becomes the text "null".
        intent.putExtra("url", "https://power-fee.adplatform.example/#/home?appid=" + AppConfig.appKey + "&userid=" + userId);
        activity.startActivity(intent);
    }
}
