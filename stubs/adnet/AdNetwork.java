/*
 * Stand-in for the ad-network SDKs behind the app's feed-ad loaders (CSJ, GDT, TaoDou, GroMore; none
 * is served here), written from the loaders' callers: one network that fills a request for an ad
 * unit with a plain placeholder view marked as an ad ("广告", content description "ad"), answered on
 * the main thread as the SDKs answer. Like them it has no fill without a network connection or for
 * an empty ad unit id.
 */
package adnet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public final class AdNetwork {

    public interface Listener {
        void onLoaded(TextView ad);

        void onError(String message);
    }

    private AdNetwork() {
    }

    /** Loads one ad of that network's unit; widthPx 0 leaves the width to the container. */
    public static void load(Context context, String network, String adUnitId, int widthPx, Listener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!connected(context)) {
                listener.onError("no network");
            } else if (adUnitId == null || adUnitId.isEmpty()) {
                listener.onError("no fill for an empty ad unit");
            } else {
                TextView ad = new TextView(context);
                ad.setText("广告 · " + network);
                ad.setContentDescription("ad");
                ad.setGravity(Gravity.CENTER);
                ad.setTextColor(Color.WHITE);
                ad.setBackgroundColor(Color.GRAY);
                ad.setLayoutParams(new ViewGroup.LayoutParams(widthPx > 0 ? widthPx : ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                listener.onLoaded(ad);
            }
        });
    }

    @SuppressLint("MissingPermission")
    @SuppressWarnings("deprecation")
    private static boolean connected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
