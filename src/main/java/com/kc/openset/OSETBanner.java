/*
 * Loads a banner ad into the caller's container. It asks a sequence endpoint for an ordered list
 * of ad sources and tries them one at a time. show resets the run state and posts appKey and
 * advertId. On code 1 with a non-empty data array, it stores the array, requestId and
 * full_padding, then sends message 1 to handler. handleMessage checks that the activity is still
 * alive and calls loadAd from currentIndex. loadAd starts the first usable source; that loader's
 * failure returns through loadListener.onerror, which sends message 1 again to resume after it.
 * Errors reach the caller's OSETListener as codes prefixed with S.
 */
package com.kc.openset;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.kc.openset.helper.AdHelper;
import com.kc.openset.config.ConfigItem;
import com.kc.openset.config.AppConfig;
import com.kc.openset.loader.GdtLoader;
import com.kc.openset.loader.KuaishouLoader;
import com.kc.openset.loader.OpenDspLoader;
import com.kc.openset.loader.GromoreLoader;
import com.kc.openset.loader.ChuanshanjiaLoader;
import com.kc.openset.loader.IFlyBannerLoader;
import com.kc.openset.listener.SDKItemLoadListener;
import com.kc.openset.util.LogUtils;
import com.kc.openset.util.AdSwitches;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OSETBanner {
    /**
     * Single shared instance. All per-request state below lives on it, so a second show overwrites
     * the state of a banner that is still loading.
     */
    public static OSETBanner instance;
    /**
     * Each loader is created the first time its channel is chosen and reused on later requests.
     */
    public ChuanshanjiaLoader chuanshanjiaLoader;
    public GdtLoader guangdiantongLoader;
    public IFlyBannerLoader iflyLoader;
    public KuaishouLoader kuaishouLoader;
    public GromoreLoader gromoreLoader;
    public OpenDspLoader openDspLoader;

    public String responseBody;
    /**
     * Activity, container and listener are held weakly. Listener calls first check get() for null,
     * so a collected listener means events are silently dropped.
     */
    public WeakReference<Activity> activityRef;
    public WeakReference<ViewGroup> containerRef;
    public WeakReference<OSETListener> listenerRef;
    public String requestId;
    public String osetPosId;
    public JSONArray adArray;
    /**
     * Added to the array length to form loadAd's loop bound. The shown code never changes it from
     * 0, so one pass reaches each entry at most once.
     */
    public int baseIndex = 0;
    /**
     * Next position in adArray to try. loadAd sets it one past each entry it examines, so a retry
     * after a failure resumes with the following source.
     */
    public int currentIndex = 0;
    public List<Integer> loadedIndexes = new ArrayList<>();
    public String userId;
    public double wHScale;
    /**
     * Value of full_padding from the response. When it is 1, one extra open-DSP request is made
     * after every listed source fails.
     */
    public int fullPadding;
    /**
     * Limits that fallback to one request per show call.
     */
    public boolean fpRequested;

    /**
     * Returns the shared instance, creating it on the first call or after destroy has cleared it.
     */
    public static OSETBanner getInstance() {
        if (instance == null) {
            instance = new OSETBanner();
        }
        return instance;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setWHScale(double scale) {
        this.wHScale = scale;
    }

    public void show(Activity activity, String osetPosId, ViewGroup container, OSETListener adListener) {
        LogUtils.d("OSETBanner", "show 进入方法");
        if (adListener != null) {
            listenerRef = new WeakReference<>(adListener);
        }
        activityRef = new WeakReference<>(activity);
        containerRef = new WeakReference<>(container);
        this.osetPosId = osetPosId;
        // Reset on every call, so each new show starts from the first source and gets a fresh
        // fallback attempt.
        fpRequested = false;

        loadedIndexes.clear();
        currentIndex = 0;
        LogUtils.a("httpresponse", "调用banner广告:" + osetPosId);
        Map<String, Object> map = new HashMap<>();
        map.put("appKey", AppConfig.appKey);
        map.put("advertId", osetPosId);
        // OkHttp runs this callback off the main thread, which is why each listener call is posted
        // through runOnUiThread.
        AdHelper.postRequest(activity, "https://api.provider.example/ad/sdk/sequence", map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listenerRef != null && listenerRef.get() != null) {
                            listenerRef.get().onError("S70001", "网络请求失败");
                        }
                    }
                });
                LogUtils.a("httpresponse", "网络错误:" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // string() reads the whole body in one go, and the response is closed as soon
                    // as it has been read.
                    responseBody = response.body().string();
                    response.close();
                    LogUtils.a("httpresponse", responseBody);
                    JSONObject object = new JSONObject(responseBody);
                    int code = object.optInt("code");
                    String message = object.optString("message");
                    // Only code 1 counts as success. Any other code is reported as S plus that
                    // code with the server message; for example, code 0 gives S0.
                    if (code == 1) {
                        adArray = object.optJSONArray("data");

                        requestId = object.optString("requestId");
                        fullPadding = object.optInt("full_padding");
                        // Records the request-level event with requestId before any source is
                        // tried. It fires even when data turns out to be empty.
                        AdHelper.trackEvent("http://track.provider.example/track/event/request_all", activity, requestId, OSETBanner.this.osetPosId, 1, "", userId);

                        // A success with no sources is still an error for the caller, and it
                        // carries the success code, so the listener receives S1.
                        if (adArray == null || adArray.length() == 0) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (listenerRef != null && listenerRef.get() != null) {
                                        listenerRef.get().onError("S" + code, message);
                                    }
                                }
                            });

                        } else {
                            // Hands off to handler instead of calling loadAd here, so loading runs
                            // on the Looper of the thread that created handler.
                            handler.sendEmptyMessage(1);
                        }
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (listenerRef != null && listenerRef.get() != null) {
                                    listenerRef.get().onError("S" + code, message);
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    // A malformed body ends the run with S71000.
                    e.printStackTrace();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listenerRef != null && listenerRef.get() != null) {
                                listenerRef.get().onError("S71000", "解析失败");
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Message 1 is the only message sent, and each one means "try the next source". If the
     * activity is gone, destroyed (API 17 and up) or finishing, the run ends with S70070 instead
     * of loading.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (activityRef == null || activityRef.get() == null || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activityRef.get().isDestroyed()) || activityRef.get().isFinishing()) {
                if (listenerRef != null && listenerRef.get() != null) {
                    listenerRef.get().onError("S70070", "activity已经被关闭");
                }
            } else {
                loadAd(adArray, currentIndex);
            }
        }
    };

    /**
     * Walks from index i up to baseIndex + len, reading entry index % len, and stops at the first
     * entry it can start. Entries are skipped when the key is empty, the AdSwitches flag is off or
     * the advertisingAgency value is unrecognized. Example with 3 entries and i = 1: it tries
     * entry 1, then entry 2, and stops there because the bound is 3.
     */
    public final void loadAd(JSONArray adArray, int i) {
        int len = adArray.length();

        for (int index = i; index < baseIndex + len; index++) {
            int id = index % len;
            JSONObject object = adArray.optJSONObject(id);
            // Set before the switch, so when the started loader later fails, handler resumes at
            // index + 1. Starting entry 0, for instance, leaves currentIndex at 1.
            currentIndex = index + 1;
            String advertisingAgency = object.optString("advertisingAgency");
            String key = object.optString("key");
            String token = object.optString("token");
            // Each recognized tag creates its loader lazily and passes the listener only if it is
            // still reachable. It then returns, leaving the next step to loadListener.
            switch (advertisingAgency) {
                case "guangdiantong":
                    if (!TextUtils.isEmpty(key) && AdSwitches.guangdiantong) {
                        if (guangdiantongLoader == null) {
                            guangdiantongLoader = new GdtLoader();
                        }
                        LogUtils.d("OSETBanner", String.format("showQQ 加载广点通广告 osetPosId=%s requestId=%s posId=%s", osetPosId, requestId, key));
                        if (listenerRef != null && listenerRef.get() != null) {
                            guangdiantongLoader.load(activityRef.get(), osetPosId, requestId, containerRef.get(), key, listenerRef.get(), loadListener);
                        } else {
                            guangdiantongLoader.load(activityRef.get(), osetPosId, requestId, containerRef.get(), key, null, loadListener);
                        }
                        return;
                    }
                    break;
                case "chuanshanjia":
                    if (!TextUtils.isEmpty(key) && AdSwitches.chuanshanjia) {
                        if (chuanshanjiaLoader == null) {
                            chuanshanjiaLoader = new ChuanshanjiaLoader();
                        }
                        LogUtils.d("OSETBanner", String.format("showTT 加载穿山甲广告 osetPosId=%s requestId=%s posId=%s scale=%s", osetPosId, requestId, key, wHScale));
                        if (listenerRef != null && listenerRef.get() != null) {
                            chuanshanjiaLoader.load(activityRef.get(), osetPosId, requestId, key, containerRef.get(), wHScale, listenerRef.get(), loadListener);
                        } else {
                            chuanshanjiaLoader.load(activityRef.get(), osetPosId, requestId, key, containerRef.get(), wHScale, null, loadListener);
                        }
                        return;
                    }
                    break;
                case "kuaishou":
                    if (!TextUtils.isEmpty(key) && AdSwitches.kuaishou) {
                        if (kuaishouLoader == null) {
                            kuaishouLoader = new KuaishouLoader();
                        }
                        // This branch passes the entry's token and a ConfigItem built from this
                        // instance, plus fixed arguments 0, 200 and 1. It does not pass the
                        // container or the listener.
                        kuaishouLoader.token = token;
                        kuaishouLoader.load(activityRef.get(), osetPosId, requestId, key, 0, 200, 1, new ConfigItem(this), loadListener);
                        return;
                    }
                    break;
                case "gromore":
                    if (!TextUtils.isEmpty(key) && AdSwitches.gromore) {
                        if (gromoreLoader == null) {
                            gromoreLoader = new GromoreLoader();
                        }
                        if (listenerRef != null && listenerRef.get() != null) {
                            gromoreLoader.load(activityRef.get(), osetPosId, requestId, key, containerRef.get(), wHScale, listenerRef.get(), loadListener);
                        } else {
                            gromoreLoader.load(activityRef.get(), osetPosId, requestId, key, containerRef.get(), wHScale, null, loadListener);
                        }
                        return;
                    }
                    break;
                case "xuefei":
                    if (!TextUtils.isEmpty(key) && AdSwitches.iFly) {
                        if (iflyLoader == null) {
                            iflyLoader = new IFlyBannerLoader();
                        }
                        LogUtils.d("OSETBanner", String.format("showIFly 加载讯飞广告 osetPosId=%s requestId=%s key=%s", osetPosId, requestId, key));
                        if (listenerRef != null && listenerRef.get() != null) {
                            iflyLoader.load(activityRef.get(), osetPosId, requestId, key, containerRef.get(), listenerRef.get(), loadListener);
                        } else {
                            iflyLoader.load(activityRef.get(), osetPosId, requestId, key, containerRef.get(), null, loadListener);
                        }
                        return;
                    }
                    break;
                case "opendsp":
                    if (!TextUtils.isEmpty(key) && AdSwitches.openDsp) {
                        // Open-DSP entries go through loadOpenDsp with the "opendsp" loader.
                        loadOpenDsp(key, "opendsp");
                        return;
                    }
                    break;
            }
        }

        // 所有渠道都未加载时，补量一次
        if (fullPadding == 1 && !fpRequested) {
            fpRequested = true;
            loadOpenDsp("YOUR_FP_POS_ID", "fp");
            return;
        }

        // Final outcome when nothing could be started: S70002 goes to the listener and to the log.
        if (listenerRef != null && listenerRef.get() != null) {
            listenerRef.get().onError("S70002", "未能匹配到合适的广告");
        }
        LogUtils.e("OSETBanner", "S70002 未能匹配到合适的广告");
    }

    /**
     * Releases ad views and loaders and clears the singleton, so the next getInstance builds a
     * fresh object. The class lookup throws when that SDK class is absent, and the empty catch
     * then skips that teardown. Any other exception in that block is swallowed as well.
     */
    public void destroy() {
        try {
            Class.forName("com.iflytek.voiceads.IFLYAdSDK");
            if (iflyLoader.bannerAd != null) {
                iflyLoader.bannerAd.destroy();
                iflyLoader.bannerAd = null;
            }
        } catch (Exception e) {

        }

        if (guangdiantongLoader != null) {
            if (guangdiantongLoader.bannerView != null) {
                guangdiantongLoader.bannerView.destroy();
            }
        }
        chuanshanjiaLoader = null;
        guangdiantongLoader = null;
        iflyLoader = null;
        openDspLoader = null;
        instance = null;
        // Removes whatever ad view the loaders placed into the caller's container.
        if (containerRef != null && containerRef.get() != null) {
            containerRef.get().removeAllViews();
        }
        // Dropping pending messages stops a queued retry from calling loadAd after teardown.
        handler.removeCallbacksAndMessages(null);
        listenerRef = null;
    }

    /**
     * onLoad does nothing. Only onerror drives the flow, sending message 1 so that handler tries
     * the next source from currentIndex.
     */
    public SDKItemLoadListener loadListener = new SDKItemLoadListener() {
        @Override
        public void onLoad(String icon) {
        }

        @Override
        public void onerror() {
            handler.sendEmptyMessage(1);
        }
    };

    /**
     * Shared by the opendsp branch and the full-padding fallback. adCode selects the loader that
     * getLoader returns, and failures come back through loadListener like every other channel.
     */
    public final void loadOpenDsp(String osetKey, String adCode) {
        if (openDspLoader == null) {
            openDspLoader = new OpenDspLoader();
        }
        LogUtils.d("OSETBanner", String.format("showOpenDsp 加载openDsp广告 osetPosId=%s requestId=%s posId=%s", osetPosId, requestId, osetKey));
        if (listenerRef != null && listenerRef.get() != null) {
            openDspLoader.getLoader(adCode).load(activityRef.get(), osetPosId, requestId, containerRef.get(), osetKey, listenerRef.get(), loadListener);
        } else {
            openDspLoader.getLoader(adCode).load(activityRef.get(), osetPosId, requestId, containerRef.get(), osetKey, null, loadListener);
        }
    }
}
