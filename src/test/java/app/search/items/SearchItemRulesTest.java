/*
 * Checks which drawable resource two item view models pick from one data field:
 * HotWordItemViewModel's markIcon from a word's mark, and MovieSearchItemViewModel's iconDrawable
 * from an entity's icon_type. Gson builds each bean from a JSON literal in which only the tested
 * field changes. Robolectric's shadow then maps the chosen drawable back to the resource id it was
 * loaded from.
 */
package app.search.items;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;

import com.dalvoro.actui.videosearch.SearchContentListViewModel;
import com.dalvoro.actui.videosearch.SearchVideoViewModel;
import com.dalvoro.base.BaseApp;
import com.dalvoro.beans.VideosEntity;
import com.dalvoro.beans.WordsResp;
import com.dalvoro.R;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Badge icons of the hot words by mark, corner icons of the result rows by icon_type. */
@RunWith(RobolectricTestRunner.class)
public class SearchItemRulesTest {
    private static final Gson GSON = new Gson();

    private static int resId(Drawable drawable) {
        // Robolectric records the resource id a drawable was created from, so the assertions
        // compare ids rather than drawables.
        return shadowOf(drawable).getCreatedFromResId();
    }

    private static Drawable badge(String mark) {
        // The mark is pasted into the JSON unescaped, so marks used here must contain no quote or
        // backslash.
        WordsResp.WordBean word = GSON.fromJson("{\"title\":\"t\",\"mark\":\"" + mark + "\"}", WordsResp.WordBean.class);
        return new HotWordItemViewModel(new SearchVideoViewModel(BaseApp.getInstance()), word).markIcon;
    }

    private static Drawable icon(int iconType) {
        VideosEntity entity = GSON.fromJson("{\"title\":\"t\",\"type_pid\":1,\"icon_type\":" + iconType + "}", VideosEntity.class);
        SearchContentListViewModel viewModel = new SearchContentListViewModel(BaseApp.getInstance(), null);
        return new MovieSearchItemViewModel(viewModel, entity, SearchContentListViewModel.MOVIE, "t").iconDrawable;
    }

    @Test
    public void hotBadgeForMarkWithHot() {
        assertEquals(R.drawable.ic_hot_word_hot, resId(badge("热")));
        // Any mark that contains 热 gets the hot badge, even when 新 follows it.
        assertEquals(R.drawable.ic_hot_word_hot, resId(badge("热新")));
    }

    @Test
    public void newBadgeForMarkWithNew() {
        assertEquals(R.drawable.ic_hot_word_new, resId(badge("新")));
    }

    @Test
    public void plainBadgeForOtherOrEmptyMark() {
        assertEquals(R.drawable.ic_hot_word_normal, resId(badge("独播")));
        // The empty mark falls through to the normal badge, like any unknown mark.
        assertEquals(R.drawable.ic_hot_word_normal, resId(badge("")));
    }

    @Test
    public void cornerIconByIconType() {
        assertEquals(R.drawable.ic_search_icon_type1, resId(icon(1)));
        assertEquals(R.drawable.ic_search_icon_type2, resId(icon(2)));
        // An icon_type of 0 gives no drawable at all.
        assertNull(icon(0));
    }
}
