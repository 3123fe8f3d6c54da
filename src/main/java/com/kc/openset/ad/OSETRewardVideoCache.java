/*
 * Keeps a process-wide queue of preloaded reward-video ads and shows them on demand. startLoad
 * fetches an ordered list of ad sources from the server, and loadAd tries one entry at a time
 * through a per-source loader. The shared callback either adds the loaded ad to cachedAds and
 * requests more until cacheNumber is reached, or moves to the next entry, one fresh list, and
 * finally the fp fallback or an error. showAd pops the oldest cached ad, skips stale ones and
 * refills the cache. If nothing is cached it marks a pending show that the next successful load
 * fulfils; all of this state is mutated on the main-thread handler.
 */
package com.kc.openset.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.iBookStar.YmRewardAd;
import com.kc.openset.OSETVideoListener;
import com.kc.openset.OnVerifyResultListener;
import com.kc.openset.a.AdHelper;
import com.kc.openset.b.TextBuilder;
import com.kc.openset.c.AppConfig;
import com.kc.openset.e.CachedAd;
import com.kc.openset.j.BaiduLoader;
import com.kc.openset.j.ChuanshanjiaLoader;
import com.kc.openset.j.FpLoader;
import com.kc.openset.j.GdtLoader;
import com.kc.openset.j.GromoreLoader;
import com.kc.openset.j.JuliymRewardHolder;
import com.kc.openset.j.KuaishouLoader;
import com.kc.openset.j.OpenDspLoader;
import com.kc.openset.j.SigMobHolder;
import com.kc.openset.l.FpAdData;
import com.kc.openset.r.AdSwitches;
import com.kc.openset.r.Logger;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.od.reward.ODRewardVideo;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.sigmob.windad.rewardVideo.WindRewardVideoAd;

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
import org.json.JSONObject;

/**
 * -- 负责管理和展示缓存广告（包含缓存数量、缓存）
 * -- 根据条件请求和加载广告，将广告数据加入缓存
 * -- 负责请求和展示广告
 */
public class OSETRewardVideoCache {

    /**
     * Application context taken from the Activity in setContext, used by most loaders so a cached
     * ad does not hold an Activity.
     */
    public Context context;
    /**
     * Weak reference to the caller's Activity; only the gromore branch of loadAd loads with it,
     * and fails that entry when it is gone, finishing or destroyed.
     */
    public WeakReference<Activity> activityRef;
    /**
     * Ad-slot id sent with every sequence request and passed to each loader as the local slot, as
     * opposed to each entry's upstream "key".
     */
    public String posId = "";
    public OSETVideoListener listener;
    /**
     * Copied onto each loader at load time; changing it later does not affect ads already cached.
     */
    public boolean verify = false;                 // 是否服务端验证
    public boolean serviceReward = false;
    public String userId = "";
    /**
     * FIFO of loaded ads: onSuccess appends, showCached removes index 0, so the oldest ad is shown
     * first.
     */
    public List<CachedAd> cachedAds   = new ArrayList<>();
    /**
     * Target cache size, kept in 1..5 by setCacheNumber; onSuccess keeps requesting new sequences
     * until the cache reaches it.
     */
    public int cacheNumber = 1;
    /**
     * Set from "full_padding" in each sequence response; 1 means the fp loader is tried when the
     * list runs out or every retry has failed.
     */
    public int fullPadding = 0;
    /**
     * Main-looper handler; network callbacks post back through it so cache, cursor and flags are
     * only changed on the main thread, and destroy clears its pending tasks.
     */
    public Handler handler      = new Handler(Looper.getMainLooper());
    /**
     * Number of whole sequences that failed in a row; onFail allows one fresh sequence before
     * giving up, and a cached ad resets it to 0.
     */
    public int failCount = 0;
    /**
     * Delay in seconds before the next refill request after a success; at 0 the request is posted
     * at once.
     */
    public int delaySeconds = 0;
    /**
     * Ordered source entries of the latest sequence; loadAd walks it from index.
     */
    public JSONArray adList = null;           // 广告列表
    /**
     * True while a showAd call is waiting for an ad; it routes the next success straight to
     * display and gates whether notifyError reaches the listener.
     */
    public boolean pendingShow = false;
    /**
     * Activity captured by the waiting showAd call; onSuccess shows into it only if it is still
     * alive.
     */
    public WeakReference<Activity> pendingActivity;
    /**
     * Cursor into adList for the entry currently loading; failures advance it, a cached ad resets
     * it to 0.
     */
    public int index = 0;
    /**
     * Length of adList as last seen by loadAd; onFail compares index against adCount - 1 to know
     * whether entries remain.
     */
    public int adCount = 0;

