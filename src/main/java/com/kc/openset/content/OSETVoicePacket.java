/*
 * Fetches the ad sequence for a voice red-packet position, then hands the first usable entry to
 * VoiceAdLoader. show posts the app key and position id; the OkHttp callback parses the reply on a
 * background thread and reports errors through runOnUiThread. A good reply is routed through
 * handler, which checks the activity is still alive before calling loadVoiceAd. The activity,
 * listener, posId, adData and requestId fields are shared across these steps, and setUserId must
 * be called before show for userId to reach tracking and the loader.
 */
package com.kc.openset.content;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.kc.openset.net.AdHelper;
import com.kc.openset.config.AppConfig;
import com.kc.openset.voice.VoiceAdLoader;
import com.kc.openset.listener.OSETVoiceListener;
import com.kc.openset.log.Logger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OSETVoicePacket {

    public Activity activity;
    public OSETVoiceListener listener;
    public JSONArray adData;
    public String userId;
    public String requestId;
    public String posId;
    /**
     * Created lazily on the first matching entry and reused by later calls.
     */
    public VoiceAdLoader voiceAdLoader;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void show(final Activity activity, String posId, final OSETVoiceListener listener) {
        Logger.d("OSETVoicePacket", "show 进入语音红包");
        // These fields are stored before the request, because the handler and loadVoiceAd read
        // them later, after the response arrives.
        this.listener = listener;
        this.activity = activity;
        this.posId = posId;
        Map<String, Object> params = new HashMap<>();
        params.put("appKey", AppConfig.appKey);
        params.put("advertId", posId);
        Logger.d("OSETVoicePacket", String.format("show appKey=%s posId=%s", AppConfig.appKey, posId));
        AdHelper.postRequest(activity, "https://api.adplatform.example/ad/sdk/sequence", params, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // OkHttp calls back off the main thread, so the Toast and listener call are posted
                // to the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "网络请求失败", Toast.LENGTH_SHORT).show();
                        listener.onAdLoadError("S70001", "网络请求失败");
                        Logger.e("OSETVoicePacket", "网络请求失败 e=" + e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String result = response.body().string();
                    response.close();
                    Logger.print("OSETVoicePacket", "httpresponse " + result);
                    // A body that is not valid JSON, or a code of 1 with no "data" array, throws
                    // JSONException here or at getJSONArray and is reported as S71000.
                    JSONObject obj = new JSONObject(result);
                    final int code = obj.optInt("code");
                    final String message = obj.optString("message");
                    // Any code other than 1 is passed on as "S" + code, e.g. code 0 becomes "S0".
                    // A code of 1 with an empty array becomes "S1".
                    if (code == 1) {
                        adData = obj.getJSONArray("data");
                        requestId = obj.optString("requestId");
                        // The request-all event is tracked only when code is 1, before the
                        // emptiness check, so empty replies are tracked too.
                        AdHelper.trackEvent("http://track.adplatform.example/track/event/request_all", activity, requestId, OSETVoicePacket.this.posId, 2, "", userId);
                        if (adData == null || adData.length() == 0) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onAdLoadError("S" + code, message);
                                    Logger.e("OSETVoicePacket", "show-onResponse data为空 code=" + code + " message=" + message);
                                }
                            });
                        } else {
                            // Leaves the background thread through handler, whose handleMessage
                            // runs the activity check and loadVoiceAd.
                            handler.sendEmptyMessage(1);
                        }
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onAdLoadError("S" + code, message);
                                Logger.e("OSETVoicePacket", "show-onResponse code=" + code + " message=" + message);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onAdLoadError("S71000", "解析失败");
                            Logger.e("OSETVoicePacket", "show-onResponse code=" + "S71000" + " message=" + "解析失败");
                        }
                    });
                }
            }
        });
    }

    /**
     * Created with the no-argument constructor while the object is being built, so it uses that
     * thread's Looper. Any message value triggers a load from the current adData.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message message) {
            super.handleMessage(message);
            if (listener == null) {
                return;
            }
            // isDestroyed exists only from API 17, so older devices check only for null and
            // isFinishing. A closed activity yields S70070 and no load.
            if (activity == null || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                    && activity.isDestroyed()) || activity.isFinishing()) {
                listener.onAdLoadError("S70070", "activity已经被关闭");
                Logger.e("OSETVoicePacket", "show-onResponse code=" + "S70070" + " message=" + "activity已经被关闭");
                return;
            }
            loadVoiceAd(adData);
        }
    };

    /**
     * Scans entries in order. The first "yyhb" entry with a non-empty key is shown and ends the
     * scan; other agencies and empty keys are skipped. If no entry qualifies, S70002 is reported.
     * For example, [{agency "x"}, {agency "yyhb", key ""}] yields S70002.
     */
    public final void loadVoiceAd(JSONArray adData) {
        final int length = adData.length();
        for (int i = 0; i < length; i++) {
            JSONObject adObj = adData.optJSONObject(i);
            String advertisingAgency = adObj.optString("advertisingAgency");
            String key = adObj.optString("key");
            String token = adObj.optString("token");

            switch (advertisingAgency) {
                case "yyhb":
                    if (TextUtils.isEmpty(key)) {
                        continue;
                    }
                    // Probes for the voice SDK class by reflection. If it is absent, onAdError is
                    // sent and the method returns without the S70002 fallback.
                    try {
                        Class.forName("com.xlx.speech.voicereadsdk.entrance.SpeechVoiceSdk");
                    } catch (Exception e) {
                        listener.onAdError("没有导入 xlx_voice_ad_number.aar");
                        Logger.d("OSETVoicePacket", "showYYHB 没有导入 xlx_voice_ad_number.aar");
                        return;
                    }

                    if (voiceAdLoader == null) {
                        voiceAdLoader = new VoiceAdLoader();
                    }
                    Logger.d("OSETVoicePacket", String.format("showYYHB key=%s token=%s userId=%s requestId=%s osetPosId=%s",
                            key, token, userId, requestId, posId));
                    // init runs before userId is assigned and show is called. The same loader is
                    // re-initialised with this entry's key and token on every call.
                    voiceAdLoader.init(activity, key, token);
                    voiceAdLoader.userId = userId;
                    voiceAdLoader.show(activity, requestId, posId, listener, key);
                    return;
                default:
                    break;
            }
        }
        listener.onAdLoadError("S70002", "没有相关配置，请联系运营审核广告位");
    }
}
