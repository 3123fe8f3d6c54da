/*
 * Requests Draw feed ads for one placement by first fetching an ordered list of ad network entries
 * from the sequence endpoint, then trying those entries one at a time until one network accepts
 * the request. show stores the call's parameters, resets the position and posts the request. A
 * successful, non-empty reply saves adData and requestId and sends a message to handler, which
 * checks that the listener and activity are still usable and then calls loadAds from the saved
 * index. loadAds starts the first usable entry and returns, leaving the outcome to that network's
 * listener. When that network fails, loadListener sends another message so the walk resumes at the
 * next entry; errors at every stage reach the caller through listener.onError.
 */
package com.kc.openset;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.kc.openset.common.CommonUtils;
import com.kc.openset.config.SdkConfig;
import com.kc.openset.listener.SDKItemLoadListener;
import com.kc.openset.loader.ChuanshanjiaDrawListener;
import com.kc.openset.loader.ChuanshanjiaLoader;
import com.kc.openset.loader.GdtLoader;
import com.kc.openset.loader.GdtNativeListener;
import com.kc.openset.loader.GromoreDrawLoader;
import com.kc.openset.loader.GromoreLoadCallback;
import com.kc.openset.loader.GromoreLoader;
import com.kc.openset.loader.KuaishouDrawListener;
import com.kc.openset.loader.KuaishouLoader;
import com.kc.openset.util.LogUtil;
import com.kc.openset.util.SdkState;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsScene;
import com.qq.e.ads.nativ.NativeUnifiedAD;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class: OSETDrawInformation
 * Description: Draw信息流广告，按下发的顺序依次尝试各广告平台
 */
public class OSETDrawInformation {
    /**
     * Held weakly so this object does not keep the activity alive; handler reports an error
     * instead of loading once the reference is cleared or the activity is finishing or destroyed.
     */
    public WeakReference<Activity> activityRef;
    /**
     * Each network loader is created on first use and then reused by later retries and later show
     * calls on the same instance.
     */
    public KuaishouLoader kuaishouLoader;
    public ChuanshanjiaLoader chuanshanjiaLoader;
    public GdtLoader gdtLoader;
    public GromoreLoader gromoreLoader;
    /**
     * Entries from the sequence reply; each is read for advertisingAgency, key and token.
     */
    public JSONArray adData;
    /**
     * Position of the next entry to try; loadAds sets it before every attempt and show resets it
     * to 0.
     */
    public int index = 0;
    /**
     * Added to the entry count to form the loop's upper bound; with 0 the walk ends after the last
     * entry, so each entry is tried at most once.
     */
    public int offset = 0;
    public int adNums;
    public int width;
    public int height;
    public OSETDrawInformationListener listener;
    public String osetPosId;
    public String requestId;
    public String userId;

    /**
     * The no-argument constructor binds to the looper of the thread that built this instance, so
     * loadAds runs there rather than on the HTTP callback thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (listener == null) {
                return;
            }

            // The destroyed check needs API 17, so older devices rely on the finishing check
            // alone.
            if (activityRef == null || activityRef.get() == null || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activityRef.get().isDestroyed()) || activityRef.get().isFinishing()) {
                listener.onError("S70070", "activity\u5df2\u7ecf\u88ab\u5173\u95ed");
                return;
            }
            // Passing the saved index makes each retry continue after the entry that just failed.
            loadAds(adData, index);
        }
    };

    /**
     * Builds a fresh object on every call; nothing is shared between instances.
     */
    public static OSETDrawInformation getInstance() {
        return new OSETDrawInformation();
    }