    /**
     * A sequence whose requestId is already here is not loaded again but routed into onFail.
     */
    public final ArrayList<String> requestIds = new ArrayList<>();         // 请求过的广告平台的requestId存放于此，防止重复.
    /**
     * onFail ignores any failure whose requestId already produced a cached ad.
     */
    public final ArrayList<String> cachedRequestIds = new ArrayList<>();   // 已经缓存的广告平台的requestId存放于此，防止重复.
    /**
     * Guards against overlapping load chains: startLoad returns early while it is true, and it is
     * cleared when the cache fills, every retry is exhausted or an error is reported.
     */
    public boolean loading = false;
    /**
     * Set by the callback's onTimeOut; while set, the kuaishou entry fails immediately instead of
     * loading, and it is cleared when the cache fills or the retries are exhausted.
     */
    public boolean timedOut = false;

    /**
     * Volatile so the double-checked locking in getInstance never sees a half-built object.
     */
    public static volatile OSETRewardVideoCache instance;
    public OSETRewardVideoCache(){
        Logger.i("ssAd-OSETRewardVideoCache","OSETRewardVideoCache初始化===========================================================");
    }
    /**
     * Lazily creates the shared cache with double-checked locking; after destroy a new empty
     * instance is created on the next call.
     */
    public static OSETRewardVideoCache getInstance(){
        if (instance == null) {
            synchronized (OSETRewardVideoCache.class) {
                if (instance == null) {
                    instance = new OSETRewardVideoCache();
                }
            }
        }
        return instance;
    }

    /**
     * Drops the listener, the cached ads and any queued handler work such as a delayed refill,
     * then unpublishes the singleton so getInstance starts fresh; loaders already in flight still
     * hold the old callback.
     */
    public void destroy(){
        listener = null;
        cachedAds.clear();
        handler.removeCallbacksAndMessages(null);
        instance = null;
    }

    public String getDeviceBrand() { return Build.BRAND; }
    public String getSystemModel() { return Build.MODEL; }
    public String getSystemVersion() { return Build.VERSION.RELEASE; }

    /**
     * Clamps the requested size to 1..5, e.g. 8 becomes 5, 0 or -3 become 1, 3 stays 3.
     */
    public OSETRewardVideoCache setCacheNumber(int cacheNumber) {
        if (cacheNumber > 5) {
            this.cacheNumber = 5;
        } else if (cacheNumber < 1) {
            this.cacheNumber = 1;
        } else {
            this.cacheNumber = cacheNumber;
        }
        return this;
    }

    /**
     * Keeps only a weak reference to the Activity plus its application context; must be called
     * before startLoad, since requests and most loads use context.
     */
    public OSETRewardVideoCache setContext(Activity context) {
        this.activityRef = new WeakReference<>(context);
        this.context = activityRef.get().getApplicationContext();
        return this;
    }
    /**
     * Besides storing the listener, rebinds it on every loader already in the cache so ads loaded
     * under an earlier listener report to the new one; types not listed keep their old listener.
     */
    public OSETRewardVideoCache setOSETVideoListener(OSETVideoListener listener) {
        this.listener = listener;
        for (CachedAd cachedAd: cachedAds) {
            switch (cachedAd.type) {
                case "chuanshanjia":
                    ChuanshanjiaLoader chuanshanjia = (ChuanshanjiaLoader) cachedAd.loader;
                    if (chuanshanjia != null){
                        chuanshanjia.listener = this.listener;
                    }
                    break;
                case "gromore":
                    GromoreLoader gromore = (GromoreLoader) cachedAd.loader;
                    if (gromore != null){
                        gromore.listener = this.listener;
                    }
                    break;
                case "guangdiantong":
                    GdtLoader gdt = (GdtLoader) cachedAd.loader;
                    if (gdt != null){
                        gdt.listener = this.listener;
                    }
                    break;
                case "baidu":
                    BaiduLoader baidu = (BaiduLoader) cachedAd.loader;
                    if (baidu != null){
                        baidu.listener = this.listener;
                    }
                    break;
                case "kuaishou":
                    KuaishouLoader ks = (KuaishouLoader) cachedAd.loader;
                    if (ks != null){
                        ks.listener = this.listener;
                    }
                    break;
                case "sigmob":
                    SigMobHolder sigMob = (SigMobHolder) cachedAd.loader;
                    if (sigMob != null){
                        sigMob.listener = this.listener;
                    }
                    break;
                case "juliym":
                    JuliymRewardHolder ym = (JuliymRewardHolder) cachedAd.loader;
                    if (ym != null){
                        ym.listener = this.listener;
                    }
                    break;
                case "fp":
                    FpLoader fp = (FpLoader) cachedAd.loader;
                    if (fp != null){
                        fp.listener = this.listener;
                    }
                    break;
                case "opendsp":
                    OpenDspLoader openDsp = (OpenDspLoader) cachedAd.loader;
                    if (openDsp != null){
                        openDsp.listener = this.listener;
                    }
                    break;
                default:
                    break;
            }
        }
        return this;
    }

