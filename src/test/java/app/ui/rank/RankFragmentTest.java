/*
 * Robolectric tests of the rank screen inside the main activity. The screen has five block titles
 * over a ViewPager and one VideoListFragment page per block. The tests cover lazy first loads, row
 * binding, paging by pull, the tap throttle, removal and retry. rank opens the rank tab and waits
 * for the five titles. page selects a pager item and waits for an exact row count. row and pull
 * first lay the refresh layout out at 720 by 40000 pixels, so every row is attached and no list
 * scroll absorbs a drag. Config loads before each test and provides the main activity, taps and
 * network switches, and Wait.settle runs after each test.
 */
package app.ui.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalvoro.actui.mine.RecordActivity;
import com.dalvoro.actui.videodetail.DetailActivity;
import com.moqi.sdk.R;
import com.torrevik.ScaleTransitionPagerTitleView;
import com.torrevik.actui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import support.Config;
import support.Wait;

@RunWith(RobolectricTestRunner.class)
public class RankFragmentTest {
    /**
     * Set only by rank, so that tap tests can read started activities from its shadow. Tests that
     * build their own host leave it null.
     */
    private MainActivity activity;

    @Before
    public void loadConfig() {
        Config.load();
    }

    @After
    public void settle() {
        Wait.settle();
    }

    private RankFragment rank() {
        activity = Config.main();
        // The tab is tapped before the rank fragment is taken from index 1 of the activity's
        // fragments.
        activity.findViewById(com.jnyueznet.ldangsp.R.id.tab_rank).performClick();
        RankFragment rank = (RankFragment) activity.fragments.get(1);
        // Five titles mean the block list has arrived and the pages exist.
        Wait.until(() -> rank.titles.size() == 5);
        return rank;
    }

    private static ViewPager pager(RankFragment rank) {
        return rank.getView().findViewById(R.id.view_pager);
    }

    private static VideoListFragment page(RankFragment rank, int index, int rows) {
        // Passing false switches pages at once, with no smooth scroll to drive.
        pager(rank).setCurrentItem(index, false);
        VideoListFragment page = (VideoListFragment) rank.fragments.get(index);
        // The wait is for exactly rows items, so a page that loads a different count keeps it
        // waiting.
        Wait.until(() -> page.adapter.getData().size() == rows);
        return page;
    }

    private static View row(VideoListFragment page, int position) {
        RecyclerView list = page.getView().findViewById(R.id.rvVideoList);
        // findViewHolderForAdapterPosition only returns attached holders, so the refresh layout is
        // laid out first. At 40000 pixels tall, every row in these tests is attached.
        lay(page.refreshLayout);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Tall enough that the list cannot scroll, so a pull at either end pulls the refresh layout. */
    private static void lay(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 40000);
    }

    private static void pull(VideoListFragment page, float dy) {
        View view = page.refreshLayout;
        lay(view);
        // The drag starts at y 1000 and moves dy in ten steps 16 ms apart, lifting at t+200. For
        // dy -400, each step adds -40. A negative dy drags up toward load-more and a positive one
        // pulls down to refresh.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 360, 1000, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, 360, 1000 + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 360, 1000 + dy, 0));
    }

