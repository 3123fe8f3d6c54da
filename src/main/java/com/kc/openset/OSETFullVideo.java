/*
 * Loads and shows one full-screen video ad for a placement by working through a server-supplied
 * list of ad channels, one channel at a time. load stores the caller's activity and listener,
 * resets per-load state and posts the placement with a SequenceCallback built from this object.
 * loadSequence starts the first usable entry. A failed channel calls itemLoadListener.onerror,
 * which posts to retryHandler, and the handler resumes loadSequence just after that entry. A
 * successful channel records its name in loadedChannel, and showAd reads that name to pick which
 * loader to show. destroy releases the loaders and marks the object so late callbacks and showAd
 * do nothing.
 */
package com.kc.openset;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.baidu.mobads.sdk.api.FullScreenVideoAd;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.kc.openset.a.AdHelper;
import com.kc.openset.c.SequenceCallback;
import com.kc.openset.c.AppConfig;
import com.kc.openset.j.KsFullVideoListener;
import com.kc.openset.j.GdtLoader;
import com.kc.openset.j.KuaishouLoader;
import com.kc.openset.j.OpenDspLoader;
import com.kc.openset.j.BaiduLoader;
import com.kc.openset.j.OpenDspListener;
import com.kc.openset.j.GromoreLoader;
import com.kc.openset.j.SigMobHolder;
import com.kc.openset.j.ChuanshanjiaLoader;
import com.kc.openset.j.GromoreLoadListener;
import com.kc.openset.j.TtLoadListener;
import com.kc.openset.j.BaiduLoadListener;
import com.kc.openset.listener.SDKItemLoadListener;
import com.kc.openset.r.Logger;
import com.kc.openset.r.AdSwitches;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsScene;
import com.od.reward.ODFullScreenVideo;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.sigmob.sdk.base.j_2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description: 全屏视频
 */
public class OSETFullVideo {
    /**
     * Created on first use by getInstance; destroy clears it so the next getInstance builds a
     * fresh object with empty state.
     */
    public static OSETFullVideo instance = null;
    public ChuanshanjiaLoader ttItem; //穿山甲
    public GdtLoader qqItem; // 广点通
    public KuaishouLoader ksItem; // 快手
    public SigMobHolder sigmobItem; // sigmob
    public GromoreLoader gromoreItem; // GroMore
    public OSETVideoListener listener;
    public BaiduLoader baiduItem; // 百度
    public OpenDspLoader openDspItem; // OpenDsp
    /**
     * Entries are JSON objects that loadSequence reads for advertisingAgency, key and, for the
     * kuaishou channel, token.
     */
    public JSONArray sequence; // 渠道顺序
    public String userId; //用户id
    public String osetPosId;
    /**
     * Holds three kinds of value: "" means nothing is ready to show, a channel name means that
     * loader holds a loaded ad, and "destory" means destroy has run. onLoad and showAd both branch
     * on these values.
     */
    public String loadedChannel = ""; //已经加载成功的渠道
    public String requestId;
    public String advertId;
    public WeakReference<Activity> activityRef;
    /**
     * Cleared at the start of each load.
     */
    public List<Integer> excludedIndexes = new ArrayList<>();
    /**
     * Where loadSequence resumes on retry. It is set to one past the entry just tried, so it can
     * exceed the sequence length; loadSequence reduces it modulo the length.
     */
    public int sequenceIndex = 0;
    /**
     * Sets how far the loop in loadSequence may run past the list. With maxIndex 0 it stops at the
     * last entry. With maxIndex 2 and 3 entries, a start at 2 visits indexes 2, 0, 1.
     */
    public int maxIndex = 0;
    public int fallbackStage; // 为 1 时允许一次 fp 候补加载
    /**
     * Ensures at most one "fp" fallback load per load call; load resets it.
     */
    public boolean fallbackUsed;

    /**
     * Each call returns the same object until destroy sets instance back to null.
     */
    public static OSETFullVideo getInstance() {
        if (instance == null) {
            instance = new OSETFullVideo();
        }
        return instance;
    }

