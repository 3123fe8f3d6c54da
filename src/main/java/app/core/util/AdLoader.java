/*
 * Each subclass supplies one network name and a single INSTANCE. The plain loadFeedAd asks for
 * width 0, and subclasses with a container or width overload pass their own width to load. A
 * loaded ad reaches the callback as success with its view; an error is logged and reported as
 * failure with a null view.
 */
package app.core.util;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dalvoro.beans.AdResp;

import adnet.AdNetwork;

/** A feed-ad network: loads the ad of a slot's AdBean as a view, over the network's SDK. */
public class AdLoader {

    public interface FeedAdCallback {
        void onLoaded(Boolean isSuccess, View view);
    }

    /**
     * Passed to AdNetwork to pick the SDK, and included in the error log.
     */
    private final String network;

    protected AdLoader(String network) {
        this.network = network;
    }

    public void loadFeedAd(Activity activity, AdResp.AdBean adBean, String slot, FeedAdCallback callback) {
        load(activity, adBean, slot, 0, callback);
    }

    /**
     * The bean's ad_id names the ad unit; slot is only used in the log line.
     */
    protected void load(Activity activity, AdResp.AdBean adBean, String slot, int widthPx, FeedAdCallback callback) {
        AdNetwork.load(activity, network, adBean.getAd_id(), widthPx, new AdNetwork.Listener() {
            @Override
            public void onLoaded(TextView ad) {
                callback.onLoaded(true, ad);
            }

            @Override
            public void onError(String message) {
                Logger.debug("feed ad " + network + " slot " + slot + ": " + message);
                callback.onLoaded(false, null);
            }
        });
    }
}
