/*
 * Opens the web-page version of the lucky wheel through a lazily created singleton and offers a
 * verify call. setIsDebug chooses between two page URLs and returns this for chaining.
 * showLuckyTurntable stores the listener in AppConfig.videoListener, puts the ad ids, user id and
 * chosen URL into the Intent, and starts OSETDiaH5Activity.
 */
package com.kc.openset;

import android.app.Activity;
import android.content.Intent;

import com.kc.openset.helper.AdHelper;
import com.kc.openset.activity.OSETDiaH5Activity;
import com.kc.openset.config.AppConfig;
import com.kc.openset.verify.VerifyInfo;
import com.kc.openset.verify.VerifyManager;
import com.kc.openset.util.LogUtils;

/**
 * Description:转盘抽奖 H5页面
 */
public class OSETDialH5 {

    public static OSETDialH5 instance;

    public static OSETDialH5 getInstance() {
        if (instance == null) {
            instance = new OSETDialH5();
        }
        return instance;
    }

    /**
     * Lives on the singleton, so once set it applies to every later call until it is changed or
     * the instance is replaced.
     */
    public boolean isDebug = false;

    /**
     * Returns this, so getInstance().setIsDebug(true).showLuckyTurntable(...) opens the test page
     * in one chain.
     */
    public OSETDialH5 setIsDebug(boolean isDebug){
        this.isDebug = isDebug;
        return this;
    }

    /**
     * 展示转盘抽奖页面
     */
    public void showLuckyTurntable(Activity context, String userId, String rewardId, String bannerId, String interstitialId, OSETVideoListener listener) {
        LogUtils.d("OSETDialH5", "showLuckyTurntable 进入转盘抽奖H5页面");
        // Shares AppConfig.videoListener with OSETAlmanac.showAlmanac, and whichever of them ran
        // last owns it.
        AppConfig.videoListener = listener;
        Intent intent = new Intent(context, OSETDiaH5Activity.class);
        intent.putExtra("rewardId", rewardId);
        intent.putExtra("bannerId", bannerId);
        intent.putExtra("insertId", interstitialId);
        intent.putExtra("userId", userId);
        // Only the URL differs between debug and normal mode; every other extra is the same.
        if (isDebug) {
            intent.putExtra("url", "http://roulette-test.provider.example"); // 测试
        } else {
            intent.putExtra("url", "https://roulette.provider.example"); // 线上
        }
        context.startActivity(intent);
    }

    /**
     * 验证
     */
    public void verify(String tag, OnVerifyResultListener onVerifyResultListener) {
        // Reads verify settings at call time, so it uses whatever VerifyManager holds when called.
        VerifyInfo verifyInfo = VerifyManager.getVerifyInfo();
        AdHelper.verify(verifyInfo.verifyUrl, tag, AppConfig.appKey, verifyInfo.verifySecret, onVerifyResultListener);
    }

}