    /**
     * Built without a Looper argument, so its messages run on the thread that created this object.
     * A failure therefore restarts the sequence from a queued message rather than inside the
     * failing channel's callback.
     */
    public Handler retryHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // With no listener there is nobody to report to, which is the state destroy leaves
            // behind.
            if (listener == null) {
                return;
            }
            // Every channel load needs a live activity, so the retry stops with error S70070 when
            // the activity has been collected, destroyed or is finishing.
            if (activityRef == null || activityRef.get() == null || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activityRef.get().isDestroyed() || activityRef.get().isFinishing())) {
                listener.onError("S70070", "activity已经被关闭");
                return;
            }

            // Resumes at the entry after the one that failed, because loadSequence stored i + 1
            // before starting it.
            loadSequence(sequence, sequenceIndex);
        }
    };

    /**
     * Every channel loader receives this same listener, which funnels success into loadedChannel
     * and failure into a retry.
     */
    public SDKItemLoadListener itemLoadListener = new SDKItemLoadListener() {
        @Override
        public void onLoad(String channel) {
            // Keeps the destroy marker, so a load that finishes after destroy cannot make showAd
            // show anything.
            if ("destory".equals(loadedChannel)) {
                return;
            }
            loadedChannel = channel;
        }

        @Override
        public void onerror() {
            // handleMessage does not check the message's what value; any message triggers the next
            // attempt.
            retryHandler.sendEmptyMessage(1);
        }
    };

    public void load(Activity activity, String osetPosId, OSETVideoListener listener) {
        Logger.d("OSETFullVideo", "进入方法");
        // These fields are shared with the channel callbacks and the retry handler, so a new load
        // call replaces them for any load still in flight.
        this.listener = listener;
        this.activityRef = new WeakReference<>(activity);
        this.osetPosId = osetPosId;
        excludedIndexes.clear();
        fallbackUsed = false; // 每次 load 重置候补逻辑
        Logger.trace("OSETFullVideo", "httpresponse " + "调用全屏视频广告:" + osetPosId);
        Map<String, Object> map = new HashMap<>();
        map.put("appKey", AppConfig.appKey);
        map.put("advertId", osetPosId);
        // Sends the app key and placement id; the response is handled by a SequenceCallback that
        // receives this object, the activity and the listener.
        AdHelper.postRequest(activity, "https://api.adplatform.example/ad/sdk/sequence", map, new SequenceCallback(this, activity, listener));
    }

    /**
     * 厂商顺序加载
     *
     * @param sequence
     */
    public final void loadSequence(JSONArray sequence, int sequenceIndex) {
        // An empty list with maxIndex 0 skips the loop and goes straight to the fallback or the
        // S70002 error.
        int length = sequence.length();
        // Example with 3 entries, maxIndex 0 and start 1: the loop tries index 1, then 2, then
        // ends.
        for (int i = sequenceIndex; i < maxIndex + length; i++) {
            int index = i % length;
            JSONObject object = sequence.optJSONObject(index);
            String advertisingAgency = object.optString("advertisingAgency");
            String key = object.optString("key");
            String kuaishouToken = object.optString("token");
            // Stored before the load starts so that a failure reported later resumes after this
            // entry and does not retry it.
            this.sequenceIndex = i + 1;
            // Each case either starts one load and breaks to the return below, or continues to the
            // next entry when its key is empty or its switch is off. Unknown agency names are
            // skipped.
            switch (advertisingAgency) {
                case "chuanshanjia": // 穿山甲
                    if (!TextUtils.isEmpty(key) && AdSwitches.ttEnabled) {
                        Activity activity = activityRef.get();
                        if (ttItem == null) {
                            ttItem = new ChuanshanjiaLoader();
                        }
                        Logger.d("OSETFullVideo", String.format("showTT 加载穿山甲广告 requestId=%s posId=%s osetPosId=%s", requestId, key, osetPosId));
                        ttItem.init(activity);
                        AdHelper.trackRequest("http://track.adplatform.example/track/event/request", key, activity, requestId, osetPosId, 3, "chuanshanjia",
                                ttItem.requestExtra);
                        // Requests a portrait (orientation 1) ad with deep-link support, a
                        // 1080x1920 image size and the configured express width with auto height
                        // (0).
                        AdSlot slot = new AdSlot.Builder().setCodeId(key).setSupportDeepLink(true)
                                .setImageAcceptedSize(1080, 1920).setExpressViewAcceptedSize(AppConfig.expressViewWidth, 0.0F)
                                .setOrientation(1).build();
                        TTAdSdk.getAdManager().createAdNative(activity)
                                .loadFullScreenVideoAd(slot, new TtLoadListener(ttItem, activity, key, requestId, osetPosId, itemLoadListener, listener));
                    } else {
                        continue;
                    }
                    break;
                case "guangdiantong": // 广点通
                    if (!TextUtils.isEmpty(key) && AdSwitches.gdtEnabled) {
                        Activity activity = activityRef.get();
                        if (qqItem == null) {
                            qqItem = new GdtLoader();
                        }
                        Logger.d("OSETFullVideo", String.format("showQQ 加载广点通广告 requestId=%s posId=%s osetPosId=%s", requestId, key, osetPosId));
                        qqItem.load(activity, requestId, key, osetPosId, listener, itemLoadListener);
                    } else {
                        continue;
                    }
                    break;
                case "kuaishou": // 快手
                    if (!TextUtils.isEmpty(key) && AdSwitches.ksEnabled) {
                        if (this.ksItem == null) {
                            this.ksItem = new KuaishouLoader();
                        }
                        Logger.d("OSETFullVideo", String.format("showKS 加载快手广告 requestId=%s posId=%s osetPosId=%s", requestId, key, osetPosId));
                        // The token from the sequence entry is stored on the loader before init
                        // and load.
                        ksItem.token = kuaishouToken;
                        Activity activity = activityRef.get();
                        ksItem.init(activity, AppConfig.kuaishouAppId, AppConfig.kuaishouAppName);
                        // The kuaishou key must be a decimal number, because Long.valueOf throws
                        // on any other text.
                        long posId = Long.valueOf(key);
                        KsScene scene = new KsScene.Builder(posId).build();
                        AdHelper.trackRequest("http://track.adplatform.example/track/event/request", key, activity, requestId, osetPosId, 3, "kuaishou",
                                ksItem.requestExtra);
                        KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene, new KsFullVideoListener(ksItem, activity, key, requestId, osetPosId, itemLoadListener, listener));
                    } else {
                        continue;
                    }
                    break;
                case "sigmob":
                    if (!TextUtils.isEmpty(key) && AdSwitches.sigmobEnabled) {
                        if (this.sigmobItem == null) {
                            this.sigmobItem = new SigMobHolder();
                        }
                        Logger.d("OSETFullVideo", String.format("showSigMob 加载SigMob广告 requestId=%s posId=%s osetPosId=%s",
                                requestId, key, osetPosId));
                        this.sigmobItem.load(activityRef.get(), requestId, key, osetPosId, listener, itemLoadListener);
                    } else {
                        continue;
                    }
                    break;
                case "gromore":
                    if (!TextUtils.isEmpty(key) && AdSwitches.gromoreEnabled) {
                        if (this.gromoreItem == null) {
                            this.gromoreItem = new GromoreLoader();
                        }
                        Activity activity = activityRef.get();
                        // Builds the config from the current activity and applies it before each
                        // gromore load.
                        GMMediationAdSdk.updatePangleConfig(gromoreItem.buildPangleConfig(activity));
                        AdHelper.trackRequest("http://track.adplatform.example/track/event/request", key, activity, requestId, osetPosId, 3, "gromore",
                                gromoreItem.requestExtra);
                        // A new ad object replaces any earlier one, and showAd later checks
                        // isReady on this object.
                        gromoreItem.fullVideoAd = new GMFullVideoAd(activity, key);
                        GMAdSlotFullVideo slot = new GMAdSlotFullVideo.Builder().setOrientation(1).build();
                        gromoreItem.fullVideoAd.loadAd(slot, new GromoreLoadListener(gromoreItem, key, activity, requestId, osetPosId, itemLoadListener, listener));
                    } else {
                        continue;
                    }
                    break;
                case "baidu":
                    if (!TextUtils.isEmpty(key) && AdSwitches.baiduEnabled) {
                        if (this.baiduItem == null) {
                            this.baiduItem = new BaiduLoader();
                        }
                        Logger.d("OSETFullVideo", String.format("showBD 加载百度广告 requestId=%s posId=%s osetPosId=%s",
                                requestId, key, osetPosId));
                        Activity activity = activityRef.get();
                        AdHelper.trackRequest("http://track.adplatform.example/track/event/request", key, activity, requestId, osetPosId, 3, "baidu",
                                baiduItem.requestExtra);
                        BaiduLoadListener loadListener = new BaiduLoadListener(baiduItem, activity, key, requestId, osetPosId, listener, itemLoadListener);
                        (baiduItem.fullScreenVideoAd = new FullScreenVideoAd(activity, key, loadListener)).load();
                    } else {
                        continue;
                    }
                    break;
                case "opendsp":
                    if (!TextUtils.isEmpty(key) && AdSwitches.openDspEnabled) {
                        loadOpenDsp(key, "opendsp");
                    } else {
                        continue;
                    }
                    break;
                default:
                    continue;
            }
            // Reached only through a break, so exactly one channel load is in flight per call.
            return;
        }

        // Runs once every entry up to the bound has been skipped or has failed. When fallbackStage
        // is 1, one extra OpenDsp load is made under the "fp" channel name; a later failure of it
        // reaches this point again with fallbackUsed set and falls through to the error.
        if (fallbackStage == 1 && !fallbackUsed) {
            fallbackUsed = true;
            loadOpenDsp("YOUR_FALLBACK_POS_ID", "fp");
            return;
        }

        // Final failure for this load, reported only if destroy has not cleared the listener.
        if (listener != null) {
            listener.onError("S70002", "未能匹配到合适的广告");
        }
        Logger.e("OSETFullVideo", "S70002: 未能匹配到合适的广告");
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Shows whichever channel last reported success, using the activity passed here rather than
     * the one given to load.
     */
    public void showAd(Activity activity) {
        if ("destory".equals(loadedChannel)) {
            Logger.warn("showRewardError", "该广告对象已经销毁");
            return;
        }
        // Empty means no load has succeeded yet or the loaded ad has already been shown.
        if ("".equals(loadedChannel)) {
            Logger.warn("showFullError", "请先保证load成功");
            return;
        }
        switch (loadedChannel) {
            case "chuanshanjia": // 穿山甲
                if (this.ttItem != null) {
                    ttItem.show(activity);
                }
                break;
            case "guangdiantong": // 广点通
                if (qqItem != null) {
                    this.qqItem.show(activity);
                }
                break;
            case "kuaishou": // 快手
                if (ksItem != null) {
                    ksItem.show(activity);
                }
                break;
            case "sigmob":
                if (sigmobItem != null) {
                    sigmobItem.show();
                }
                break;
            case "baidu":
                if (baiduItem != null) {
                    baiduItem.show();
                }
                break;
            case "gromore":
                if (gromoreItem != null) {
                    GMFullVideoAd fullVideoAd = gromoreItem.fullVideoAd;
                    // A gromore ad is shown only when its SDK object reports ready; otherwise
                    // nothing is shown, yet the loaded state is still cleared below.
                    if (fullVideoAd != null && fullVideoAd.isReady()) {
                        gromoreItem.fullVideoAd.showFullAd(activity);
                    }
                }
                break;
            case "opendsp":
            // The fallback load uses the same OpenDsp loader, so both names show through
            // openDspItem.
            case "fp":
                if (openDspItem != null) {
                    openDspItem.show(activity);
                }
                break;
        }
        // Cleared whether or not a show happened, so each successful load is shown at most once. A
        // second showAd call logs the "load first" warning.
        loadedChannel = "";
    }

    /**
     * The from value becomes the loader's channel, which is used in the request tracking and, once
     * loaded, as the name showAd switches on.
     */
    public final void loadOpenDsp(String key, String from) {
        if (openDspItem == null) {
            openDspItem = new OpenDspLoader();
        }
        Logger.d("OSETFullVideo", String.format("showOpenDsp 加载OpenDsp广告 requestId=%s key=%s osetPosId=%s",
                requestId, key, osetPosId));
        // The returned loader, not openDspItem itself, carries the channel, the request extras and
        // the new ODFullScreenVideo used by the listener.
        OpenDspLoader dspLoader = openDspItem.withChannel(from);
        Activity activity = activityRef.get();
        AdHelper.trackRequest("http://track.adplatform.example/track/event/request", key, activity, requestId, osetPosId, 3, dspLoader.channel, dspLoader.requestExtra);
        (dspLoader.fullScreenVideo = new ODFullScreenVideo()).showFullScreenVideo(key,
                new OpenDspListener(dspLoader, activity, listener, key, requestId, osetPosId, itemLoadListener));
    }


    /**
     * 销毁资源
     */
    public void destroy() {
        // Ad objects that offer destroy() are destroyed first; the others only have their
        // references dropped.
        if (sigmobItem != null) {
            j_2 videoAd = sigmobItem.videoAd;
            if (videoAd != null) {
                videoAd.destroy();
                sigmobItem.videoAd = null;
            }
        }
        if (ttItem != null) {
            if (ttItem.fullScreenVideoAd != null) {
                ttItem.fullScreenVideoAd = null;
            }
        }
        if (qqItem != null) {
            UnifiedInterstitialAD interstitialAD = qqItem.interstitialAD;
            if (interstitialAD != null) {
                interstitialAD.destroy();
                qqItem.interstitialAD = null;
            }
        }

        if (ksItem != null) {
            if (ksItem.fullScreenVideoAd != null) {
                ksItem.fullScreenVideoAd = null;
            }
        }

        sigmobItem = null;
        ksItem = null;
        ttItem = null;
        qqItem = null;
        // The next getInstance call builds a new object, while callers that still hold this one
        // see it in the destroyed state.
        instance = null;
        // Drops any queued retry so that loadSequence cannot start a new channel after destroy.
        retryHandler.removeCallbacksAndMessages(null);
        // onLoad and showAd both check for this marker, which blocks late successes and show
        // calls.
        loadedChannel = "destory";
        // A retry message already being handled also returns early once the listener is null.
        listener = null;
    }
}
