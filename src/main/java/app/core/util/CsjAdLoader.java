/*
 * The CSJ loader; its extra overload requests an ad as wide as the given container.
 */
package app.core.util;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.dalvoro.beans.AdResp;

/** CSJ feed ads, sized to their container. */
public class CsjAdLoader extends AdLoader {
    public static final CsjAdLoader INSTANCE = new CsjAdLoader();

    private CsjAdLoader() {
        super("CSJ");
    }

    public void loadFeedAd(Activity activity, AdResp.AdBean adBean, String slot, RelativeLayout container, FeedAdCallback callback) {
        // getWidth is 0 before the container is laid out, which gives the same request as the
        // plain loadFeedAd.
        load(activity, adBean, slot, container.getWidth(), callback);
    }
}