    public OSETRewardVideoCache setPosId(String posId) {
        this.posId = posId;
        return this;
    }

    public OSETRewardVideoCache setServiceReward(boolean serviceReward) {
        this.serviceReward = serviceReward;
        return this;
    }

    public OSETRewardVideoCache setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    /**
     * 是否服务端验证
     *
     */
    public OSETRewardVideoCache setVerify(boolean verify){
        this.verify = verify;
        return this;
    }
    /*验证广告是否有效*/
    public void verify(final String requestId, final OnVerifyResultListener listener) {
        AdHelper.verify(userId, requestId, AppConfig.appKey, posId, listener);
    }

    /**
     * Passes reload = true so the cache starts refilling after the head ad is taken.
     */
    public void showAd(Activity context){
        showCached(context, true);
    }

    /**
     * Starts a load chain only when a slot id is set, the cache is below cacheNumber and no chain
     * is running; each early return leaves loading untouched.
     */
    public void startLoad(){
        if (TextUtils.isEmpty(this.posId)) {
            Logger.i("ssAd-OSETRewardVideoCache","广告位id为空");
            return;
        }

        if (cachedAds.size() >= this.cacheNumber) {
            Logger.i("ssAd-OSETRewardVideoCache","缓存的广告数量达到最大值");
            return;
        }

        if (loading) {
            Logger.i("ssAd-OSETRewardVideoCache","正在加载并缓存视频，请勿重复请求");
            return;
        }
        // Set before the network call so a second startLoad during the request returns early.
        loading = true;
        Logger.i("ssAd-OSETRewardVideoCache","开始加载激励视频广告");
        requestSequence();
    }

