/*
 * The GroMore loader; its extra overload takes the width in pixels from the caller rather than
 * from the container.
 */
package app.core.util;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.dalvoro.beans.AdResp;

/** GroMore feed ads of a given width. */
public class GroMoreAdLoader extends AdLoader {
    public static final GroMoreAdLoader INSTANCE = new GroMoreAdLoader();

    private GroMoreAdLoader() {
        super("GroMore");
    }

    public void loadFeedAd(Activity activity, AdResp.AdBean adBean, String slot, RelativeLayout container, FeedAdCallback callback, int widthPx) {
        load(activity, adBean, slot, widthPx, callback);
    }
}
