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
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Badge icons of the hot words by mark, corner icons of the result rows by icon_type. */
@RunWith(RobolectricTestRunner.class)
public class SearchItemRulesTest {
    private static final Gson GSON = new Gson();

    private static int resId(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    private static Drawable badge(String mark) {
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
        assertEquals(2131231012, resId(badge("热")));
        assertEquals(2131231012, resId(badge("热新")));
    }

    @Test
    public void newBadgeForMarkWithNew() {
        assertEquals(2131231013, resId(badge("新")));
    }

    @Test
    public void plainBadgeForOtherOrEmptyMark() {
        assertEquals(2131231014, resId(badge("独播")));
        assertEquals(2131231014, resId(badge("")));
    }

    @Test
    public void cornerIconByIconType() {
        assertEquals(2131231065, resId(icon(1)));
        assertEquals(2131231064, resId(icon(2)));
        assertNull(icon(0));
    }
}