    /**
     * Walks entries from index up to offset plus size and starts the first one whose key is
     * non-empty and whose SDK is available. Example with three entries and offset 0: a call with
     * index 0 tries entry 0; if it fails, the retry calls with index 1, and so on until index
     * reaches 3.
     */
    public final void loadAds(JSONArray adData, int index) {
        String requestId;
        int size = adData.length();
        int all = offset + size;
        // 该数字决定请求广告循环的次数
        for (JSONObject json; index < all; index++) {
            // The modulo wraps positions past the end back to the start of the array, which only
            // matters when offset is above 0.
            json = adData.optJSONObject(index % size);
            // Written before the attempt so that a failure from this entry makes the retry start
            // one past it, e.g. trying entry 0 stores 1.
            this.index = index + 1;//避免重复调用赋新值
            String advertisingAgency = json.optString("advertisingAgency");
            String key = json.optString("key");
            String token = json.optString("token");
            requestId = this.requestId;
            // An unknown agency, an empty key or an unavailable SDK hits break and the loop moves
            // on to the next entry.
            switch (advertisingAgency) {
                case "gromore":
                    if (!TextUtils.isEmpty(key) && SdkState.gromoreAvailable) {

                        if (gromoreLoader == null) {
                            gromoreLoader = new GromoreLoader();
                        }
                        Activity activity = activityRef.get();
                        // The Pangle configuration is refreshed for the current activity before
                        // any request is made through the mediation SDK.
                        GMMediationAdSdk.updatePangleConfig(gromoreLoader.getPangleConfig(activity));
                        CommonUtils.trackAdEvent("http://stats.adserver.example/track/event/request", key, activity, requestId, osetPosId, 6, "gromore", gromoreLoader.userId);
                        GromoreLoadCallback callback = new GromoreLoadCallback(gromoreLoader, activity, loadListener, key, requestId, osetPosId, listener);
                        GromoreDrawLoader drawLoader = new GromoreDrawLoader(activity, adNums, width, height, callback);
                        // Kept on the shared loader so the draw loader stays reachable while its
                        // request or config wait is pending.
                        gromoreLoader.drawLoader = drawLoader;
                        drawLoader.adUnitId = key;
                        // 配置未加载完成时，等待配置回调后再请求
                        if (GMMediationAdSdk.configLoadSuccess()) {
                            drawLoader.load(key);
                        } else {
                            GMMediationAdSdk.registerConfigCallback(drawLoader.configCallback);
                        }
                        return;
                    }
                    break;
                case "guangdiantong":
                    if (!TextUtils.isEmpty(key) && SdkState.guangdiantongAvailable) {
                        if (gdtLoader == null) {
                            gdtLoader = new GdtLoader();
                        }
                        LogUtil.d("OSETDrawInformation", String.format("showTT \u52a0\u8f7d\u5e7f\u70b9\u901a\u5e7f\u544a key=%s requestId=%s osetPosId=%s adNums=%s", key, requestId, osetPosId, adNums));
                        Activity activity = activityRef.get();
                        CommonUtils.trackAdEvent("http://stats.adserver.example/track/event/request", key, activity, requestId, osetPosId, 6, "guangdiantong", gdtLoader.userId);
                        GdtNativeListener nativeListener = new GdtNativeListener(gdtLoader, key, activity, requestId, osetPosId, listener, loadListener);
                        NativeUnifiedAD ad = new NativeUnifiedAD(activity, key, nativeListener);
                        // Sets the accepted video length range of 15 to 60 before asking for
                        // adNums ads.
                        ad.setMaxVideoDuration(60);
                        ad.setMinVideoDuration(15);
                        ad.loadData(adNums);
                        return;
                    }
                    break;
                case "chuanshanjia":
                    if (!TextUtils.isEmpty(key) && SdkState.chuanshanjiaAvailable) {

                        if (chuanshanjiaLoader == null) {
                            chuanshanjiaLoader = new ChuanshanjiaLoader();
                        }
                        LogUtil.d("OSETDrawInformation", String.format("showTT \u52a0\u8f7d\u5e7f\u70b9\u901a\u5e7f\u544a posId=%s requestId=%s osetPosId=%s adNums=%s width=%s height=%s", key, requestId, osetPosId, adNums, width, height));
                        Activity activity = activityRef.get();
                        // The loader is initialised with this activity before the ad manager
                        // creates its native request object.
                        chuanshanjiaLoader.init((Context) activity);
                        CommonUtils.trackAdEvent("http://stats.adserver.example/track/event/request", key, activity, requestId, osetPosId, 6, "chuanshanjia", chuanshanjiaLoader.userId);
                        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity);
                        // 请求数量限制在 1 到 3 之间
                        int adCount = 3;
                        if (adNums < 1) {
                            adCount = 1;
                        } else if (adNums <= 3) {
                            adCount = adNums;
                        }
                        // width and height are converted from dp to pixels before being set as the
                        // accepted express view size.
                        adNative.loadExpressDrawFeedAd(new AdSlot.Builder().setCodeId(key)
                                .setExpressViewAcceptedSize(CommonUtils.dp2px((Context) activity, (float) width),
                                        CommonUtils.dp2px((Context) activity, (float) height)).setAdCount(adCount).build(),
                                new ChuanshanjiaDrawListener(chuanshanjiaLoader, activity, key, requestId, osetPosId, loadListener, listener));
                        return;
                    }
                    break;
                case "kuaishou":
                    if (!TextUtils.isEmpty(key) && SdkState.kuaishouAvailable) {
                        if (kuaishouLoader == null) {
                            kuaishouLoader = new KuaishouLoader();
                        }
                        // The entry's token is stored on the loader before it is initialised and
                        // the request is made.
                        kuaishouLoader.token = token;
                        LogUtil.d("OSETDrawInformation", String.format("showTT \u52a0\u8f7d\u5e7f\u70b9\u901a\u5e7f\u544a posId=%s requestId=%s osetPosId=%s adNums=%s token=%s", key, requestId, osetPosId, adNums, token));
                        Activity activity = activityRef.get();
                        kuaishouLoader.init(activity, SdkConfig.kuaishouAppId, SdkConfig.kuaishouAppName);
                        CommonUtils.trackAdEvent("http://stats.adserver.example/track/event/request", key, activity, requestId, osetPosId, 6, "kuaishou", kuaishouLoader.userId);
                        // The key is parsed as the numeric position id that the scene builder
                        // needs.
                        long posId = Long.valueOf(key);
                        KsScene scene = new KsScene.Builder(posId).adNum(adNums).build();
                        KsAdSDK.getLoadManager().loadDrawAd(scene, new KuaishouDrawListener(kuaishouLoader, activity, key, requestId, osetPosId, loadListener, listener));
                        return;
                    }
                    break;
            }
        }
        // Reached only when the loop ends without starting a request, either on the first pass or
        // after the last entry has failed.
        listener.onError("S70002", "\u672a\u80fd\u5339\u914d\u5230\u5408\u9002\u7684\u5e7f\u544a");
        LogUtil.e("OSETDrawInformation", "S70002 \u672a\u80fd\u5339\u914d\u5230\u5408\u9002\u7684\u5e7f\u544a");
    }

    /**
     * 调用该方法传入用户唯一标识（非必填）
     */
    public void setUserId(String userId) {
        // Later passed to the request_all tracking call made when the sequence reply arrives.
        this.userId = userId;
    }

    /**
     * 调用该方法加载广告
     */
    public void show(final Activity activity, String osetPosId, int adNums, int width, int height, final OSETDrawInformationListener listener) {
        // Saves every argument on the instance, because loadAds and the network listeners read
        // them later through fields rather than parameters.
        LogUtil.e("OSETDrawInformation", "show \u8fdb\u5165\u65b9\u6cd5");
        this.listener = listener;
        this.activityRef = new WeakReference<>(activity);
        this.osetPosId = osetPosId;
        this.adNums = adNums;
        this.width = width;
        this.height = height;
        // Resetting the index makes a repeated show start again at the first entry of the new
        // sequence.
        this.index = 0;
        Map<String, Object> hashMap = new HashMap<>();
        hashMap.put("appKey", SdkConfig.appKey);
        hashMap.put("advertId", osetPosId);
        // The request is asynchronous; both callbacks run off the UI thread, so each error path
        // posts back to it through the activity.
        CommonUtils.post(activity, "https://api.adserver.example/ad/sdk/sequence", hashMap, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError("S70001", "\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25");
                        LogUtil.e("OSETDrawInformation", "show-onFailure S70001 \u7f51\u7edc\u8bf7\u6c42\u5931\u8d25");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The body can be read only once, so it is copied to a string before the
                    // response is closed.
                    String httpresponse = response.body().string();
                    response.close();
                    LogUtil.info("OSETDrawInformation", "show-onResponse httpresponse" + httpresponse);
                    JSONObject jsonObject = new JSONObject(httpresponse);
                    final int code = jsonObject.optInt("code");
                    final String message = jsonObject.optString("message");
                    // Only code 1 counts as success; any other code is forwarded as S plus the
                    // code, together with the server's message.
                    if (code == 1) {
                        adData = jsonObject.getJSONArray("data");
                        requestId = jsonObject.optString("requestId");
                        // The aggregate request event is sent before the empty check, so it fires
                        // even when no entries come back.
                        CommonUtils.trackEvent("http://stats.adserver.example/track/event/request_all", activity, requestId, OSETDrawInformation.this.osetPosId, 6, "", userId);

                        if (adData == null || adData.length() == 0) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onError("S" + code, message);
                                    LogUtil.info("OSETDrawInformation", "show-onResponse httpresponse data\u4e3a\u7a7a S" + code + " message=" + message);
                                }
                            });
                            return;
                        }
                        // Loading goes through handler instead of calling loadAds directly, which
                        // moves it onto the handler's thread and applies the activity checks.
                        handler.sendEmptyMessage(1);
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError("S" + code, message);
                                LogUtil.info("OSETDrawInformation", "show-onResponse httpresponse S" + code + " message=" + message);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // Malformed JSON, or a code 1 reply without a data array, ends here with
                    // S71000.
                    e.printStackTrace();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError("S71000", "\u89e3\u6790\u5931\u8d25");
                            LogUtil.info("OSETDrawInformation", "show-onResponse httpresponse S71000\uff1a\u89e3\u6790\u5931\u8d25");
                        }
                    });
                }
            }
        });
    }

    /**
     * 加载广告回调
     */
    public SDKItemLoadListener loadListener = new SDKItemLoadListener() {
        // A successful load needs no step here, so the walk stops at the entry that loaded.
        @Override
        public void onLoad(String advertisingAgency) {
        }

        // Queues another handler message so loadAds resumes at the saved index; once no entries
        // remain, the caller gets S70002.
        @Override
        public void onerror() {
            handler.sendEmptyMessage(1);
        }
    };

}
