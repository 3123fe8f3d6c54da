/*
 * Starts OSETTaskCenterActivity and hands it the user id, the ad position ids and the line value
 * as string extras. The activity reads those extras by key.
 */
package com.kc.openset.content;

import android.app.Activity;
import android.content.Intent;

import com.kc.openset.activity.OSETTaskCenterActivity;
import com.kc.openset.log.Logger;

public class OSETTaskCenter {

    public static final String TAG = "OSETTaskCenter";

    public static OSETTaskCenter getInstance() {
        return new OSETTaskCenter();
    }

    /**
     * The extra keys written here must match the names OSETTaskCenterActivity reads, and any null
     * argument is stored as a null extra.
     */
    public void show(Activity activity, String rewardId, String bannerId, String insertId, String informationId, String videoContentId, String line, String userId) {
        Logger.d(TAG, "进入任务中心");
        Intent intent = new Intent(activity, OSETTaskCenterActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("rewardId", rewardId);
        intent.putExtra("bannerId", bannerId);
        intent.putExtra("insertId", insertId);
        intent.putExtra("informationId", informationId);
        intent.putExtra("videoContentId", videoContentId);
        intent.putExtra("line", line);
        activity.startActivity(intent);
    }
}
