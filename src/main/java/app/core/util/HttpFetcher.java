package app.core.util;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** A blocking GET for a text body. */
public class HttpFetcher {
    public static final HttpFetcher INSTANCE = new HttpFetcher();
    private final OkHttpClient client = new OkHttpClient();

    /** The body of the answer, "" when it is not a success. */
    public String fetch(String url) throws IOException {
        // Blocks the calling thread, so it must not run on the main thread. The response is closed
        // either way.
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            // A non-2xx answer also gives "", so "" cannot tell failure from an empty body.
            // Network errors throw IOException.
            return response.isSuccessful() ? response.body().string() : "";
        }
    }
}