    private static void collect(View view, List<ScaleTransitionPagerTitleView> out) {
        // Walks the tree depth first and collects title views in view order. Leaf views of any
        // other type are skipped.
        if (view instanceof ScaleTransitionPagerTitleView) {
            out.add((ScaleTransitionPagerTitleView) view);
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int color(int id) {
        return ContextCompat.getColor(com.dalvoro.base.BaseApp.getInstance(), id);
    }

    @Test
    public void oneTitlePerBlockOverThePagerAndATitleTapSwitches() {
        RankFragment rank = rank();
        List<ScaleTransitionPagerTitleView> titles = new ArrayList<>();
        collect(rank.getView().findViewById(R.id.magic_indicator), titles);
        assertEquals(5, titles.size());
        assertEquals("总榜", titles.get(0).getText().toString());
        assertEquals("动漫榜", titles.get(4).getText().toString());
        // Index 3 is the fourth title.
        titles.get(3).performClick();
        // Twenty rounds of 50 ms give the pager's smooth scroll a full second, with computeScroll
        // advancing it each round.
        for (int i = 0; i < 20; i++) {
            // Robolectric does not draw, and a ViewPager scrolls on while it is drawn.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            pager(rank).computeScroll();
        }
        assertEquals(3, pager(rank).getCurrentItem());
    }

    @Test
    public void theFirstPageLoadsAtOnceAndTheOthersWhenFirstShown() {
        RankFragment rank = rank();
        // Page 0 loads its 10 rows without being selected. Page 2 is still empty a second later,
        // and loads its 6 rows only once page selects it.
        Wait.until(() -> ((VideoListFragment) rank.fragments.get(0)).adapter.getData().size() == 10);
        VideoListFragment series = (VideoListFragment) rank.fragments.get(2);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(series.adapter.getData().isEmpty());
        assertEquals("繁花巷", text(row(page(rank, 2, 6), 1), R.id.tvTitle));
    }

    @Test
    public void rowsShowRankMarkScoreOrEpisodesAndTheirFacts() {
        RankFragment rank = rank();
        VideoListFragment all = page(rank, 0, 10);
        View first = row(all, 0);
        // The rank number's colour depends on position: C_96 for the first row, C_95 for the
        // second, C_94 for the third and C_91 for the fourth.
        assertEquals("1.", text(first, R.id.tvOrder));
        assertEquals(color(R.color.C_96), ((TextView) first.findViewById(R.id.tvOrder)).getCurrentTextColor());
        assertEquals("山海情长", text(first, R.id.tvTitle));
        assertEquals(R.drawable.mask_orange, shadowOf(first.findViewById(R.id.tvMark).getBackground()).getCreatedFromResId());
        // This series row keeps its score view's space but hides it (INVISIBLE) and shows
        // episodes. The film row at index 1 does the reverse.
        assertEquals(View.INVISIBLE, first.findViewById(R.id.tvScore).getVisibility());
        assertEquals("24集全", text(first, R.id.tvEpisode));
        assertEquals("电视剧 2023 大陆", text(first, R.id.tvType) + " " + text(first, R.id.tvYear) + " " + text(first, R.id.tvArea));
        assertEquals("导演：陈默", text(first, R.id.tvDirector));
        assertEquals("主演：苏晚,林川", text(first, R.id.tvStar));

        View film = row(all, 1);
        assertEquals(View.VISIBLE, film.findViewById(R.id.tvScore).getVisibility());
        assertEquals("8.6", text(film, R.id.tvScore));
        assertEquals(View.INVISIBLE, film.findViewById(R.id.tvEpisode).getVisibility());
        assertEquals(color(R.color.C_95), ((TextView) film.findViewById(R.id.tvOrder)).getCurrentTextColor());
        assertEquals(color(R.color.C_94), ((TextView) row(all, 2).findViewById(R.id.tvOrder)).getCurrentTextColor());
        assertEquals("更新至18集", text(row(all, 2), R.id.tvEpisode));
        assertEquals(color(R.color.C_91), ((TextView) row(all, 3).findViewById(R.id.tvOrder)).getCurrentTextColor());
        // The episode text differs by row: 24集全 on row 0, 更新至18集 on row 2 and a dated issue on row
        // 5.
        assertEquals("20240120期", text(row(all, 5), R.id.tvEpisode));
        // Row 6 has the hd mark background with C_94 text, unlike the coloured masks of rows 0 and
        // 4.
        assertEquals(R.drawable.hd, shadowOf(row(all, 6).findViewById(R.id.tvMark).getBackground()).getCreatedFromResId());
        assertEquals(color(R.color.C_94), ((TextView) row(all, 6).findViewById(R.id.tvMark)).getCurrentTextColor());

        VideoListFragment films = page(rank, 1, 7);
        assertEquals("星海归途", text(row(films, 4), R.id.tvTitle));
        // The film at index 4 has empty score text, not a missing view.
        assertEquals("", text(row(films, 4), R.id.tvScore));
        assertEquals(R.drawable.mask_blue, shadowOf(row(films, 4).findViewById(R.id.tvMark).getBackground()).getCreatedFromResId());
        // Row 5 of the films page has no mark, so its mark view is GONE.
        assertEquals(View.GONE, row(films, 5).findViewById(R.id.tvMark).getVisibility());
    }

    @Test
    public void loadMoreAppendsUntilAShortPageAndPullToRefreshReloadsPageOne() {
        VideoListFragment all = page(rank(), 0, 10);
        // Each upward pull loads the next page: 10 rows grow to 20, then to 24.
        pull(all, -400);
        Wait.until(() -> all.adapter.getData().size() == 20);
        pull(all, -400);
        Wait.until(() -> all.adapter.getData().size() == 24);
        // The idle gives the load after the short four-row page time to finish. A third pull then
        // adds nothing.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        pull(all, -400);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // After pages 1, 2 and 3 have loaded, page holds 4, the next page to ask for. After the
        // refresh it is 2.
        assertEquals(4, all.page);
        assertEquals(24, all.adapter.getData().size());

        // A downward pull refreshes, replacing the 24 rows with page one's 10.
        pull(all, 400);
        Wait.until(() -> all.adapter.getData().size() == 10);
        assertEquals(2, all.page);
    }

    @Test
    public void aRowTapOpensTheVideoAndAQuickSecondTapIsIgnored() throws Exception {
        VideoListFragment all = page(rank(), 0, 10);
        // Taps meant to get through use Config.tap. The plain performClick right after is too
        // quick, so the throttle drops it and no activity starts.
        Config.tap(row(all, 0));
        assertEquals(DetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        row(all, 1).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A second Config.tap passes the throttle and opens row 1's video, whose id is 1.
        Config.tap(row(all, 1));
        assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("id", 0));
    }

    @Test
    public void aRemovedRankScreenNoLongerTakesItsBlocks() {
        // RecordActivity serves only as a host, with no main activity or tab involved.
        RecordActivity host = Robolectric.buildActivity(RecordActivity.class).setup().get();
        RankFragment removed = new RankFragment();
        RankFragment shown = new RankFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, removed).commitNow();
        // The first commit already attached removed, so its block request may be in flight. After
        // the swap, only shown may receive the blocks.
        host.getSupportFragmentManager().beginTransaction().remove(removed).add(android.R.id.content, shown).commitNow();
        Wait.until(() -> shown.titles.size() == 5);
        assertTrue(removed.titles.isEmpty());
    }

    @Test
    public void aFailedFirstLoadShowsTheEmptyViewWhoseRetryNeedsTheNetwork() throws Exception {
        // The backend is made unreachable before the page exists, so its very first load fails.
        Config.unreachable(true);
        RecordActivity host = Robolectric.buildActivity(RecordActivity.class).setup().get();
        VideoListFragment page = VideoListFragment.newInstance(0, 101, "总榜");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // emptyView gains a parent once the failed load makes the adapter show it.
        Wait.until(() -> page.emptyView.getParent() != null);
        assertTrue(page.adapter.getData().isEmpty());

        // With the backend reachable again but the device offline, retry only shows the network
        // toast and loads nothing. Back online, the same button loads the 10 rows.
        Config.unreachable(false);
        Config.online(false);
        page.emptyView.findViewById(R.id.vRetry).performClick();
        assertEquals("网络不可用，请检查网络", ShadowToast.getTextOfLatestToast());
        Config.online(true);
        page.emptyView.findViewById(R.id.vRetry).performClick();
        Wait.until(() -> page.adapter.getData().size() == 10);
    }
}
