/*
 * Robolectric tests of the search result list fragment, hosted in a bare FragmentActivity and run
 * against the test backend through paging, pull-to-refresh, row taps, the no-match row and the
 * retry row. Each test calls show first. show sets host, page and list, and the other helpers and
 * assertions read them. row binds a fresh holder straight from the adapter, so any position can be
 * checked whether or not it was laid out. Intents started by taps are read from the host's shadow
 * one at a time, in the order they were started. BackendServer.start runs before each test and
 * Wait.settle after it.
 */
package app.search.items;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvoro.actui.videodetail.DetailActivity;
import com.jnyueznet.ldangsp.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;

import backend.BackendServer;
import common.network.ApiService;
import support.Wait;

@RunWith(RobolectricTestRunner.class)
public class SearchContentListFragmentTest {
    /**
     * The three fields below are null until show runs and are replaced on each call.
     */
    private FragmentActivity host;
    private View page;
    private RecyclerView list;

    @Before
    public void startBackend() {
        BackendServer.start();
    }

    @After
    public void settle() {
        Wait.settle();
    }

    /** The results of keyword, hosted as SearchActivity hosts them; waits for the first answer. */
    private void show(String keyword) {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SearchContentListFragment fragment = SearchContentListFragment.newInstance(0, keyword);
        fragment.setUserVisibleHint(true);
        // commitNow runs the transaction synchronously, so getView on the next line already
        // returns the fragment's view.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        page = fragment.getView();
        list = page.findViewById(R.id.recycler_view);
        // The tests take image_view turning GONE as the sign that the first answer has arrived, so
        // adapter counts read after show see the first page.
        Wait.until(() -> page.findViewById(R.id.image_view).getVisibility() == View.GONE);
    }

    /** Row i bound on its own, whether or not it is on screen. */
    private View row(int i) {
        // Creating and binding through the adapter skips layout entirely. The returned view is
        // never attached to the list, but its click handlers still run.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
        list.getAdapter().bindViewHolder(holder, i);
        return holder.itemView;
    }

    private void scrollToEnd(int expectedRows) {
        // A scroll of 100000 pixels goes past the end of any page here, which triggers the next
        // load. The wait then needs the exact new total, for example 10 growing to 20 on the first
        // call.
        list.scrollBy(0, 100000);
        Wait.until(() -> list.getAdapter().getItemCount() == expectedRows);
    }

    private String footerText() {
        SmartRefreshLayout refresh = page.findViewById(R.id.refresh_layout);
        // Only direct children of the refresh layout are searched. The footer's first child is
        // taken as its title text, and the result is null when no ClassicsFooter is found.
        for (int i = 0; i < refresh.getChildCount(); i++) {
            if (refresh.getChildAt(i) instanceof ClassicsFooter) {
                return ((TextView) ((ClassicsFooter) refresh.getChildAt(i)).getChildAt(0)).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void scrollingLoadsNextPagesUntilNoMoreData() {
        // An empty keyword matches all 24 videos of the backend: pages of 10, 10 and 4.
        show("");
        assertEquals(10, list.getAdapter().getItemCount());
        scrollToEnd(20);
        scrollToEnd(24);
        // The footer switches to this text only after the short four-row page, when the list has
        // 24 rows.
        assertEquals("没有更多数据了", footerText());
    }

    @Test
    public void pullToRefreshReloadsPageOne() {
        show("");
        scrollToEnd(20);
        View refresh = page.findViewById(R.id.refresh_layout);
        // All four events share one timestamp, forming a single instant gesture from y 100 down to
        // y 600.
        long t = SystemClock.uptimeMillis();
        // The list has to be back at its top first. Otherwise the downward drag would scroll the
        // list instead of pulling the refresh layout.
        list.scrollToPosition(0);
        Wait.until(() -> !list.canScrollVertically(-1));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 140, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 600, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
        // The count falling from 20 back to 10 shows that the list was replaced by page one rather
        // than appended to.
        Wait.until(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("长河落日", ((TextView) row(0).findViewById(R.id.search_title)).getText().toString());
    }

    @Test
    public void rowTapOpensDetailWithVodId() {
        show("繁花");
        // The tap guard ignores a tap within half a second of the last one (in any test).
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
        row(0).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), started.getComponent().getClassName());
        // The keyword's only result has vod id 9, which the tap passes in the "id" extra.
        assertEquals(9, started.getIntExtra("id", 0));
    }

    @Test
    public void varietyButtonsOpenDetailAtComicPositionMinusOneAndTwo() {
        show("百味人间");
        // Both buttons are clicked on the same bound row, so the two Intents come out of the
        // shadow in click order.
        View variety = row(0);
        variety.findViewById(R.id.search_episodes_button).performClick();
        Intent episodes = shadowOf(host).getNextStartedActivity();
        variety.findViewById(R.id.search_trailer_button).performClick();
        Intent previous = shadowOf(host).getNextStartedActivity();
        assertEquals(14, episodes.getIntExtra("id", 0));
        // A default of -9 makes a missing extra fail. By the test name, 7 and 6 are the comic
        // position minus one and minus two.
        assertEquals(7, episodes.getIntExtra("position", -9));
        assertEquals(6, previous.getIntExtra("position", -9));
    }

    @Test
    public void noMatchShowsFeedbackRowThatOpensFeedback() {
        show("没有这部片");
        // With no match the adapter stays empty, and the feedback row is shown in its place.
        assertEquals(0, list.getAdapter().getItemCount());
        View feedback = page.findViewById(R.id.feedback_row);
        assertEquals(View.VISIBLE, feedback.getVisibility());
        feedback.performClick();
        assertEquals("com.dalvoro.actui.feedback.FeedbackActivity",
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedLoadShowsRetryRowThatReloads() throws Exception {
        // The ApiService singleton field is replaced by reflection with an instance built on a
        // loopback port the backend does not serve, so the first load fails.
        Field instance = ApiService.class.getDeclaredField("instance");
        instance.setAccessible(true);
        Constructor<ApiService> unreachable = ApiService.class.getDeclaredConstructor(String.class);
        unreachable.setAccessible(true);
        instance.set(null, unreachable.newInstance("http://127.0.0.1:1/"));
        try {
            show("繁花");
        } finally {
            // The field is cleared in finally even if show throws, so the retry below does not
            // reuse the unreachable instance.
            instance.set(null, null);
        }
        View retry = page.findViewById(R.id.retry_row);
        assertEquals(View.VISIBLE, retry.getVisibility());
        // The retry gets through because the singleton has already been cleared. The keyword's
        // single result then fills the list and hides the retry row.
        retry.performClick();
        Wait.until(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, retry.getVisibility());
    }
}
