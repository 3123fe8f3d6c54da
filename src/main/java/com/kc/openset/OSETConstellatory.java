/*
 * Opens the twelve-constellation page through a lazily created singleton and offers a verify call.
 * show puts the banner, interstitial and reward ids in the Intent and stores the listener in
 * AppConfig.constellatoryListener. It then starts OSETConstellatoryActivity. verify sends the
 * current VerifyInfo URL and secret, with AppConfig's app key, to AdHelper.verify.
 */
package com.kc.openset;

import android.app.Activity;
import android.content.Intent;

import com.kc.openset.helper.AdHelper;
import com.kc.openset.activity.OSETConstellatoryActivity;
import com.kc.openset.config.AppConfig;
import com.kc.openset.verify.VerifyInfo;
import com.kc.openset.verify.VerifyManager;
import com.kc.openset.util.LogUtils;

/**
 * 十二星座
 */
public class OSETConstellatory {

    public static OSETConstellatory instance;

    public static OSETConstellatory getInstance() {
        if (instance == null) {
            instance = new OSETConstellatory();
        }
        return instance;
    }

    /**
     * 打开十二星座页
     */
    public void show(Activity context, String bannerId, String interstitialId, String rewardId, OSETConstellatoryListener listener) {
        LogUtils.d("OSETConstellatory", "show 进入十二星座");
        Intent intent = new Intent(context, OSETConstellatoryActivity.class);
        intent.putExtra("bannerId", bannerId);
        // The interstitial id travels under the extra key "insertId", so it is read back under
        // that name.
        intent.putExtra("insertId", interstitialId);
        intent.putExtra("rewardId", rewardId);

        // Static handoff: each later show call overwrites this field.
        AppConfig.constellatoryListener = listener;
        context.startActivity(intent);
    }

    /**
     * 验证
     */
    public void verify(String tag, OnVerifyResultListener onVerifyResultListener) {
        // Reads verify settings at call time, so it uses whatever VerifyManager holds at that
        // moment.
        VerifyInfo verifyInfo = VerifyManager.getVerifyInfo();
        AdHelper.verify(verifyInfo.verifyUrl, tag, AppConfig.appKey, verifyInfo.verifySecret, onVerifyResultListener);
    }


}
