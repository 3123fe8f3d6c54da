/*
 * Opens the almanac page through a lazily created singleton and offers a verify call. showAlmanac
 * stores the video listener in the static AppConfig.videoListener field. It then starts
 * OSETTreasureActivity with the reward id, the banner id and a fixed page URL as extras. verify
 * reads the current VerifyInfo and passes its URL and secret, with AdHelper's app key, to
 * AdHelper.verify.
 */
package com.kc.openset;

import android.app.Activity;
import android.content.Intent;

import com.kc.openset.helper.AdHelper;
import com.kc.openset.activity.OSETTreasureActivity;
import com.kc.openset.config.AppConfig;
import com.kc.openset.verify.VerifyInfo;
import com.kc.openset.verify.VerifyManager;
import com.kc.openset.util.LogUtils;

/**
 * 老黄历
 */
public class OSETAlmanac {
    public static OSETAlmanac instance;

    /**
     * Builds the instance on the first call and returns that same object afterwards, until the
     * public field is reset.
     */
    public static OSETAlmanac getInstance() {
        if (instance == null) {
            instance = new OSETAlmanac();
        }
        return instance;
    }

    /**
     * 打开老黄历页
     *
     * @param rewardId   激励视频广告id
     * @param bannerId   banner广告id
     * @param adListener 广告监听
     */
    public void showAlmanac(Activity context, String rewardId, String bannerId, OSETVideoListener adListener) {
        LogUtils.d("OSETAlmanac", "showAlmanac 进入老黄历");
        // The listener goes through a static field, not the Intent. OSETDialH5.showLuckyTurntable
        // writes the same field, so the most recent call of either method owns it.
        AppConfig.videoListener = adListener;
        Intent intent = new Intent(context, OSETTreasureActivity.class);
        intent.putExtra("rewardId", rewardId);
        intent.putExtra("bannerId", bannerId);
        intent.putExtra("url", "https://lunar.provider.example");
        context.startActivity(intent);
    }

    /**
     * 验证
     */
    public void verify(String tag, OnVerifyResultListener onVerifyResultListener) {
        VerifyInfo verifyInfo = VerifyManager.getVerifyInfo();
        AdHelper.verify(verifyInfo.verifyUrl, tag, AppConfig.appKey, verifyInfo.verifySecret, onVerifyResultListener);
    }

}
