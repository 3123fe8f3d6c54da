/*
 * Builds each request against the base URL read once from api_base_url, runs it with one shared
 * OkHttp client, and returns an Observable of the body text. Nothing runs until subscription, and
 * each subscription executes the call again on the io scheduler and emits on the main thread. GET
 * endpoints pass name and value pairs as query parameters, feedback goes as a form post, and files
 * go as multipart. The single instance is created lazily on first use, so BaseApp's instance has
 * to exist by then.
 */
package common.network;

import com.dalvoro.base.BaseApp;
import com.jnyueznet.ldangsp.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The backend's API. Each call gives the raw JSON body, fetched on the io scheduler and delivered on
 * the main thread; an ApiObserver parses it. The base URL is the string resource api_base_url.
 */
public class ApiService {
    /**
     * Created on the first getInstance call; the method is synchronized so two threads cannot each
     * create one.
     */
    private static ApiService instance;
    private final OkHttpClient client = new OkHttpClient();
    private final HttpUrl base;

    private ApiService(String baseUrl) {
        // HttpUrl.get throws IllegalArgumentException on a malformed URL, so a bad resource fails
        // at the first getInstance call.
        base = HttpUrl.get(baseUrl);
    }

    public static synchronized ApiService getInstance() {
        if (instance == null) {
            instance = new ApiService(BaseApp.getInstance().getString(R.string.api_base_url));
        }
        return instance;
    }

    public Observable<String> getConfig() {
        return get("api/config");
    }

    public Observable<String> getNavConf() {
        return get("api/nav");
    }

    public Observable<String> getWords() {
        return get("api/words");
    }

    public Observable<String> getVideo(int id) {
        return get("api/video", "id", String.valueOf(id));
    }

    public Observable<String> getHomeItems(int navId) {
        return get("api/home", "nav_id", String.valueOf(navId));
    }

    public Observable<String> getBlockVideos(int blockId, int page) {
        return get("api/block/videos", "block_id", String.valueOf(blockId), "page", String.valueOf(page));
    }

    public Observable<String> getRankBlocks() {
        return get("api/rank/blocks");
    }

    public Observable<String> getRankVideos(int blockId, int page) {
        return get("api/rank/videos", "block_id", String.valueOf(blockId), "page", String.valueOf(page));
    }

    public Observable<String> getHotWords() {
        return get("api/search/hot");
    }

    public Observable<String> getSuggest(String keyword) {
        return get("api/search/suggest", "keyword", keyword);
    }

    public Observable<String> getRankingList() {
        return get("api/search/ranking");
    }

    public Observable<String> search(String keyword, int type, int page) {
        return get("api/search", "keyword", keyword, "type", String.valueOf(type), "page", String.valueOf(page));
    }

    public Observable<String> getFeedbackList(int page) {
        return get("api/feedback/list", "page", String.valueOf(page));
    }

    /**
     * Sends the feedback form; the first argument is unused (its callers pass null).
     */
    public Observable<String> submitFeedback(Object unused, HashMap<String, String> params) {
        // Each map entry becomes one urlencoded field, in the HashMap's iteration order.
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            form.add(e.getKey(), e.getValue());
        }
        // Resolved against base the same way get does, so the same trailing-slash rule applies.
        return call(new Request.Builder().url(base.resolve("api/feedback/submit")).post(form.build()).build());
    }

    public Observable<String> uploadFile(File file, int type) {
        // Two parts: the file under the field name file, with its own name and a generic binary
        // type, and type as a plain text field.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.get("application/octet-stream"), file))
                .addFormDataPart("type", String.valueOf(type))
                .build();
        return call(new Request.Builder().url(base.resolve("api/upload")).post(body).build());
    }

    private Observable<String> get(String path, String... query) {
        // resolve follows relative URL rules: with a base path of /v1/, the path api/home becomes
        // /v1/api/home, but with /v1 and no trailing slash it becomes /api/home.
        HttpUrl.Builder url = base.resolve(path).newBuilder();
        // query holds names and values in turn: ("block_id", "3", "page", "1") adds block_id=3 and
        // page=1, and addQueryParameter encodes each one.
        for (int i = 0; i < query.length; i += 2) {
            url.addQueryParameter(query[i], query[i + 1]);
        }
        return call(new Request.Builder().url(url.build()).build());
    }

    private Observable<String> call(Request request) {
        return Observable.fromCallable(() -> {
            // execute blocks, which is why the call sits in fromCallable on the io scheduler. The
            // body text is emitted whatever the HTTP status, an IOException goes to onError, and
            // try-with-resources closes the response after the body is read.
            try (Response response = client.newCall(request).execute()) {
                return response.body().string();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
