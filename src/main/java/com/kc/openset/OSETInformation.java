/*
 * Loads a feed ad for a placement as a waterfall: show asks the server for an ordered list of ad
 * sources, then tries them one at a time until one loads. The network callback only stores results
 * and posts message 1 (try the next source) or 2 (report an error) to the handler, which checks
 * the listener and activity before acting. loadNextAd picks the entry at adIndex, advances adIndex
 * and hands the request to the loader for that agency; a loader reports failure through
 * loadListener, which posts message 1 again so the walk resumes at the following entry. When the
 * entries run out, one optional fallback source may be tried before S70002 is reported, and
 * destroy releases loaded ads and drops pending messages.
 */
package com.kc.openset;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kc.openset.a.AdHelper;
import com.kc.openset.b.TextBuilder;
import com.kc.openset.c.AppConfig;
import com.kc.openset.j.ChuanshanjiaAdListener2;
import com.kc.openset.j.ChuanshanjiaLoader;
import com.kc.openset.j.BaiduLoader;
import com.kc.openset.j.GdtLoader;
import com.kc.openset.j.GromoreLoader;
import com.kc.openset.j.KuaishouLoader;
import com.kc.openset.j.OpenDspAdListener2;
import com.kc.openset.j.OpenDspLoader;
import com.kc.openset.listener.SDKItemLoadListener;
import com.kc.openset.r.AdSwitches;
import com.kc.openset.r.Logger;
import com.od.information.ODInformation;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OSETInformation {

    /**
     * Held weakly so a pending request does not keep a closed Activity alive; the handler and
     * loaders read it through get(), and destroy sets it to null.
     */
    public WeakReference<Activity> activityRef;
    public OSETInformationListener listener;

    /**
     * Written by the network callback and read by the handler, so these fields carry one show's
     * outcome between threads; a later show overwrites them.
     */
    public String responseBody;
    public int code;
    public String message;
    public JSONArray adData;
    public String requestId;
    /**
     * Capped at 10 by show; individual sources may cap it further.
     */
    public int count;
    public String posId;
    /**
     * Width and height are in dp; only the chuanshanjia branch converts them to pixels before use.
     */
    public int width;
    public int height;
    // 当前处于广告列表的第几条广告
    public int adIndex = 0;
    // 当adIndex大于等于indexOffset加广告列表长度的时候就不进行广告请求了
    public int indexOffset = 0;

    /**
     * Read from the full_padding field of the sequence response; the value 1 allows one extra
     * fallback request after the list is exhausted, and fullPaddingTried makes sure it happens at
     * most once per show.
     */
    public int fullPadding;
    public boolean fullPaddingTried;

    public GdtLoader gdtLoader;
    public ChuanshanjiaLoader chuanshanjiaLoader;
    public KuaishouLoader kuaishouLoader;
    public OpenDspLoader openDspLoader;
    public BaiduLoader baiduLoader;
    public GromoreLoader gromoreLoader;
    // 业务方用户标识，随广告请求上报透传
    public String userId;

    /**
     * Created lazily on the first getInstance call and then reused, so each show replaces the
     * placement, listener and list of the previous one.
     */
    public static OSETInformation instance;

    public static OSETInformation getInstance() {
        if (null == instance) {
            instance = new OSETInformation();
        }
        return instance;
    }

    /**
     * 设置业务方用户标识，随广告请求上报透传。
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Resets the per-call state before the request so a new show starts at the first list entry
     * and may use the fallback again; indexOffset is not reset here.
     */
    public synchronized void show(Activity activity, int widthDp, int heightDp, String posId, int count, OSETInformationListener listener) {
        Logger.d("OSETInformation", "show 进入方法");
        this.activityRef = new WeakReference<>(activity);
        this.listener = listener;
        this.width = widthDp;
        this.height = heightDp;
        this.posId = posId;
        this.fullPaddingTried = false;
        // 每次 show 从广告列表开头加载
        adIndex = 0;
        // Example: a count of 15 becomes 10, while 4 stays 4.
        this.count = count > 10 ? 10 : count;

        Logger.log("OSETInformation",  "show httpresponse 调用信息流广告:" + posId);

        Map<String, Object> params = new HashMap<>();
        params.put("appKey", AppConfig.appKey);
        params.put("advertId", posId);

        // okhttp runs this callback off the main thread, so both branches only store code and
        // message and leave listener calls to the handler.
        AdHelper.postRequest(activity, "https://api.adsdk.example/ad/sdk/sequence", params, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                code = 70001;
                message = "网络请求失败";
                handler.sendEmptyMessage(2);
                Logger.log("OSETInformation",  "show httpresponse 网络错误:" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The body can be read only once, so it is saved before the response is closed
                    // and parsed.
                    responseBody = response.body().string();
                    response.close();
                    Logger.log("OSETInformation",  "show httpresponse " + responseBody);
                    JSONObject resOb = new JSONObject(responseBody);
                    code = resOb.optInt("code");
                    message = resOb.optString("message");
                    // Only code 1 means success; any other code is reported through message 2
                    // together with the server's own message text.
                    if (code == 1) {
                        // 请求成功
                        adData = resOb.getJSONArray("data");
                        requestId = resOb.optString("requestId");

                        fullPadding = resOb.optInt("full_padding");

                        // Reported once per successful sequence response with an empty agency,
                        // before any single source is tried.
                        AdHelper.trackRequestAll("http://track.adsdk.example/track/event/request_all", activity, requestId,
                                OSETInformation.this.posId, 5, "", userId);
                        if (null == adData || adData.length() == 0) {
                            // Here code is still 1, so the reported error carries the success code
                            // along with the server's message.
                            handler.sendEmptyMessage(2);    // 返回的数据是空的时候直接返回错误
                        } else {
                            handler.sendEmptyMessage(1);
                        }
                    } else {
                        handler.sendEmptyMessage(2);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    code = 71000;
                    message = "解析失败";
                    handler.sendEmptyMessage(2);
                    Logger.log("OSETInformation",  "show 解析失败 ");
                }
            }
        });
    }

    /**
     * Message 1 means try the next list entry and message 2 means report the stored code and
     * message; both are sent from the network callback and from loadListener.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after destroy cleared the listener are dropped; an error from a
            // failed sequence request still reaches the listener, though adData is still null.
            if(listener == null || (msg.what == 1 && adData == null))return;
            // isDestroyed exists only from API 17, so it is checked only there, while isFinishing
            // is checked on every version; a gone, destroyed or finishing Activity turns any
            // message into error S70070.
            if (activityRef == null || activityRef.get() == null
                    || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activityRef.get().isDestroyed())
                    || activityRef.get().isFinishing()) {
                listener.onError("S70070", "activity已经被关闭");
                return;
            }
            switch (msg.what) {
                case 1:
                    // Passes the field adIndex, which already points past the entry that just
                    // failed, so the walk continues rather than repeating it.
                    loadNextAd(adData, adIndex);
                    break;
                case 2:
                    listener.onError(TextBuilder.of("S").append(code).toString(), message);
                    break;
            }
        }
    };

    /**
     * 从指定索引开始加载广告列表中的下一个可用广告
     */
    public final void loadNextAd(JSONArray adData, int adIndex) {
        // adData is cleared by destroy, so a call that arrives afterwards does nothing.
        if (adData == null) return;
        final int length = adData.length();
        // With length 3 and indexOffset 0, entries 0, 1 and 2 are tried; when adIndex reaches 3
        // the check fails and the fallback or the final error follows.
        if (adIndex < indexOffset + length) {
            // The modulo lets a non-zero indexOffset wrap around the list: with length 4 and
            // indexOffset 2, adIndex 5 selects entry 1.
            int index = adIndex % length;
            JSONObject jsonOb = adData.optJSONObject(index);
            // Stored before the request starts so that a failure reported later through
            // loadListener resumes at the following entry.
            this.adIndex = ++adIndex;
            final String advertisingAgency = jsonOb.optString("advertisingAgency");
            String key = jsonOb.optString("key");
            String token = jsonOb.optString("token");
            // A branch that starts a request returns at once; a branch whose key is empty or whose
            // switch is off calls itself with the already advanced index, so the recursion is at
            // most as deep as the list is long.
            switch (advertisingAgency) {
                case "chuanshanjia":
                    if (!TextUtils.isEmpty(key) && AdSwitches.chuanshanjiaEnabled) {
                        if (chuanshanjiaLoader == null) {
                            chuanshanjiaLoader = new ChuanshanjiaLoader();
                        }
                        Logger.d("OSETInformation", String.format(
                                "加载穿山甲广告 osetPosId=%s requestId=%s width=%s height=%s count=%s posId=%s",
                                posId, requestId, width, height, count, key));
                        Activity activity = activityRef.get();
                        // The loader is initialised with the Activity on every attempt, not only
                        // when it is first created.
                        chuanshanjiaLoader.init((Context) activity);
                        // 穿山甲单次最多请求3条
                        int adCount = count <= 3 ? count : 3;
                        AdSlot adSlot = new AdSlot.Builder().setCodeId(key).setSupportDeepLink(true)
                                .setExpressViewAcceptedSize(AdHelper.dpToPx((Context) activity, (float) width),
                                        AdHelper.dpToPx((Context) activity, (float) height))
                                .setImageAcceptedSize(640, 320).setAdCount(adCount).build();
                        // The request event is sent before the load starts and carries the
                        // loader's trackExtra.
                        AdHelper.trackRequest("http://track.adsdk.example/track/event/request", key, activity, requestId,
                                posId, 5, "chuanshanjia", chuanshanjiaLoader.trackExtra);
                        // The listener gets both loadListener, to move on after a failure, and the
                        // caller's listener, to deliver results.
                        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity);
                        adNative.loadNativeExpressAd(adSlot, new ChuanshanjiaAdListener2(chuanshanjiaLoader, activity, key,
                                requestId, posId, loadListener, listener));
                        return;
                    } else {
                        loadNextAd(adData, adIndex);
                    }
                    break;
                case "guangdiantong":
                    if (!TextUtils.isEmpty(key) && AdSwitches.gdtEnabled) {
                        if (gdtLoader == null) {
                            gdtLoader = new GdtLoader();
                        }
                        loadGuangdiantong(key);
                        return;
                    } else {
                        loadNextAd(adData, adIndex);
                    }
                    break;
                case "kuaishou":
                    if (!TextUtils.isEmpty(key) && AdSwitches.kuaishouEnabled) {
                        if (kuaishouLoader == null) {
                            kuaishouLoader = new KuaishouLoader();
                        }
                        // The token from the list entry is set on the shared loader before each
                        // load, since the loader is reused across attempts.
                        kuaishouLoader.token = token;
                        Logger.d("OSETInformation", String.format(
                                "加载快手广告 osetPosId=%s requestId=%s width=%s height=%s count=%s posId=%s",
                                posId, requestId, width, height, count, key));
                        kuaishouLoader.load(activityRef.get(), posId, requestId, key, width, height, count, listener, loadListener);
                        return;
                    } else {
                        loadNextAd(adData, adIndex);
                    }
                    break;
                case "opendsp":
                    if (!TextUtils.isEmpty(key) && AdSwitches.openDspEnabled) {
                        loadOpenDsp(key, "opendsp");
                        return;
                    } else {
                        loadNextAd(adData, adIndex);
                    }
                    break;
                case "baidu":
                    if (!TextUtils.isEmpty(key) && AdSwitches.baiduEnabled) {
                        if (baiduLoader == null) {
                            baiduLoader = new BaiduLoader();
                        }
                        Logger.d("OSETInformation", String.format(
                                "加载百度广告 osetPosId=%s requestId=%s width=%s height=%s count=%s key=%s",
                                posId, requestId, width, height, count, key));
                        // Unlike the other sources, this load takes no width, height or count.
                        baiduLoader.load(activityRef.get(), posId, requestId, key, listener, loadListener);
                        return;
                    } else {
                        loadNextAd(adData, adIndex);
                    }
                    break;
                case "gromore":
                    if (!TextUtils.isEmpty(key) && AdSwitches.gromoreEnabled) {
                        if (gromoreLoader == null) {
                            gromoreLoader = new GromoreLoader();
                        }
                        gromoreLoader.load(activityRef.get(), requestId, posId, width, height, count, key, listener, loadListener);
                        return;
                    } else {
                        loadNextAd(adData, adIndex);
                    }
                    break;
                default:
                    loadNextAd(adData, adIndex);
                    break;
            }
        } else if (fullPadding == 1 && !fullPaddingTried) {
            // Marked before the request so that if the fallback also fails, the next message 1
            // finds the list still exhausted and reports S70002.
            fullPaddingTried = true;
            loadOpenDsp("G9N2A8YMEJCVHPGC", "fp");
        } else {
            listener.onError("S70002", "未能匹配到合适的广告");
            Logger.e("OSETInformation", "S70002 未能匹配到合适的广告");
        }
    }

    public final void loadGuangdiantong(String key) {
        Logger.d("OSETInformation", String.format(
                "加载广点通广告 osetPosId=%s requestId=%s width=%s height=%s count=%s posId=%s",
                posId, requestId, width, height, count, key));
        gdtLoader.load(activityRef.get(), posId, requestId, width, height, count, key, listener, loadListener);
    }

    /**
     * Shared by list entries with agency opendsp and by the fallback; agencyType is used for the
     * tracking event, and the loader built by withAgencyType is what tracking and the ad listener
     * use.
     */
    public final void loadOpenDsp(String key, String agencyType) {
        if (openDspLoader == null) {
            openDspLoader = new OpenDspLoader();
        }
        Logger.d("OSETInformation", String.format(
                "加载OpenDsp广告 osetPosId=%s requestId=%s width=%s count=%s posId=%s",
                posId, requestId, width, count, key));
        OpenDspLoader loader = openDspLoader.withAgencyType(agencyType);
        Activity activity = activityRef.get();
        AdHelper.trackRequest("http://track.adsdk.example/track/event/request", key, activity, requestId, posId, 5,
                loader.agencyType, loader.trackExtra);
        // Only the width is passed to this request; the height is not used.
        ODInformation.getInstance().showInformation(activity, width, key, count,
                new OpenDspAdListener2(loader, activity, key, requestId, posId, listener, loadListener));
    }

    /**
     * Destroys the loaded ads kept by the GDT and chuanshanjia loaders and lets the gromore loader
     * release its own; kuaishouLoader and baiduLoader are kept and reused by the next show.
     */
    public void destroy() {
        if (gdtLoader != null) {
            for (NativeExpressADView nativeAd : gdtLoader.adViews) {
                nativeAd.destroy();
            }
            gdtLoader.adViews.clear();
        }

        if (chuanshanjiaLoader != null) {
            for (TTNativeExpressAd nativeAd : chuanshanjiaLoader.expressAds) {
                nativeAd.destroy();
            }
            chuanshanjiaLoader.expressAds.clear();
        }

        if (gromoreLoader != null) gromoreLoader.destroy();

        gdtLoader = null;
        chuanshanjiaLoader = null;
        gromoreLoader = null;

        // Drops queued next-source and error messages so none of them acts on a destroyed screen.
        handler.removeCallbacksAndMessages(null);

        activityRef = null;
        openDspLoader = null;
        // With listener and adData null, any message that is still sent later is ignored by the
        // handler's first check.
        listener = null;
        adData = null;
    }

    // 媒体加载回调，当媒体加载广告失败时调用
    public SDKItemLoadListener loadListener = new SDKItemLoadListener() {
        @Override
        public void onerror() {
            handler.sendEmptyMessage(1);
        }

        @Override
        public void onLoad(String advertisingAgency) {

        }
    };
}
