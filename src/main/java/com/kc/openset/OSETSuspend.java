/*
 * Loads a floating ad into a container by fetching a source list for a placement ID and trying
 * only "hdxf" entries in order. Both network callbacks store their outcome in fields and post to
 * `handler`: what 1 continues the sequence and what 2 reports the stored error. A started "hdxf"
 * entry sends a second request, and that request's result goes to `HdxfLinkCallback`. A failure
 * reported through `itemListener` resumes the list after the entry that failed.
 */
package com.kc.openset;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.kc.openset.a.AdHelper;
import com.kc.openset.b.TextBuilder;
import com.kc.openset.c.AppConfig;
import com.kc.openset.j.HdxfHolder;
import com.kc.openset.j.HdxfLinkCallback;
import com.kc.openset.listener.OSETSuspendListener;
import com.kc.openset.listener.SDKItemLoadListener;
import com.kc.openset.r.Logger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>悬浮广告调用类</p>
 */
public class OSETSuspend {
    /**
     * The error code and message are written by the network callback and read by `handler` for
     * what 2, so they must be set before that message is posted.
     */
    public String errorMessage;
    public int errorCode;
    /**
     * Held strongly until `destory` is called. Every `HdxfHolder` receives these objects directly.
     */
    public Activity activity;
    public ViewGroup container;
    public OSETSuspendListener listener;
    //广告位ID
    public String advertId;
    //请求返回的参数
    public String requestId;
    public JSONArray adSequence;
    /**
     * The next entry to try. It is saved before each load, so a retry continues after that entry.
     */
    public int index;
    public HdxfHolder hdxfHolder;
    /**
     * The no-argument `Handler` runs on the looper of the thread that builds the object. Any
     * `what` other than 1 or 2 is ignored after the liveness check.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If the activity is missing, finishing, or destroyed (on API 17 and above), "S70070"
            // is reported for either message type.
            if (activity == null || activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
                listener.onError("S70070", "activity已经被关闭");
                return;
            }
            switch (msg.what) {
                case 1:
                    loadSequence(adSequence, index);
                    break;
                case 2:
                    // Adds the "S" prefix to the stored numeric code, so 70001 becomes "S70001".
                    listener.onError(TextBuilder.of("S").append(errorCode).toString(), errorMessage);
                    break;
            }
        }
    };

    /**
     * Shared with each `HdxfHolder`. `onerror` posts what 1, which resumes `loadSequence` at
     * `index`.
     */
    public SDKItemLoadListener itemListener = new SDKItemLoadListener() {
        @Override
        public void onLoad(String msg) {

        }

        @Override
        public void onerror() {
            handler.sendEmptyMessage(1);
        }
    };

    /**
     * Clears only the activity and the list. A retry posted after this reaches the null-activity
     * branch in `handler`.
     */
    public void destory(){
        activity = null;
        adSequence = null;
    }

    //加载悬浮广告
    public synchronized void loadSuspend(Activity activity, ViewGroup container, String advertId, OSETSuspendListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.container = container;
        this.advertId = advertId;
        this.index = 0;
        Logger.log("httpresponse", "调用悬浮广告-外:" + advertId);
        Map<String, Object> map = new HashMap<>();
        map.put("appKey", AppConfig.appKey);
        map.put("advertId", advertId);
        AdHelper.sendRequest(activity, "https://api.adsdk.example/ad/sdk/sequence", map, new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                errorCode = 70001;
                errorMessage = "网络请求失败";
                handler.sendEmptyMessage(2);
                Logger.log("httpresponse", "网络错误-外:" + e.getMessage());
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                try {
                    String responseBody = response.body().string();
                    response.close();
                    Logger.log("httpresponse", responseBody);
                    JSONObject jsonObject = new JSONObject(responseBody);
                    // On success the code stays 1 in `errorCode`, so a what 2 posted for an empty
                    // list reports "S1".
                    errorCode = jsonObject.optInt("code");
                    errorMessage = jsonObject.optString("message");
                    if (errorCode == 1) {
                        // Unlike `optJSONArray`, this throws when "data" is absent, so a missing
                        // list is reported as "S71000".
                        adSequence = jsonObject.getJSONArray("data");
                        requestId = jsonObject.optString("requestId");
                        // Type 7 is passed to the request-level tracking call here and to the
                        // per-source call below.
                        AdHelper.track("https://track.adsdk.example/track/event/request_all", activity, requestId, OSETSuspend.this.advertId, 7, "", userId);
                        if (adSequence == null || adSequence.length() == 0) {
                            handler.sendEmptyMessage(2);
                        } else {
                            handler.sendEmptyMessage(1);
                        }
                    } else {
                        handler.sendEmptyMessage(2);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    errorCode = 71000;
                    errorMessage = "解析失败";
                    handler.sendEmptyMessage(2);
                }
            }

        });
    }

    /**
     * Returns silently when the list was cleared by `destory`. It scans forward without wrapping
     * and has no fallback.
     */
    public final void loadSequence(JSONArray adSequence, int index) {
        JSONArray sequence = adSequence;
        if (sequence == null) {
            return;
        }
        String agency;
        String key;
        String token;
        int len = sequence.length();
        while (index < len) {
            JSONObject jsonObject = sequence.optJSONObject(index);
            index++;
            this.index = index;
            agency = jsonObject.optString("advertisingAgency");
            key = jsonObject.optString("key");
            token = jsonObject.optString("token");
            switch (agency) {
                case "hdxf":
                    // Both key and token must be non-empty. The token, not the key, becomes the
                    // `advertId` of the second request.
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(token)) {
                        // A new holder is built for each attempt and given every value it needs,
                        // so no state carries over from a previous attempt.
                        hdxfHolder = new HdxfHolder();
                        hdxfHolder.activity = activity;
                        hdxfHolder.container = container;
                        hdxfHolder.listener = listener;
                        hdxfHolder.itemListener = itemListener;
                        hdxfHolder.advertId = advertId;
                        hdxfHolder.requestId = requestId;
                        hdxfHolder.token = token;
                        hdxfHolder.userId = userId;
                        Logger.log("httpresponse", "调用悬浮广告-内:" + token);
                        Map<String, Object> map = new HashMap<>();
                        map.put("appKey", AppConfig.appKey);
                        map.put("advertId", token);
                        AdHelper.trackWithKey("https://track.adsdk.example/track/event/request", token, activity, requestId, advertId, 7, hdxfHolder.agency, hdxfHolder.userId);
                        // Returns right after sending. Success or failure then travels through
                        // `HdxfLinkCallback` and, on failure, through `itemListener`.
                        AdHelper.sendRequest(activity, "https://api.adsdk.example/ad/link/direct", map, new HdxfLinkCallback(hdxfHolder));
                        return;
                    }
                    break;
                default:
                    break;
            }
        }
        // Reached when no further "hdxf" entry could start, including after the last retry.
        listener.onError("S70002", "未能匹配到合适的广告");
    }

    /**
     * Copied into each new `HdxfHolder` and sent with the request-level tracking call.
     */
    public void setUserId(String userId){
        this.userId = userId;
    }

    public String userId;

}
