package app.core.util;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** An asynchronous GET; the callback runs on OkHttp's thread. */
public class HttpUtil {
    /**
     * One shared client, so every request reuses OkHttp's connection pool and threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public interface Callback {
        void onFailure(IOException e);

        void onResponse(Response response);
    }

    /**
     * Sends one GET per call and forwards the outcome to the caller.
     */
    public static void get(String url, Callback callback) {
        CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The response is closed as soon as the caller's onResponse returns, so its body
                // must be read inside that callback.
                try (Response r = response) {
                    callback.onResponse(r);
                }
            }
        });
    }
}
