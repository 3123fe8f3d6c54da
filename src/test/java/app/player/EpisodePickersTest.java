/*
 * Robolectric tests that run four episode pickers through one shared check: two take VideoBean
 * lists and two take VideoDownloadEntity lists, and a predicate reads each item's check flag so
 * the same check fits both types. Every picker is built over four episodes with index 1 as the
 * current one, shown under the activity's content view, and tapped at adapter position 2 while the
 * player event bus is watched.
 */
package app.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvoro.beans.VideoBean;
import com.dalvoro.beans.table.VideoDownloadEntity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jnyueznet.ldangsp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.IntPredicate;

import app.player.episodes.EpisodeGridPopup;
import app.player.episodes.EpisodeListPopup;
import app.player.event.PlayerEvent;
import me.goldze.mvvmhabit.bus.RxBus;
import io.reactivex.disposables.Disposable;

/** Each picker marks the given episode; a tap marks the new one, posts its index and closes. */
@RunWith(RobolectricTestRunner.class)
public class EpisodePickersTest {
    /**
     * JUnit makes a new instance per test, so every test gets its own activity.
     */
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    /**
     * Builds episodes numbered from 1 through Gson, each with a title and a non-empty vod_url; the
     * adapter tests reuse it.
     */
    static List<VideoBean> episodes(int count) {
        List<VideoBean> list = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            JsonObject json = new JsonObject();
            json.addProperty("title", "第" + i + "集");
            json.addProperty("vod_url", "http://127.0.0.1/" + i + ".m3u8");
            list.add(new Gson().fromJson(json, VideoBean.class));
        }
        return list;
    }

    /**
     * Sets only lastName on each entity.
     */
    private static List<VideoDownloadEntity> entities(int count) {
        List<VideoDownloadEntity> list = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            VideoDownloadEntity entity = new VideoDownloadEntity();
            entity.setLastName("第" + i + "集");
            list.add(entity);
        }
        return list;
    }

    /** Checks that only episode 1 is marked, taps episode 2 and checks the mark, the event and the close. */
    private void tapThird(PopupWindow popup, int listId, IntPredicate checked) {
        // Index 1 is already marked before the popup shows, so the constructor applies the mark
        // itself.
        assertEquals(Arrays.asList(false, true, false, false), marks(checked));
        List<Integer> posted = new ArrayList<>();
        // Subscribing before the tap captures the posted index; disposing right after keeps later
        // events out of this list.
        Disposable subscription = RxBus.getDefault().toObservable(PlayerEvent.class).subscribe(e -> posted.add(e.getIndex()));
        popup.showAsDropDown(activity.findViewById(android.R.id.content));
        // Running the looper lets the popup's list lay out, without which the view holder lookup
        // below returns null.
        ShadowLooper.idleMainLooper();
        RecyclerView list = popup.getContentView().findViewById(listId);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        subscription.dispose();

        assertEquals(Arrays.asList(false, false, true, false), marks(checked));
        assertEquals(Arrays.asList(2), posted);
        assertFalse(popup.isShowing());
    }

    private static List<Boolean> marks(IntPredicate checked) {
        List<Boolean> marks = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            marks.add(checked.test(i));
        }
        return marks;
    }

    @Test
    public void gridPopupWindow() {
        List<VideoBean> videos = episodes(4);
        tapThird(new GridPopupWindow(activity, videos, 1), R.id.recycle_view, i -> videos.get(i).isCheck());
    }

    @Test
    public void selectListPopupWindow() {
        List<VideoBean> videos = episodes(4);
        tapThird(new SelectListPopupWindow(activity, videos, "", "", 1), R.id.recycle_view, i -> videos.get(i).isCheck());
    }

    @Test
    public void episodeGridPopup() {
        List<VideoDownloadEntity> data = entities(4);
        // The popups from the episodes package name their list recyclerView; the other two use
        // recycle_view.
        tapThird(new EpisodeGridPopup(activity, data, 1), R.id.recyclerView, i -> data.get(i).isCheck());
    }

    @Test
    public void episodeListPopup() {
        List<VideoDownloadEntity> data = entities(4);
        tapThird(new EpisodeListPopup(activity, data, 1), R.id.recyclerView, i -> data.get(i).isCheck());
    }
}
