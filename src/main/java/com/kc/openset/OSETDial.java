/*
 * Opens the lucky-wheel page and resets its count, through a lazily created singleton. show copies
 * the prize texts, the top-prize chance, three ad ids and the free and maximum counts into Intent
 * extras. It stores the listener in AppConfig.dialListener and starts OSETDialActivity. clearNum
 * passes the activity and a fixed 0 to AdHelper.clearNum.
 */
package com.kc.openset;

import android.app.Activity;
import android.content.Intent;

import com.kc.openset.helper.AdHelper;
import com.kc.openset.activity.OSETDialActivity;
import com.kc.openset.config.AppConfig;
import com.kc.openset.util.LogUtils;

/**
 * Description:转盘抽奖
 */
public class OSETDial {
    public static OSETDial instance;

    /**
     * Builds the instance on the first call and returns that same object afterwards, until the
     * public field is reset.
     */
    public static OSETDial getInstance() {
        if (instance == null) {
            instance = new OSETDial();
        }
        return instance;
    }

    /**
     * 展示转盘抽奖页面
     *
     * @param topPrizeText   top奖品文案
     * @param topPrizeChance top奖品概率
     * @param smallPrizeText 小奖品文案
     * @param bannerId     banner的OsetAdvertId
     * @param interstitial 插屏的OsetAdvertId
     * @param rewardId     激励视频的OsetAdvertId
     */
    public void show(Activity context, String topPrizeText, int topPrizeChance, String smallPrizeText, String bannerId, String interstitial, String rewardId, int freeCount, int maxCount, OSETDialListener listener) {
        LogUtils.d("OSETDial", "show 进入转盘抽奖");
        Intent intent = new Intent(context, OSETDialActivity.class);
        intent.putExtra("topPrizeStr", topPrizeText);//top 奖品文字
        intent.putExtra("topPrizeChance", topPrizeChance);//top奖品概率
        intent.putExtra("smallAwardStr", smallPrizeText);//小奖品文案
        intent.putExtra("bannerId", bannerId);
        // The interstitial id goes under the key "insertId", not under the parameter's name.
        intent.putExtra("insertId", interstitial);
        // The reward id is stored under the key "reawardId", spelled exactly this way. Intent
        // extras are looked up by exact key, so the reading side must use the same spelling.
        intent.putExtra("reawardId", rewardId);
        intent.putExtra("freeCount", freeCount);//免费次数
        intent.putExtra("maxCount", maxCount);//最大次数
        // Static handoff: each later show call replaces the listener in this field.
        AppConfig.dialListener = listener;
        context.startActivity(intent);
    }

    public void clearNum(Activity context) {
        AdHelper.clearNum(context, 0);
    }


}
