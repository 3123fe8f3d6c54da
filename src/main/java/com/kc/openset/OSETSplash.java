/*
 * Shows a splash ad in a caller-supplied container by fetching an ordered list of ad sources for a
 * placement ID and trying them one at a time. `show` sends the sequence request, and a successful
 * reply is handed to `handler`, which calls `loadSequence` from `currentIndex`. `loadSequence`
 * starts the first usable entry and returns; when that source fails, the shared `itemListener`
 * posts to `handler` again, which resumes after that entry. When every entry has been passed over,
 * one fallback load may run if the server asked for it, and otherwise the caller's listener gets
 * "S70002". All progress lives in instance fields of the single shared instance, and `destroy`
 * clears them.
 */
package com.kc.openset;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.SplashAd;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;
import com.iflytek.voiceads.IFLYSplashAd;
import com.kc.openset.a.AdHelper;
import com.kc.openset.b.TextBuilder;
import com.kc.openset.c.AppConfig;
import com.kc.openset.c.ChuanShanJiaPostRunnable;
import com.kc.openset.j.BaiduLoader;
import com.kc.openset.j.BaiduSplashListener;
import com.kc.openset.j.ChuanshanjiaLoader;
import com.kc.openset.j.GdtLoader;
import com.kc.openset.j.GromoreLoader;
import com.kc.openset.j.GromoreSplashListener;
import com.kc.openset.j.GuangDianTongSplashListener;
import com.kc.openset.j.IFlyBannerLoader;
import com.kc.openset.j.JyrtaHolder;
import com.kc.openset.j.KuaishouLoader;
import com.kc.openset.j.KuaishouSplashListener;
import com.kc.openset.j.OpenDspLoader;
import com.kc.openset.j.OpenDspSplashListener;
import com.kc.openset.j.SigMobHolder;
import com.kc.openset.j.TuiaAdHolder;
import com.kc.openset.j.XueFeiSplashListener;
import com.kc.openset.listener.SDKItemLoadListener;
import com.kc.openset.r.AdSwitches;
import com.kc.openset.r.Logger;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsScene;
import com.od.splash.ODSplash;
import com.qq.e.ads.splash.SplashAD;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开屏广告调用类
 */
public class OSETSplash {

    /**
     * Callback from the most recent `show`. `destroy` sets it to null, after which `handler` stops
     * advancing the sequence.
     */
    public OSETListener osetListener;

    /**
     * Held weakly so a pending load does not keep the screen alive. Each loader is given whatever
     * these refer to at the moment it starts.
     */
    public WeakReference<Activity> activityRef;
    public WeakReference<ViewGroup> containerRef;
    public String posId;//广告位ID

    public String requestId;

    /**
     * Raw text of the last sequence reply, kept only as a field.
     */
    public String responseBody;
    /**
     * Entries in server order. Each entry is read for "advertisingAgency", "key" and "token".
     */
    public JSONArray adSequence;
    /**
     * A value of 1 enables the single fallback load in `loadSequence` after every entry has been
     * tried.
     */
    public int fullPadding;
    /**
     * Guards the fallback so it runs at most once per `show`.
     */
    public boolean fallbackTried;
    /**
     * Position of the next entry to try. `loadSequence` stores it before starting each source, so
     * a retry from `handler` resumes after the entry that just failed.
     */
    public int currentIndex = 0;
    /**
     * Added to the sequence length to form the loop bound. Nothing here ever changes it from 0.
     */
    public int startOffset = 0;

    /**
     * Per-source loaders are created on first use and then reused for later attempts and later
     * `show` calls, until `destroy` clears them.
     */
    public GdtLoader guangDianTongHolder;
    public ChuanshanjiaLoader chuanShanJiaHolder;
    public SigMobHolder sigMobHolder;
    public KuaishouLoader kuaishouHolder;
    public IFlyBannerLoader xueFeiHolder;
    public OpenDspLoader openDspHolder;
    public TuiaAdHolder tuiaHolder;
    public JyrtaHolder jyrtaHolder;
    public GromoreLoader gromoreHolder;
    public BaiduLoader baiduHolder;

    public static OSETSplash sOSETSplash;

    /**
     * Creates the shared instance on first call. After `destroy` sets `sOSETSplash` to null, the
     * next call builds a fresh instance.
     */
    public static OSETSplash getInstance() {
        return sOSETSplash == null ? sOSETSplash = new OSETSplash() : sOSETSplash;
    }

