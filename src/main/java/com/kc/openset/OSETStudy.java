package com.kc.openset;

import android.app.Activity;
import android.content.Intent;

import com.kc.openset.a.AdHelper;
import com.kc.openset.activity.OSETTreasureActivity;
import com.kc.openset.c.AppConfig;
import com.kc.openset.d.VerifyInfo;
import com.kc.openset.d.VerifyManager;
import com.kc.openset.r.Logger;

/**
 * <p>学习天地调用类</p>
 */
public class OSETStudy {
    /**
     * 调用
     *
     * @param activity   主页面
     * @param rewardId   答题激励广告广告位ID
     * @param insertId   插屏广告广告位ID
     * @param bannerId   横幅广告广告位ID
     * @param answerNum  激励广告回答的问题个数
     * @param videoListener 视频广告回调
     */
    public void showStudy(Activity activity, String rewardId, String insertId, String bannerId, int answerNum, OSETVideoListener videoListener) {//开始加载
        Logger.d("OSETStudy", "进入学习天地");
        // Held in a static field so the started Activity can reach it; a later showStudy call
        // replaces it.
        AppConfig.videoListener = videoListener;//保存回调接口
        /**
         * 使用Intent调用显示学习天地的Activity
         */
        Intent intent = new Intent(activity, OSETTreasureActivity.class);
        intent.putExtra("rewardId", rewardId);
        intent.putExtra("insertId", insertId);
        intent.putExtra("bannerId", bannerId);
        // The extra key is "answerCount" and not answerNum; the receiving Activity reads it under
        // this name.
        intent.putExtra("answerCount", answerNum);
        intent.putExtra("url", "https://question.adsdk.example");//学习天地页面链接
        activity.startActivity(intent);//开始加载
    }

    /**
     * 视频二次验证
     *
     * @param rewardId 视频广告位ID
     * @param verifyListener   验证回调
     */
    public void verify(String rewardId, final OnVerifyResultListener verifyListener) {
        final VerifyInfo verifyInfo = VerifyManager.getVerifyInfo();
        // Uses the last stored verify info, so this should run after a rewarded video has
        // finished; verifyInfo is assumed to be non-null.
        AdHelper.verify(verifyInfo.requestId, rewardId, AppConfig.appKey, verifyInfo.userId, verifyListener);
    }

}
