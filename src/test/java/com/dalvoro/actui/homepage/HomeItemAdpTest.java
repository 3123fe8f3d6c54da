/*
 * Robolectric tests of the home page's channel lists, run through the MainActivity that Config
 * returns. Each test opens a channel with channel() and lays out its RecyclerView so that the rows
 * it needs are bound. It then reads their text and badge drawables, and the Intent that a tap
 * starts. channel() sets the activity and list fields that row() and tap() read, so it must run
 * first in every test and again after each change of channel. Config.load() runs before each test
 * and Wait.settle() runs after it.
 */
package com.dalvoro.actui.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvoro.actui.mine.RecordActivity;
import com.dalvoro.actui.more.MoreListActivity;
import com.dalvoro.actui.videodetail.DetailActivity;
import com.dalvoro.base.BaseApp;
import com.dalvoro.beans.table.VideoLookHistoryEntry;
import com.moqi.sdk.R;
import com.stx.xhb.xbanner.XBanner;
import com.torrevik.actui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.ui.home.HomeItem;
import app.core.util.TimeUtils;
import app.home.ChannelFragment;
import app.home.HomeFragment;
import common.util.CacheUtils;
import support.Config;
import support.Wait;

@RunWith(RobolectricTestRunner.class)
public class HomeItemAdpTest {
    /**
     * Set by channel(). tap() reads the screens started from this activity's shadow.
     */
    private MainActivity activity;
    /**
     * The current channel's RecyclerView. Each channel() call replaces it, and row() lays it out
     * before looking up holders.
     */
    private RecyclerView list;

    @Before
    public void loadConfig() {
        Config.load();
    }

    @After
    public void settle() {
        Wait.settle();
    }

    /** The channel's page, laid out tall enough to bind every row. */
    private ChannelFragment channel(int position) {
        activity = Config.main();
        HomeFragment home = (HomeFragment) activity.fragments.get(0);
        // Waits until the pager has an adapter, because the page selection below needs one.
        Wait.until(() -> home.viewPager.getAdapter() != null);
        home.viewPager.setCurrentItem(position, false);
        // Runs the main-looper work that the selection posted, so the page's fragment exists
        // before Config.channel looks it up.
        ShadowLooper.idleMainLooper();
        ChannelFragment channel = Config.channel(home, position);
        // Rows are read only after the adapter has items, so row() never asks an empty list for a
        // position.
        Wait.until(() -> channel.adapter != null && channel.adapter.getItemCount() > 0);
        list = channel.getView().findViewById(R.id.rv_channel);
        return channel;
    }