    /*代理商顺序**/
    public final void requestSequence(){
        Map<String, Object> kv = new HashMap<>();
        kv.put("appKey", AppConfig.appKey);
        kv.put("advertId", posId);
        AdHelper.post(context, "https://api.adserver.example/ad/sdk/sequence", kv, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp calls back on a worker thread, so failure handling is posted to the main
                // thread before touching shared state or the listener.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loading = false;
                        Logger.i("ssAd-OSETRewardVideoCache-ssAd-http", "网络错误:" + e.getMessage());
                        notifyError(OSETRewardVideoCache.this, "S70001", "网络请求失败");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The body is read fully into a string and then the response is closed;
                    // parsing happens on the worker thread.
                    String json = response.body().string();
                    response.close();
                    Logger.i("ssAd-OSETRewardVideoCache-ssAd-http", json);
                    JSONObject obj = new JSONObject(json);
                    final int code = obj.optInt("code");
                    final String message = obj.optString("message");
                    // Only code 1 carries an ad list; any other code is reported with the server's
                    // message, e.g. code 5 becomes error code "S 5".
                    if (code == 1) {
                        // adList and fullPadding are written on the worker thread and then read by
                        // the runnable posted below.
                        adList = obj.getJSONArray("data");
                        final String requestId = obj.optString("requestId");
                        fullPadding = obj.optInt("full_padding");
                        // Records the received sequence with the tracker before any entry is
                        // loaded.
                        AdHelper.track("http://track.adserver.example/track/event/request_all",
                                context, requestId, posId, 4,
                                "", userId);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // An empty or missing list counts as a failed load and is reported
                                // through notifyError, which also clears loading.
                                if (adList == null || adList.length() == 0) {
                                    notifyError(OSETRewardVideoCache.this, String.format("S %s", code), message);
                                    return;
                                }
                                // A new requestId starts walking the list from the current index;
                                // the list is entered once per requestId.
                                if (!requestIds.contains(requestId)) {
                                    requestIds.add(requestId);
                                    loadAd(OSETRewardVideoCache.this, requestId);
                                } else {
                                    if (callback != null){
                                        // Moving index to the last entry makes onFail, which
                                        // compares it with adCount - 1, skip the remaining entries
                                        // and go to its retry-or-give-up branch.
                                        index = adList.length() - 1;
                                        callback.onFail(requestId);
                                        TextBuilder.log(new StringBuilder().append("获取到重复的--requestId="), requestId, "ssAd-OSETRewardVideoCache");
                                    }
                                }
                            }
                        });
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                notifyError(OSETRewardVideoCache.this, String.format("S %s", code), message);
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any parse failure, including a missing "data" array or a null body, ends the
                    // chain with "S71000"; loading is cleared here on the worker thread and again
                    // in notifyError.
                    e.printStackTrace();
                    loading = false;
                    Logger.e("ssAd-OSETRewardVideoCache", "S71000解析失败" + e.getMessage());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyError(OSETRewardVideoCache.this, "S71000", "解析失败");
                        }
                    });
                }
            }
        });
    }

    /*加载广告**/
    public static void loadAd(OSETRewardVideoCache instance, String requestId) {
        if (instance.adList != null) {
            // Refreshed on each call so onFail's bound matches the current list.
            instance.adCount = instance.adList.length();
            for (int i = instance.index; i < instance.adCount; i++) {
                // Stored before each attempt so the callback resumes from the entry that just
                // failed.
                instance.index = i;
                JSONObject item = instance.adList.optJSONObject(i);
                // optString returns an empty string for a missing field, so an entry without a
                // source name falls to the default case and one without "key" is skipped by the
                // emptiness check.
                String agency = item.optString("advertisingAgency");
                String posId = item.optString("key");                       // 媒体广告位id
                String token = item.optString("token");
                Logger.i("ssAd-OSETRewardVideoCache" ,"正在加载第" + i + "条数据 = " + agency);
                Logger.i("ssAd-OSETRewardVideoCache","广告位id = " + instance.posId + " ");
                switch (agency) {
                    case "guangdiantong":
                        if (!TextUtils.isEmpty(posId) && AdSwitches.gdtEnabled) {
                            GdtLoader gdt = new GdtLoader();
                            // Each new loader copies the current listener, reward flags and
                            // userId, and reports through the shared callback with this requestId.
                            gdt.listener = instance.listener;
                            TextBuilder.log(TextBuilder.append(TextBuilder.of("showQQ:  mIsServiceReward=").append(instance.serviceReward).append(" mUserId=").append(instance.userId).append(" mIsVerify="), instance.verify, " requestId=", requestId, " posId(上游广告位)=").append(posId).append(" mPosId(ss广告位)="), instance.posId, "ssAd-OSETRewardVideoCache");
                            gdt.serviceReward = instance.serviceReward;
                            gdt.userId = instance.userId;
                            gdt.load(instance.context, instance.verify, requestId, posId, instance.posId, instance.callback);
                            return;
                        }
                        break;
                    case "kuaishou":
                        if (!TextUtils.isEmpty(posId) && AdSwitches.kuaishouEnabled) {
                            KuaishouLoader ks = new KuaishouLoader();
                            ks.listener = instance.listener;
                            Logger.w( "ssAd-OSETRewardVideoCache", TextBuilder.append(TextBuilder.of("showKS:  mIsServiceReward=").append(instance.serviceReward).append(" mUserId=").append(instance.userId).append(" mIsVerify="), instance.verify, " requestId=", requestId, " posId(上游广告位)=").append(posId).append(" mPosId(ss广告位)=").append(instance.posId).append(" token=").append(token).toString());
                            // After a load timeout this entry is not tried; it is reported as
                            // failed so the walk moves on.
                            if (instance.timedOut){
                                instance.callback.onFail(requestId);
                                return;
                            }
                            ks.token = token;
                            ks.serviceReward = instance.serviceReward;
                            ks.userId = instance.userId;
                            ks.load(instance.context, instance.verify, requestId, posId, instance.posId, instance.callback);
                            return;
                        }
                        break;
                    case "baidu":
                        if (!TextUtils.isEmpty(posId) && AdSwitches.baiduEnabled) {
                            BaiduLoader baidu = new BaiduLoader();
                            baidu.listener = instance.listener;
                            Logger.w("ssAd-OSETRewardVideoCache", TextBuilder.append(TextBuilder.of("showFP:  mIsServiceReward=").append(instance.serviceReward).append(" mUserId=").append(instance.userId).append(" mIsVerify="), instance.verify, " requestId=", requestId, " mPosId(ss广告位)=").append(instance.posId).append(" key").append(posId).toString());
                            baidu.serviceReward = instance.serviceReward;
                            baidu.userId = instance.userId;
                            baidu.load(instance.context, instance.verify, requestId, posId, instance.posId, instance.callback);
                            return;
                        }
                        break;
                    case "sigmob":
                        if (!TextUtils.isEmpty(posId) && AdSwitches.sigmobEnabled) {
                            SigMobHolder sigmob = new SigMobHolder();
                            sigmob.listener = instance.listener;
                            TextBuilder.log(TextBuilder.append(TextBuilder.of("showSigMob:  mIsServiceReward=").append(instance.serviceReward).append(" mUserId=").append(instance.userId).append(" mIsVerify="), instance.verify, " requestId=", requestId, " posId(上游广告位)=").append(posId).append(" mPosId(ss广告位)="), instance.posId, "ssAd-OSETRewardVideoCache");
                            sigmob.serviceReward = instance.serviceReward;
                            sigmob.userId = instance.userId;
                            sigmob.load(instance.context, instance.verify, requestId, posId, instance.posId, instance.callback);
                            return;
                        }
                        break;
                    case "juliym":
                        if (!TextUtils.isEmpty(posId) && AdSwitches.juliymEnabled) {
                            JuliymRewardHolder ym = new JuliymRewardHolder();
                            ym.listener = instance.listener;
                            TextBuilder.log(TextBuilder.append(TextBuilder.of("showYM:  mIsServiceReward=").append(instance.serviceReward).append(" mUserId=").append(instance.userId).append(" mIsVerify="), instance.verify, " requestId=", requestId, " key=").append(posId).append(" mPosId(ss广告位)="), instance.posId, "ssAd-OSETRewardVideoCache");
                            ym.userId = instance.userId;
                            ym.serviceReward = instance.serviceReward;
                            ym.load(instance.context, instance.verify, requestId, posId, instance.posId, instance.callback);
                            return;
                        }
                        break;
                    case "gromore":
                        if (!TextUtils.isEmpty(posId) && AdSwitches.gromoreEnabled) {
                            GromoreLoader gromore = new GromoreLoader();
                            gromore.listener = instance.listener;
                            // This source loads with the Activity itself, so a missing, finishing
                            // or destroyed Activity (isDestroyed is checked only from API 17)
                            // turns the entry into a failure instead of a load.
                            if (instance.activityRef == null || instance.activityRef.get() == null || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && instance.activityRef.get().isDestroyed()) || instance.activityRef.get().isFinishing()) {
                                instance.callback.onFail(requestId);
                                return;
                            }
                            gromore.serviceReward = instance.serviceReward;
                            gromore.userId = instance.userId;
                            gromore.load(instance.activityRef.get(), instance.verify, requestId, posId, instance.posId, instance.callback);
                            return;
                        }
                        break;
                    case "chuanshanjia":
                        if (!TextUtils.isEmpty(posId) && AdSwitches.chuanshanjiaEnabled) {
                            ChuanshanjiaLoader chuanshanjia = new ChuanshanjiaLoader();
                            chuanshanjia.listener = instance.listener;
                            TextBuilder.log(TextBuilder.append(TextBuilder.of("showTT:  mIsServiceReward=").append(instance.serviceReward).append(" mUserId=").append(instance.userId).append(" mIsVerify="), instance.verify, " requestId=", requestId, " posId(上游广告位)=").append(posId).append(" mPosId(ss广告位)="), instance.posId, "ssAd-OSETRewardVideoCache");
                            chuanshanjia.serviceReward = instance.serviceReward;
                            chuanshanjia.userId = instance.userId;
                            chuanshanjia.load(instance.context, instance.verify, requestId, posId, instance.posId, instance.callback);
                            return;
                        }
                        break;
                    case "opendsp":
                        if (!TextUtils.isEmpty(posId) && AdSwitches.openDspEnabled) {
                            OpenDspLoader openDsp = new OpenDspLoader();
                            openDsp.listener = instance.listener;
                            TextBuilder.log(TextBuilder.append(TextBuilder.of("showOpenDsp:  mIsServiceReward=").append(instance.serviceReward).append(" mUserId=").append(instance.userId).append(" mIsVerify="), instance.verify, " requestId=", requestId, " key=").append(posId).append(" mPosId(ss广告位)="), instance.posId, "ssAd-OSETRewardVideoCache");
                            openDsp.serviceReward = instance.serviceReward;
                            openDsp.userId = instance.userId;
                            openDsp.setAgency("opendsp").load(instance.context, instance.verify, requestId, posId, instance.posId, instance.callback);
                            return;
                        }
                        break;
                    default:
                        // 未能匹配的广告平台，按加载失败处理
                        instance.callback.onFail(requestId);
                        return;
                }
            }
            // 循环到头，前置失败或前置没有，直接走fp兜底
            if (instance.fullPadding == 1){
                instance.showFp(requestId);
            } else {
                // Without the fallback, the run-off end counts as a failure of the last entry.
                instance.callback.onFail(requestId);
            }
        }
    }
    /**
     * Loads the fp fallback for the slot itself, with no upstream key; the result comes back
     * through the same callback as other sources.
     */
    public final void showFp(String requestId){
        FpLoader fp = new FpLoader();
        fp.listener = listener;
        TextBuilder.log(TextBuilder.append(TextBuilder.of("showFP:  mIsServiceReward=").append(serviceReward).append(" mUserId=").append(userId).append(" mIsVerify="), verify, " requestId=", requestId, " mPosId(ss广告位)="), posId, "ssAd-OSETRewardVideoCache");
        fp.userId = userId;
        fp.serviceReward = serviceReward;
        fp.load(context, verify, requestId, posId, callback);
    }
    /**
     * Tells the listener about an error only when a showAd call is waiting; failures of background
     * refills are silent. Either way it ends the current chain by clearing loading and the pending
     * show.
     */
    public static void notifyError(OSETRewardVideoCache instance, String code, String message) {
        if (instance.listener != null && instance.pendingShow) {
            instance.listener.onError(code, message);
        }
        instance.loading = false;
        instance.pendingShow = false;
    }

    /**
     * Shared result handler for all loaders and the fp fallback; it decides between caching,
     * trying the next entry, a new sequence, the fallback or an error.
     */
    public AdLoadCacheListener callback = new AdLoadCacheListener(){

        @Override
        public void onSuccess(Object loader, Object target, String type, String requestId) {
            for (CachedAd cachedAd : cachedAds) {
                // Compared by identity; a loader returning an ad object that is already queued
                // does not add a second copy, and the walk moves to the next entry instead.
                if (cachedAd.ad == target) {
                    Logger.i("ssAd-OSETRewardVideoCache",type + "广告已在缓存列表" + target);
                    index++;
                    loadAd(OSETRewardVideoCache.this, requestId);
                    return;
                }
            }
            cachedAds.add(new CachedAd(loader, target, type, requestId));
            cachedRequestIds.add(requestId);
            // A success resets the cursor and the failure streak, so the next sequence starts at
            // its first entry with a full retry.
            index = 0;
            failCount = 0;
            Logger.i("ssAd-OSETRewardVideoCache",TextBuilder.build(type ,"广告缓存成功,当前缓存的广告数量为").append(cachedAds.size()).toString());
            // Shows with reload = false because the refill is scheduled just below; showCached
            // also removes the ad just added, e.g. with cacheNumber 1 the cache goes 0 → 1 → 0 and
            // a new request is scheduled.
            if (pendingShow && pendingActivity != null){
                pendingShow = false;
                Activity activity = pendingActivity.get();
                // 判断Activity是否仍可用
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) showCached(activity, false);
                } else {
                    if (activity != null && !activity.isFinishing()) showCached(activity, false);
                }
            }
            // Checked after a possible immediate show, so the ad taken by that show is counted as
            // missing.
            if (cachedAds.size() < cacheNumber) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestSequence();
                    }
                }, delaySeconds * 1000L);
            } else {
                // Cache is full: the chain ends here and startLoad may start a new one once showAd
                // takes an ad.
                loading = false;
                timedOut = false;   // 恢复超时标识
            }
        }

        @Override
        public void onFail(String requestId) {
            // A late failure for a request that already cached an ad must not move the cursor or
            // start another chain.
            if (cachedRequestIds.contains(requestId)){
                TextBuilder.logJoined("当前requestId已被缓存---request=", requestId, "ssAd-OSETRewardVideoCache");
                return;
            }
            // E.g. with 3 entries and index 1, index becomes 2 and the third entry is tried; at
            // index 2 the list is exhausted.
            if (index < (adCount - 1)) {
                index = index + 1;
                Logger.i("ssAd-OSETRewardVideoCache", "加载失败，继续加载集合的下一条广告");
                loadAd(OSETRewardVideoCache.this, requestId);
            } else {
                index = 0;
                // E.g. with every entry failing twice: the first pass sets failCount to 1 and
                // fetches a new sequence, the second pass lands here and stops.
                if (failCount >= 1){
                    // loading is cleared before the fallback starts, so a startLoad while fp loads
                    // can begin a new chain.
                    loading = false;
                    timedOut = false;   // 恢复超时标识
                    Logger.i("ssAd-OSETRewardVideoCache", "连续加载失败的次数已达到最大");
                    if (fullPadding == 1){
                        Logger.i("ssAd-OSETRewardVideoCache", "加载FP广告");
                        showFp(requestId);
                    } else {
                        Logger.i("ssAd-OSETRewardVideoCache", "没有打开平行填充，所有广告均失败。");
                        notifyError(OSETRewardVideoCache.this, "S70002",
                                "未能匹配到合适的广告");
                    }
                } else {
                    failCount = failCount + 1;
                    // Asks for a new sequence; its requestId must differ from those already used
                    // or it goes straight back into onFail.
                    requestSequence();
                    Logger.i("ssAd-OSETRewardVideoCache","当前请求出的所有广告类型均加载失败，继续请求下一个广告集合加载广告");
                }
            }
        }

        @Override
        public void onTimeOut() {
            timedOut = true;
        }

        @Override
        public void onTimeOutData(Object loader, Object target, String type, String requestId) {

        }
    };

    /**
     * Pops the head of the cache and shows it with its own loader. When the head is missing,
     * expired or not ready it retries with the next cached ad, and with an empty cache it records
     * a pending show and starts loading. reload decides whether the cache is refilled afterwards.
     */
    public final void showCached(Activity context, boolean reload) {
        Logger.i("ssAd-OSETRewardVideoCache","showAd ： 进入方法");
        if(cachedAds.isEmpty() || cachedAds.get(0) == null){
            // A second showAd while one is already waiting is ignored, so only one pending
            // Activity is kept.
            if (this.pendingShow){
                Logger.i("ssAd-OSETRewardVideoCache","请勿重复调用showAd方法");
            } else {
                Logger.i("ssAd-OSETRewardVideoCache","没有缓存的广告，重新加载广告");
                // Set before startLoad so that, even if a chain is already running and startLoad
                // returns early, that chain's next success shows the ad.
                this.pendingShow = true;
                this.pendingActivity = new WeakReference<>(context);
                startLoad();
            }
            return;
        }
        CachedAd cachedAd = cachedAds.get(0);
        // The ad is removed before any readiness check, so an unusable ad is discarded rather than
        // retried later.
        this.cachedAds.remove(0);
        if (cachedAd == null || cachedAd.loader == null || cachedAd.ad == null){
            // Incomplete entries are dropped and the next one is tried; recursion ends at an empty
            // cache, which turns into a pending show.
            showCached(context, true);
            return;
        }
        Logger.i("ssAd-OSETRewardVideoCache","showAd ： 广告数据： " + cachedAd);
        switch (cachedAd.type) {
            case "guangdiantong":
                Logger.i("ssAd-OSETRewardVideoCache","showAd ： 展示广点通广告");
                GdtLoader gdt = (GdtLoader) cachedAd.loader;
                RewardVideoAD gdtAd = (RewardVideoAD) cachedAd.ad;
                boolean isValid = gdtAd.isValid();
                boolean hasShown = gdtAd.hasShown();
                // Shown only if still valid and not shown before; otherwise it is discarded and
                // the next cached ad is tried.
                if (isValid && !hasShown) {
                    gdt.show(context, gdtAd);
                } else {
                    Logger.e("ssAd-OSETRewardVideoCache","showAd ： 广点通广告已过期 valid=" + isValid + " hasShown=" + hasShown);
                    showCached(context, true);
                }
                break;
            case "chuanshanjia":
                Logger.i("ssAd-OSETRewardVideoCache","showAd ： 展示穿山甲广告");
                ChuanshanjiaLoader chuanshanjia = (ChuanshanjiaLoader) cachedAd.loader;
                TTRewardVideoAd chuanshanjiaAd = (TTRewardVideoAd) cachedAd.ad;
                long expirationTimestamp = chuanshanjiaAd.getExpirationTimestamp();
                long currentTime = System.currentTimeMillis();
                // Expired once the current time in milliseconds passes the ad's expiration
                // timestamp; equal times still show.
                if (currentTime > expirationTimestamp) {
                    Logger.e("ssAd-OSETRewardVideoCache","showAd ： 穿山甲广告已过期" + " expirationTimestamp=" + expirationTimestamp + " currentTime=" + currentTime);
                    showCached(context, true);
                    break;
                }
                chuanshanjia.show(context, chuanshanjiaAd);
                break;
            case "gromore":
                Logger.i("ssAd-OSETRewardVideoCache","showAd ： 展示gromore广告");
                GromoreLoader gromore = (GromoreLoader) cachedAd.loader;
                GMRewardAd gmRewardAd = (GMRewardAd) cachedAd.ad;
                if (gmRewardAd.isReady()) {
                    gromore.show(context, gmRewardAd);
                } else {
                    Logger.e("ssAd-OSETRewardVideoCache","GroMore广告播放异常");
                    showCached(context, true);
                }
                break;
            case "juliym":
                Logger.i("ssAd-OSETRewardVideoCache" ,"showAd ： 展示阅盟广告");
                JuliymRewardHolder ym = (JuliymRewardHolder) cachedAd.loader;
                YmRewardAd ymRewardAd = (YmRewardAd) cachedAd.ad;
                if (ymRewardAd.isAdEnable()){
                    ym.show(context, ymRewardAd);
                } else {
                    Logger.e("ssAd-OSETRewardVideoCache","阅盟广告播放异常");
                    showCached(context, true);
                }
                break;
            case "fp":
                Logger.i("ssAd-OSETRewardVideoCache","showAd ： 展示FP广告");
                FpLoader fp = (FpLoader) cachedAd.loader;
                FpAdData fpAdData = (FpAdData) cachedAd.ad;
                // Shown without any readiness check, as is the opendsp ad below.
                fp.show(context, fpAdData);
                break;
            case "baidu":
                Logger.i("ssAd-OSETRewardVideoCache","showAd ： 展示百度广告");
                BaiduLoader baidu = (BaiduLoader) cachedAd.loader;
                RewardVideoAd rewardVideoAd = (RewardVideoAd) cachedAd.ad;
                if (rewardVideoAd.isReady()) {
                    baidu.show(rewardVideoAd);
                } else {
                    Logger.e("ssAd-OSETRewardVideoCache","百度广告播放异常");
                    showCached(context, true);
                }
                break;
            case "kuaishou":
                Logger.i("ssAd-OSETRewardVideoCache","showAd ： 展示快手广告");
                KuaishouLoader ks = (KuaishouLoader) cachedAd.loader;
                KsRewardVideoAd ksRewardVideoAd = (KsRewardVideoAd) cachedAd.ad;
                if (ksRewardVideoAd.isAdEnable()) {
                    ks.show(context, ksRewardVideoAd);
                } else {
                    Logger.e("ssAd-OSETRewardVideoCache","快手广告播放异常");
                    showCached(context, true);
                }
                break;
            case "sigmob":
                Logger.i("ssAd-OSETRewardVideoCache","showAd ： 展示sigmob广告");
                SigMobHolder sigMob = (SigMobHolder) cachedAd.loader;
                WindRewardVideoAd windRewardVideoAd = (WindRewardVideoAd) cachedAd.ad;
                if (windRewardVideoAd.isReady()) {
                    sigMob.show(windRewardVideoAd);
                } else {
                    Logger.e("ssAd-OSETRewardVideoCache","SigMob广告播放异常");
                    showCached(context, true);
                }
                break;
            case "opendsp":
                Logger.i("ssAd-OSETRewardVideoCache","showAd ： 展示open_dsp广告");
                OpenDspLoader openDsp = (OpenDspLoader) cachedAd.loader;
                ODRewardVideo openDspAd = (ODRewardVideo) cachedAd.ad;
                openDsp.show(context, openDspAd);
                break;
        }

        // Refills the cache after a show; each recursive call for a skipped ad also reaches this,
        // and startLoad's guards make the later calls return early once a chain is running or the
        // cache is full.
        if (reload) {
            startLoad();
        }
    }
}