    /**
     * The no-argument `Handler` binds to the looper of the thread that builds the instance. Every
     * message is treated the same way regardless of `what`: it continues the sequence.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (osetListener == null) {
                return;
            }
            // Stops the chain and reports "S70070" if the activity is gone, finishing, or (on API
            // 17 and above) destroyed, so no source is started against a dead screen.
            if (activityRef == null || activityRef.get() == null || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activityRef.get().isDestroyed()) || activityRef.get().isFinishing()) {
                osetListener.onError("S70070", "activity已经被关闭");
                return;
            }
            // Resumes from the saved position rather than from 0.
            loadSequence(adSequence, currentIndex);
        }
    };

    /**
     * 开屏调用
     *
     * @param activity 防止内存泄漏，请尽量使用弱引用 WeakReference
     * @param parent   广告容器
     * @param advertId 广告位ID
     * @param listener 广告回调
     */
    public void show(Activity activity, ViewGroup parent, String advertId, @NonNull OSETListener listener) {
        Logger.d("OSETSplash", "show 进入方法");
        // Resets the index and the fallback flag so a repeated `show` walks the new sequence from
        // the start. `startOffset` is not reset.
        this.osetListener = listener;
        this.activityRef = new WeakReference<>(activity);
        this.containerRef = new WeakReference<>(parent);
        this.posId = advertId;
        this.currentIndex = 0;
        this.fallbackTried = false;

        /**
         * 定义请求参数
         */
        Logger.log("OSETSplash", "show httpResponse " + "调用开屏广告:" + advertId);
        Map<String, Object> map = new HashMap<>();
        map.put("appKey", AppConfig.appKey);//APPKEY
        map.put("advertId", posId);//广告位ID
        /**
         * 服务器端API连接
         * map-请求参数
         */
        AdHelper.sendRequest(activity, "https://api.adsdk.example/ad/sdk/sequence", map, new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, final IOException e) {
                /**
                 * 网络错误
                 */
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Network failure is reported as "S70001". Like every error reported from
                        // this callback, it is sent through `runOnUiThread` because the callback
                        // may run off the UI thread.
                        listener.onError("S70001", "网络请求失败");
                    }
                });
                Logger.log("OSETSplash", "show-onFailure httpResponse 网络错误:" + e.getMessage());
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                try {
                    // The body can be read only once, so it is stored before the response is
                    // closed.
                    responseBody = response.body().string();
                    response.close();
                    Logger.log("OSETSplash", "show-onResponse httpResponse " + responseBody);
                    JSONObject jsonObject = new JSONObject(responseBody);
                    final int code = jsonObject.optInt("code");
                    final String message = jsonObject.optString("message");
                    // Only code 1 means success. Any other code is reported as "S" followed by the
                    // code, with the server's message; for example, code 4 becomes "S4".
                    if (code == 1) {
                        adSequence = jsonObject.optJSONArray("data");
                        fullPadding = jsonObject.optInt("full_padding");
                        /**
                         *服务器生成的每次请求的唯一标识码
                         */
                        requestId = jsonObject.optString("requestId");
                        // Records the overall request with type 0 and whatever `setUserId` last
                        // stored, which may be null.
                        AdHelper.track("https://track.adsdk.example/track/event/request_all", activity, requestId, posId, 0, "", userId);

                        // An empty or missing "data" list is reported with the success code, for
                        // example "S1", not as "S70002".
                        if (adSequence == null || adSequence.length() == 0) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onError(TextBuilder.of("S").append(code).toString(), message);
                                }
                            });
                        } else {
                            // Posts to `handler` instead of calling `loadSequence` directly, so
                            // the first source starts on the handler's thread after the liveness
                            // check.
                            handler.sendEmptyMessage(1);

                        }
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError(TextBuilder.of("S").append(code).toString(), message);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // Malformed JSON is reported as "S71000". The tracking call is skipped in that
                    // case.
                    e.printStackTrace();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError("S71000", "解析失败");
                            Logger.e("OSETSplash", "show-onResponse S71000 解析失败");
                        }
                    });
                }
            }
        });
    }

    /**
     * Passed to every loader. `onLoad` does nothing; `onerror` posts to `handler`, which re-enters
     * `loadSequence` at `currentIndex`.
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
     * Returns as soon as one source has been started. Entries with an unknown agency, an empty
     * key, or a disabled switch fall through to the next entry in the same loop. The loop does not
     * wait for a load to finish.
     */
    public final void loadSequence(JSONArray adSequence, int index) {
        JSONArray sequence = adSequence;
        int len = sequence.length();
        String agency;
        String key;
        String token;
        // With `startOffset` 0 and three entries, the bound is 3. A call with index 1 tries
        // entries 1 and 2 at most, then goes on to the fallback check.
        while (index < startOffset + len) {
            // The modulo wraps indices past the end back to the start, which only matters when
            // `startOffset` is non-zero.
            JSONObject jsonObject = sequence.optJSONObject(index % len);
            index++;
            // Saved before the load starts, so that `itemListener.onerror` continues at the next
            // entry and never retries this one.
            currentIndex = index;

            agency = jsonObject.optString("advertisingAgency");
            key = jsonObject.optString("key");
            token = jsonObject.optString("token");
            switch (agency) {
                case "xuefei":
                    if (!TextUtils.isEmpty(key) && AdSwitches.xuefeiEnabled) {
                        if (xueFeiHolder == null) {
                            xueFeiHolder = new IFlyBannerLoader();
                        }
                        Logger.d("OSETSplash", String.format("加载xuefei广告 osetPosId=%s requestId=%s key=%s", posId, requestId, key));
                        IFlyBannerLoader xueFei = xueFeiHolder;
                        Activity act = activityRef.get();
                        ViewGroup block = containerRef.get();
                        AdHelper.track("https://track.adsdk.example/track/event/request", act, requestId, posId, 0, "xuefei", xueFei.userId);
                        // The listener receives the loader, the container and `itemListener`, so
                        // the outcome of this load is reported through those objects.
                        xueFei.splashAd = new IFLYSplashAd(act, key, new XueFeiSplashListener(xueFei, act, requestId, posId, osetListener, block, key, itemListener));
                        xueFei.splashAd.setParameter("oaid", AppConfig.getOaid(act));
                        xueFei.splashAd.setParameter("count_down", 5);
                        xueFei.splashAd.setParameter("download_alert", Boolean.TRUE);
                        xueFei.splashAd.setParameter("debug_mode", Boolean.TRUE);
                        xueFei.splashAd.loadAd();
                        return;
                    }
                    break;
                case "opendsp":
                    if (!TextUtils.isEmpty(key) && AdSwitches.openDspEnabled) {
                        loadOpenDsp(key, "opendsp");
                        return;
                    }
                    break;
                case "sigmob":
                    if (!TextUtils.isEmpty(key) && AdSwitches.sigmobEnabled) {
                        if (sigMobHolder == null) {
                            sigMobHolder = new SigMobHolder();
                        }
                        Logger.d("OSETSplash", String.format("加载SigMob广告 osetPosId=%s requestId=%s posId=%s", posId, requestId, key));
                        sigMobHolder.loadSplash(activityRef.get(), posId, requestId, containerRef.get(), key, osetListener, itemListener);
                        return;
                    }
                    break;
                case "jyrta":
                    // No feature switch is checked here. The key only has to be non-empty, and the
                    // placement ID `posId` is passed instead of the entry's key.
                    if (!TextUtils.isEmpty(key)) {
                        String codeid = posId;
                        if (jyrtaHolder == null) {
                            jyrtaHolder = new JyrtaHolder();
                        }
                        Logger.d("OSETSplash", String.format("加载jyrta广告 osetPosId=%s requestId=%s key=%s", posId, requestId, codeid));
                        jyrtaHolder.loadSplash(activityRef.get(), containerRef.get(), codeid, osetListener, itemListener);
                        return;
                    }
                    break;
                case "tuia":
                    if (!TextUtils.isEmpty(key) && AdSwitches.tuiaEnabled) {
                        if (tuiaHolder == null) {
                            tuiaHolder = new TuiaAdHolder();
                        }
                        Logger.d("OSETSplash", String.format("加载tuia广告 osetPosId=%s requestId=%s key=%s", posId, requestId, key));
                        // Returns without passing the activity, container or listeners, so the
                        // sequence does not advance from here through `itemListener`.
                        tuiaHolder.load();
                        return;
                    }
                    break;
                case "chuanshanjia":
                    if (!TextUtils.isEmpty(key) && AdSwitches.chuanshanjiaEnabled) {
                        Activity act = activityRef.get();
                        final ViewGroup block = containerRef.get();
                        if (chuanShanJiaHolder == null) {
                            chuanShanJiaHolder = new ChuanshanjiaLoader();
                        }
                        // A width of 0 means the container has not been laid out yet. The load is
                        // posted to the view queue through `ChuanShanJiaPostRunnable`, and the
                        // loop still returns immediately.
                        if (block.getWidth() == 0) {
                            block.post(new ChuanShanJiaPostRunnable(this, key, act, block));
                        } else {
                            Logger.d("OSETSplash", String.format("加载穿山甲广告 osetPosId=%s requestId=%s id=%s", posId, requestId, key));
                            chuanShanJiaHolder.loadSplash(act, posId, requestId, key, block, osetListener, itemListener);
                        }
                        return;
                    }
                    break;
                case "guangdiantong":
                    if (!TextUtils.isEmpty(key) && AdSwitches.gdtEnabled) {
                        Activity act = activityRef.get();
                        if (guangDianTongHolder == null) {
                            guangDianTongHolder = new GdtLoader();
                        }
                        Logger.d("OSETSplash", String.format("加载广点通广告 osetPosId=%s requestId=%s posId=%s", posId, requestId, key));
                        GdtLoader gdt = guangDianTongHolder;
                        ViewGroup block = containerRef.get();
                        AdHelper.trackWithKey("https://track.adsdk.example/track/event/request", key, act, requestId, posId, 0, "guangdiantong", gdt.userId);
                        GuangDianTongSplashListener splashListener = new GuangDianTongSplashListener(gdt, act, key, requestId, posId, osetListener, itemListener, block);
                        // The 2500 passed to the constructor is handed to the SDK's splash
                        // constructor. `fetchAdOnly` requests the ad without showing it here.
                        gdt.splashAd = new SplashAD(act, key, splashListener, 2500);
                        gdt.splashAd.fetchAdOnly();
                        return;
                    }
                    break;
                case "kuaishou":
                    if (!TextUtils.isEmpty(key) && AdSwitches.kuaishouEnabled) {
                        if (kuaishouHolder == null) {
                            kuaishouHolder = new KuaishouLoader();
                        }
                        Logger.d("OSETSplash", String.format("加载快手广告 osetPosId=%s requestId=%s key=%s token=%s", posId, requestId, key, token));
                        KuaishouLoader kuaishou = kuaishouHolder;
                        // The token from this entry is stored on the shared loader before its
                        // listener is built.
                        kuaishou.token = token;
                        Activity act = activityRef.get();
                        ViewGroup block = containerRef.get();
                        kuaishou.init(act, AppConfig.kuaishouAppId, AppConfig.kuaishouAppName);
                        AdHelper.trackWithKey("https://track.adsdk.example/track/event/request", key, act, requestId, posId, 0, "kuaishou", kuaishou.userId);
                        // `Long.valueOf` throws `NumberFormatException` on a non-numeric key. That
                        // exception is not caught in this method.
                        long scenePosId = Long.valueOf(key);
                        KsScene scene = new KsScene.Builder(scenePosId).build();
                        // Writes an empty value under "oset_ks_splash_close" before each load.
                        AdHelper.saveString(act, "oset_ks_splash_close", "");
                        KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new KuaishouSplashListener(kuaishou, act, key, requestId, posId, itemListener, osetListener, block));
                        return;
                    }
                    break;
                //百度
                case "baidu":
                    if (!TextUtils.isEmpty(key) && AdSwitches.baiduEnabled) {
                        if (baiduHolder == null) {
                            baiduHolder = new BaiduLoader();
                        }
                        Logger.d("OSETSplash", String.format("加载百度广告 osetPosId=%s requestId=%s key=%s", posId, requestId, key));
                        BaiduLoader baidu = baiduHolder;
                        Activity act = activityRef.get();
                        ViewGroup block = containerRef.get();
                        AdHelper.trackWithKey("https://track.adsdk.example/track/event/request", key, act, requestId, posId, 0, "baidu", baidu.userId);
                        // The request size is the container's current size converted from pixels
                        // to dip. An unmeasured container gives 0 for both dimensions.
                        RequestParameters.Builder builder = new RequestParameters.Builder()
                                .setHeight(AdHelper.px2dip(act, block.getHeight()))
                                .setWidth(AdHelper.px2dip(act, block.getWidth()))
                                .addExtra("timeout", "3000").addExtra("fetchAd", "false")
                                .addExtra("use_dialog_frame", "true");
                        Context applicationContext = act.getApplicationContext();
                        RequestParameters parameters = builder.build();
                        BaiduSplashListener splashListener = new BaiduSplashListener(baidu, key, act, requestId, posId, itemListener, osetListener);
                        // Built with the application context, and loads and shows directly into
                        // the container.
                        new SplashAd(applicationContext, key, parameters, splashListener).loadAndShow(block);
                        return;
                    }
                    break;
                case "gromore":
                    if (!TextUtils.isEmpty(key) && AdSwitches.gromoreEnabled) {
                        if (gromoreHolder == null) {
                            gromoreHolder = new GromoreLoader();
                        }
                        GromoreLoader gromore = gromoreHolder;
                        Activity act = activityRef.get();
                        ViewGroup block = containerRef.get();
                        GMMediationAdSdk.updatePangleConfig(gromore.getPangleOption(act));
                        // Full-screen dimensions from `AppConfig` are used per dimension when the
                        // container reports 0.
                        int defaultHeight = AppConfig.screenHeight;
                        int defaultWidth = AppConfig.screenWidth;
                        // 容器尚未测量时使用默认尺寸
                        int height = block.getHeight() != 0 ? block.getHeight() : defaultHeight;
                        int width = block.getWidth() != 0 ? block.getWidth() : defaultWidth;
                        gromore.splashAd = new GMSplashAd(act, key);
                        GMAdSlotSplash slot = new GMAdSlotSplash.Builder().setImageAdSize(width, height)
                                .setSplashButtonType(1).setDownloadType(1).setSplashShakeButton(true).build();
                        AdHelper.trackWithKey("https://track.adsdk.example/track/event/request", key, act, requestId, posId, 0, "gromore", gromore.userId);
                        gromore.splashAd.loadAd(slot, new GromoreSplashListener(gromore, key, act, requestId, posId, itemListener, block, osetListener));
                        return;
                    }
                    break;
                default:
                    break;
            }
        }

        // 兜底
        if (fullPadding == 1 && !fallbackTried) {
            fallbackTried = true;
            loadOpenDsp("FALLBACK_POS_ID", "fp");
            return;
        }
        if (osetListener != null) {
            // Reached when no entry could start and no fallback remains. The listener may already
            // be null after `destroy`.
            osetListener.onError("S70002 ", "未能匹配到合适的广告");
        }
        Logger.e("OSETSplash", "S70002 未能匹配到合适的广告");
    }

    /**
     * 加载OpenDsp或兜底广告
     */
    public final void loadOpenDsp(String codeId, String platform) {
        if (openDspHolder == null) {
            openDspHolder = new OpenDspLoader();
        }
        Logger.d("OSETSplash", String.format("加载OpenDsp广告 osetPosId=%s requestId=%s posId=%s", posId, requestId, codeId));
        // `setPlatform` returns the loader, which is used for the rest of the call.
        OpenDspLoader openDsp = openDspHolder.setPlatform(platform);
        Activity activity = activityRef.get();
        ViewGroup parent = containerRef.get();
        AdHelper.trackWithKey("https://track.adsdk.example/track/event/request", codeId, activity, requestId, posId, 0, openDsp.platform, openDsp.userId);
        ODSplash.getInstance().showSplash(activity, parent, codeId, new OpenDspSplashListener(openDsp, activity, codeId, requestId, posId, osetListener, itemListener));
    }

    /**
     * 释放资源
     */
    public void destroy() {
        // Only the "xuefei" ad object is explicitly destroyed before its holder is dropped. The
        // other holders are simply set to null.
        if (xueFeiHolder != null) {
            IFLYSplashAd splashAd = xueFeiHolder.splashAd;
            if (splashAd != null) {
                splashAd.destroy();
                xueFeiHolder.splashAd = null;
            }
        }
        guangDianTongHolder = null;
        chuanShanJiaHolder = null;
        sigMobHolder = null;
        kuaishouHolder = null;
        openDspHolder = null;
        xueFeiHolder = null;
        containerRef = null;
        activityRef = null;
        // Clears the singleton, so the next `getInstance` starts from a new object with fresh
        // fields.
        sOSETSplash = null;
        jyrtaHolder = null;
        osetListener = null;
        // Drops any queued retry, so `loadSequence` cannot run after teardown from a message
        // posted earlier.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Sent with the request-level tracking call. `show` never reads it into the per-source
     * loaders.
     */
    public String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
