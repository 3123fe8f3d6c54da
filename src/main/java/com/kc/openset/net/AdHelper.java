package com.kc.openset.net;

import android.content.Context;
import android.provider.Settings;

import com.kc.openset.R;
import com.kc.openset.log.Logger;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The SDK's network helper. Requests go to the SDK's host, the string resource oset_host, which stands
 * in for the scheme and host of the URLs the SDK names; the path is kept.
 */
public class AdHelper {
    /**
     * One client for all requests, so its connection pool and threads are shared.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * GETs the path with the params as its query; the callback runs on OkHttp's thread.
     */
    public static void getRequest(Context context, String path, Map<String, String> params, Callback callback) {
        // oset_host must be a full http or https URL, or HttpUrl.get throws. encodedPath must
        // start with "/" and replaces the host's path: host ".../x" plus "/news/list" gives
        // ".../news/list".
        HttpUrl.Builder url = HttpUrl.get(context.getString(R.string.oset_host)).newBuilder().encodedPath(path);
        for (Map.Entry<String, String> e : params.entrySet()) {
            // Keys and values are query-encoded here. A null value adds the key with no "=".
            url.addQueryParameter(e.getKey(), e.getValue());
        }
        // Returns at once. The callback runs later on OkHttp's dispatcher thread, never on the
        // main thread.
        client.newCall(new Request.Builder().url(url.build()).build()).enqueue(callback);
    }

    /**
     * Sends an event with the params to the url's path.
     */
    public static void track(Context context, String url, Map<String, String> params) {
        // Only the url's path is kept; its scheme, host and query give way to oset_host and
        // params. An invalid url makes HttpUrl.get throw here, on the caller's thread.
        getRequest(context, HttpUrl.get(url).encodedPath(), params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Failures are only logged and never retried.
                Logger.e("AdHelper", "track " + url + " 失败 e=" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Closing the unread response returns its connection to the pool.
                response.close();
            }
        });
    }
}
