/*
 * Robolectric tests of the home fragment as the main activity hosts it: one scaling tab title per
 * channel page, the empty state and its retry, the flipping search words and their cache, the
 * launches from the search bar, and how the open switches shape that bar. Config.load runs before
 * every test and Wait.settle after it. Channels and words arrive asynchronously, so most tests
 * poll with Wait.until before asserting, and looper time is advanced by hand where animation or
 * timers matter.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvoro.actui.downlaod.DownloadActivity;
import com.dalvoro.actui.mine.RecordActivity;
import com.dalvoro.actui.videodetail.DetailActivity;
import com.dalvoro.actui.videosearch.SearchActivity;
import com.dalvoro.base.BaseApp;
import com.dalvoro.base.ContainerActivity;
import com.dalvoro.beans.OpenStatus;
import com.dalvoro.beans.WordsResp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.topic.TopicFragment;
import common.util.CacheUtils;
import support.Config;
import support.Wait;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * Set by start and read by tap, so taps go to the most recently started activity.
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

    /**
     * Each call builds a new main activity and takes its first fragment as the home fragment.
     */
    private HomeFragment start() {
        activity = Config.main();
        return (HomeFragment) activity.fragments.get(0);
    }

    /**
     * Returns the next intent the activity has started, or null, and consumes it, so consecutive
     * taps each see only their own launch.
     */
    private Intent tap(HomeFragment home, int id) {
        home.getView().findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Walks the tree depth first and collects title views in child order, which is the order the
     * tabs are laid out.
     */
    private static void titles(View view, List<ScaleTransitionPagerTitleView> out) {
        if (view instanceof ScaleTransitionPagerTitleView) {
            out.add((ScaleTransitionPagerTitleView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                titles(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void oneScalingTitledPagePerChannelAndATitleTapSwitches() {
        HomeFragment home = start();
        // Channels arrive asynchronously, so the pager has no adapter until they do.
        Wait.until(() -> home.viewPager.getAdapter() != null);
        assertEquals(5, home.viewPager.getAdapter().getCount());
        List<ScaleTransitionPagerTitleView> titles = new ArrayList<>();
        titles(home.getView().findViewById(R.id.magic_indicator), titles);
        List<String> names = new ArrayList<>();
        titles.forEach(t -> names.add(t.getText().toString()));
        assertEquals(Arrays.asList("推荐", "电影", "剧集", "综艺", "动漫"), names);

        titles.get(2).performClick();
        // Twenty steps of 50 ms give the smooth scroll a full second of looper time.
        for (int i = 0; i < 20; i++) {
            // Robolectric does not draw, and a ViewPager scrolls on while it is drawn.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            home.viewPager.computeScroll();
        }
        assertEquals(2, home.viewPager.getCurrentItem());
        assertEquals(1f, titles.get(2).getScaleX(), 0.01f);
        // The title of the page left behind returns to its minimum scale while the selected one
        // reaches full scale.
        assertEquals(titles.get(2).getMinScale(), titles.get(0).getScaleX(), 0.01f);
    }

    @Test
    public void withNoChannelsTheEmptyViewAndTipShowAndRetryReloads() {
        HomeFragment home = start();
        Wait.until(() -> home.viewPager.getAdapter() != null);
        View empty = home.getView().findViewById(R.id.fl_empty_conf);
        assertEquals(View.GONE, empty.getVisibility());
        // setValue on the main thread notifies observers at once, so the empty view is visible on
        // the very next line.
        home.navConfs.setValue(new ArrayList<>());
        assertEquals(View.VISIBLE, empty.getVisibility());
        // Posted work gets a second of looper time before the tip text is compared with the one in
        // the init bean.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(BaseApp.getInstance().getSysInitBean().getEmpty_tip(),
                ((TextView) home.getView().findViewById(R.id.tv_empty_title)).getText().toString());

        home.getView().findViewById(R.id.tv_retry).performClick();
        // Retry must load the channels again, so the test waits until all five pages are back.
        Wait.until(() -> home.viewPager.getAdapter().getCount() == 5);
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void theSearchWordsFlipAndFreshOnesAreSaved() {
        HomeFragment home = start();
        // Search words load asynchronously; five children mean all five fresh words are bound.
        Wait.until(() -> home.upView != null && home.upView.getChildCount() == 5);
        assertEquals("繁花巷", ((TextView) home.upView.getChildAt(0)).getText().toString());
        assertEquals(0, home.upView.getDisplayedChild());
        // Robolectric never tells a window it became visible; a device does, and the flipper runs from then.
        activity.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        // Three seconds of looper time must bring exactly one flip, from child 0 to child 1.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(1, home.upView.getDisplayedChild());
        // The five fresh words are also written to the cache.
        assertEquals(5, CacheUtils.getList(BaseApp.getInstance(), WordsResp.WordBean.class).size());
    }

    @Test
    public void cachedWordsShowAtOnceAndTheFreshOnesAreOnlySaved() {
        // A single cached word is saved before the fragment starts, so it is there for its first
        // load.
        List<WordsResp.WordBean> cached = new Gson().fromJson("[{\"id\":1,\"title\":\"长河落日\",\"mark\":\"热\"}]",
                new TypeToken<List<WordsResp.WordBean>>() { }.getType());
        CacheUtils.saveList(BaseApp.getInstance(), cached);
        HomeFragment home = start();
        // No wait here: the cached word must be shown as soon as start returns.
        assertEquals(1, home.upView.getChildCount());
        assertEquals("长河落日", ((TextView) home.upView.getChildAt(0)).getText().toString());
        Wait.until(() -> CacheUtils.getList(BaseApp.getInstance(), WordsResp.WordBean.class).size() == 5);
        // After the fresh words are saved, the view still holds the single cached word.
        assertEquals(1, home.upView.getChildCount());
    }

    @Test
    public void theSearchBarOpensTheWordsVideoSearchDownloadsHistoryAndTopic() {
        HomeFragment home = start();
        Wait.until(() -> home.upView != null && home.upView.getChildCount() == 5);
        Intent word = tap(home, R.id.tv_search);
        assertEquals(DetailActivity.class.getName(), word.getComponent().getClassName());
        // A tap on the shown word opens that word's video, id 9 in this test's data.
        assertEquals(9, word.getIntExtra("id", 0));
        assertEquals(SearchActivity.class.getName(), tap(home, R.id.upview).getComponent().getClassName());
        assertEquals(DownloadActivity.class.getName(), tap(home, R.id.iv_download).getComponent().getClassName());
        assertEquals(RecordActivity.class.getName(), tap(home, R.id.iv_record).getComponent().getClassName());
        Intent topic = tap(home, R.id.iv_zt);
        assertEquals(ContainerActivity.class.getName(), topic.getComponent().getClassName());
        // The topic page opens through the container activity, which receives the fragment's
        // canonical class name.
        assertEquals(TopicFragment.class.getCanonicalName(), topic.getStringExtra(ContainerActivity.FRAGMENT));

        // With no words, the search tap falls back to the search page.
        home.words.setValue(new ArrayList<>());
        assertEquals(SearchActivity.class.getName(), tap(home, R.id.tv_search).getComponent().getClassName());
    }

    @Test
    public void aSearchTapBeforeAnyWordsHaveLoadedOpensTheSearchPage() {
        RecordActivity host = Robolectric.buildActivity(RecordActivity.class).setup().get();
        HomeFragment home = new HomeFragment();
        // commitNow creates the view at once, so the tap below comes before any words can arrive.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        home.getView().findViewById(R.id.tv_search).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theTopicSwitchAuditModeAndSearchSwitchShapeTheBar() {
        // The open map in the init bean is read when the screen starts, so each switch is set
        // before start.
        BaseApp.getInstance().getSysInitBean().getOpen().put(OpenStatus.TOPIC, 0);
        View bar = start().getView();
        assertEquals(View.VISIBLE, bar.findViewById(R.id.rl_search).getVisibility());
        assertEquals(View.GONE, bar.findViewById(R.id.iv_zt).getVisibility());
        // Starting the screen must not launch another activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        BaseApp.getInstance().getSysInitBean().getOpen().put(OpenStatus.AUDIT, 1);
        assertEquals(View.GONE, start().getView().findViewById(R.id.rl_search).getVisibility());
        // The switches set above remain, so this start sees TOPIC 0, AUDIT 1 and SEARCH 0.
        BaseApp.getInstance().getSysInitBean().getOpen().put(OpenStatus.SEARCH, 0);
        assertEquals(View.GONE, start().getView().findViewById(R.id.rl_search).getVisibility());
    }
}