    /**
     * Forces an exact size and layout, so a RecyclerView binds as many rows as fit even without a
     * real window.
     */
    private static void lay(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    private View row(int position) {
        // The 40000-pixel height is meant to hold every row. A position that stays unbound gives a
        // null holder and a NullPointerException here.
        lay(list, 720, 40000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps and answers the screen started, or null. */
    private Intent tap(View view) throws ReflectiveOperationException {
        // Idling the main looper lets the click's posted work run. getNextStartedActivity then
        // removes and returns the next recorded Intent, or null when the tap started nothing.
        Config.tap(view);
        ShadowLooper.idleMainLooper();
        return shadowOf(activity).getNextStartedActivity();
    }

    private int detailOf(View view) throws ReflectiveOperationException {
        Intent intent = tap(view);
        // Fails unless the tap started DetailActivity, then returns its id extra, or 0 when the
        // extra is absent.
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getIntExtra("id", 0);
    }

    private static int resource(View view) {
        // Compares backgrounds by the drawable resource id that Robolectric recorded when it
        // created them.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void sectionHeadersOpenTheBlocksVideosOrTheRankTab() throws Exception {
        channel(0);
        View header = row(1);
        assertEquals("热播推荐", text(header, R.id.tv_title));
        assertEquals("更多", text(header, R.id.tv_title_more));
        Intent more = tap(header.findViewById(R.id.tv_title_more));
        assertEquals(MoreListActivity.class.getName(), more.getComponent().getClassName());
        assertEquals(11, more.getIntExtra("block_id", 0));

        View rank = row(6);
        assertEquals("排行榜", text(rank, R.id.tv_title));
        // A null Intent means the tap switched tabs inside MainActivity instead of starting a
        // screen.
        assertNull(tap(rank.findViewById(R.id.tv_title_more)));
        assertTrue(activity.findViewById(com.jnyueznet.ldangsp.R.id.tab_rank).isSelected());

        // Building the screen from the captured Intent carries its block_id into MoreListActivity.
        MoreListActivity block = Robolectric.buildActivity(MoreListActivity.class, more).setup().get();
        Wait.until(() -> block.adapter.getItemCount() == 10);
        assertEquals("热播推荐", ((TextView) block.findViewById(com.jnyueznet.ldangsp.R.id.more_title)).getText().toString());
        RecyclerView videos = block.findViewById(com.jnyueznet.ldangsp.R.id.more_list);
        lay(videos, 720, 20000);
        Config.tap(videos.findViewHolderForAdapterPosition(0).itemView);
        assertEquals(8, shadowOf(block).getNextStartedActivity().getIntExtra("id", 0));
    }

    @Test
    public void theBannerShowsItsBlocksWithAnAdPageAfterTheFirst() throws Exception {
        ChannelFragment channel = channel(0);
        HomeItem banner = channel.adapter.getItem(0);
        assertEquals(4, banner.getBlockList().size());
        assertTrue(banner.getBlockList().get(1).getFeedAd());
        XBanner xbanner = row(0).findViewById(R.id.xbanner);
        ShadowLooper.idleMainLooper();
        ArrayList<View> found = new ArrayList<>();
        xbanner.findViewsWithText(found, "ad", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertEquals(1, found.size());
        found.clear();
        xbanner.findViewsWithText(found, "两代人的戈壁绿洲", View.FIND_VIEWS_WITH_TEXT);
        // The title text sits inside the clickable page, so the tap goes to its parent view.
        assertEquals(8, detailOf((View) found.get(0).getParent()));
    }

    @Test
    public void failedFeedAdsAreTriedTwiceAtMost() {
        ChannelFragment channel = channel(0);
        HomeItemAdp adapter = channel.adapter;
        RelativeLayout slot = new RelativeLayout(activity);
        Config.online(false);
        adapter.feedAdCount = 0;
        adapter.loadFeedAd(slot);
        ShadowLooper.idleMainLooper();
        assertEquals(2, adapter.feedAdCount);
        Config.online(true);
        adapter.loadFeedAd(slot);
        ShadowLooper.idleMainLooper();
        assertEquals(0, slot.getChildCount());

        adapter.feedAdCount = 1;
        adapter.loadFeedAd(slot);
        ShadowLooper.idleMainLooper();
        assertEquals(1, slot.getChildCount());
        assertEquals(0, adapter.feedAdCount);
    }

    @Test
    public void slidePosterTwoAndThreeColumnCardsShowTheirVideosAndOpenThem() throws Exception {
        channel(0);
        View slide = row(2);
        assertEquals("山海情长", text(slide, R.id.tv_title));
        assertEquals("24集全", text(slide, R.id.tv_desc));
        assertEquals("电视剧", text(slide, R.id.tv_kind));
        assertEquals("两代人在西北戈壁上开垦绿洲。", text(slide, R.id.tv_intro));
        assertEquals(R.drawable.bg_mark_hot, resource(slide.findViewById(R.id.tv_mark)));
        assertEquals(8, detailOf(slide.findViewById(R.id.ll_movie_top)));

        View three = row(3);
        assertEquals(Arrays.asList("繁花巷", "长河落日", "灵剑山"),
                Arrays.asList(text(three, R.id.tv_title), text(three, R.id.tv_title2), text(three, R.id.tv_title3)));
        assertEquals("8.6分", text(three, R.id.tv_desc2));
        assertEquals(1, detailOf(three.findViewById(R.id.ll_movie_top2)));
        assertEquals(19, detailOf(three.findViewById(R.id.ll_movie_top3)));

        View two = row(5);
        assertEquals("星海归途", text(two, R.id.tv_title));
        // A film scored "0.0" has no score, as in the rank row.
        assertEquals("", text(two, R.id.tv_desc));
        assertEquals(R.drawable.bg_mark_new, resource(two.findViewById(R.id.tv_mark)));
        assertEquals(10, detailOf(two.findViewById(R.id.ll_movie_top2)));

        // channel(1) reassigns both activity and list, so the rows below come from the second
        // channel.
        channel(1);
        View poster = row(1);
        assertEquals("长河落日", text(poster, R.id.tv_title));
        assertEquals("电影", text(poster, R.id.tv_kind));
        assertEquals(1, detailOf(poster.findViewById(R.id.ll_movie_top)));
        View twoPosters = row(2);
        assertEquals("沙海行动", text(twoPosters, R.id.tv_title2));
        assertEquals(6, detailOf(twoPosters.findViewById(R.id.ll_movie_top2)));
    }

    @Test
    public void markBadgesFollowTheMark() {
        HomeItemAdp adapter = channel(0).adapter;
        TextView badge = new TextView(activity);
        adapter.bindMarkBadge(badge, "独播");
        assertEquals(R.drawable.bg_mark_other, resource(badge));
        assertEquals(ContextCompat.getColor(activity, R.color.mark_other_text), badge.getCurrentTextColor());
        adapter.bindMarkBadge(badge, "热");
        assertEquals(R.drawable.bg_mark_hot, resource(badge));
        assertEquals(ContextCompat.getColor(activity, R.color.white), badge.getCurrentTextColor());
        adapter.bindMarkBadge(badge, "");
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void theBlockStripSwitchesItsRankedListWithBadgesAndMore() throws Exception {
        channel(0);
        View blocks = row(7);
        RecyclerView tabs = blocks.findViewById(R.id.rv_tab);
        RecyclerView videos = blocks.findViewById(R.id.rv_list);
        // Wide layouts keep every tab and entry checked below bound in these horizontal lists.
        lay(tabs, 3000, 200);
        lay(videos, 6000, 1000);
        assertEquals(5, tabs.getAdapter().getItemCount());
        assertTrue(((CheckedTextView) tabs.getChildAt(0).findViewById(R.id.tv_label)).isChecked());
        assertEquals(10, videos.getAdapter().getItemCount());
        int[] badges = {R.drawable.bg_rank_1, R.drawable.bg_rank_2, R.drawable.bg_rank_3};
        for (int i = 0; i < 3; i++) {
            TextView badge = videos.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_mark);
            assertEquals(String.valueOf(i + 1), badge.getText().toString());
            assertEquals(badges[i], resource(badge));
        }
        assertEquals(View.INVISIBLE, videos.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tv_mark).getVisibility());
        assertEquals(View.GONE, videos.findViewHolderForAdapterPosition(8).itemView.findViewById(R.id.ll_more).getVisibility());
        View more = videos.findViewHolderForAdapterPosition(9).itemView.findViewById(R.id.ll_more);
        assertEquals(View.VISIBLE, more.getVisibility());
        // The row opens its vod_id (the entry's own id is another number).
        assertEquals(8, detailOf(videos.findViewHolderForAdapterPosition(0).itemView));

        // Laying out both lists again after the tap rebinds them with the newly checked tab and
        // its ranked videos.
        Config.tap(tabs.getChildAt(1));
        lay(tabs, 3000, 200);
        lay(videos, 6000, 1000);
        assertTrue(((CheckedTextView) tabs.getChildAt(1).findViewById(R.id.tv_label)).isChecked());
        assertFalse(((CheckedTextView) tabs.getChildAt(0).findViewById(R.id.tv_label)).isChecked());
        assertEquals("长河落日", text(videos.findViewHolderForAdapterPosition(0).itemView, R.id.tv_title));
        assertEquals(2, detailOf(videos.findViewHolderForAdapterPosition(1).itemView));

        // The more link, like the rank header, switches to the rank tab instead of starting a
        // screen.
        assertNull(tap(more));
        assertTrue(activity.findViewById(com.jnyueznet.ldangsp.R.id.tab_rank).isSelected());
    }

    @Test
    public void theFirstChannelLeadsWithTheWatchHistory() throws Exception {
        List<VideoLookHistoryEntry> history = new ArrayList<>();
        String[] names = {"长河落日", "繁花巷", "灵剑山"};
        int[] ids = {1, 9, 19};
        for (int i = 0; i < 3; i++) {
            VideoLookHistoryEntry entry = new VideoLookHistoryEntry();
            entry.setId(ids[i]);
            entry.setName(names[i]);
            entry.setVideoType(i == 0 ? 1 : 2);
            entry.setContentPosition(65_000);
            entry.setCurrent(i);
            history.add(entry);
        }
        CacheUtils.saveList(BaseApp.getInstance(), history);
        channel(0);
        View card = row(0);
        assertEquals("长河落日", text(card, R.id.tv_title));
        assertEquals("已看" + TimeUtils.formatDuration(65_000), text(card, R.id.tv_desc));
        assertEquals("看至2集", text(card, R.id.tv_desc2));
        assertEquals("灵剑山", text(card, R.id.tv_title3));
        assertEquals(9, detailOf(card.findViewById(R.id.ll_movie_top2)));
        assertEquals(RecordActivity.class.getName(), tap(card.findViewById(R.id.ll_more)).getComponent().getClassName());

        channel(1);
        // Only channel 0 leads with the history card. The first row of channel 1 has another view
        // type.
        assertTrue(list.getAdapter().getItemViewType(0) != HomeItem.Companion.getHISTORY_SECTION_CARD());
    }
}
