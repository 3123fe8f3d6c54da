/*
 * Robolectric tests of the player's list adapters: an episode list that refuses an episode without
 * a URL, two download adapters run through shared helpers for their row icons and tap reports, and
 * a speed list that keeps one selection. host installs each adapter in a vertical RecyclerView as
 * the activity's content and runs the looper so rows exist, and row fetches a laid-out row by
 * adapter position. Episodes come from EpisodePickersTest.episodes.
 */
package app.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvoro.beans.VideoBean;
import com.dalvoro.beans.VideoSetSpeedEntry;
import com.jnyueznet.ldangsp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import support.Wait;

@RunWith(RobolectricTestRunner.class)
public class PlayerAdaptersTest {
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    private RecyclerView host(RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        // Replaces any earlier content, so a second call in one test shows only the new list.
        activity.setContentView(list);
        // The layout pass runs on the looper; until it has, no rows are bound.
        ShadowLooper.idleMainLooper();
        return list;
    }

    /**
     * Throws NullPointerException for a position that has not been laid out.
     */
    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void videoListAdapterRefusesEpisodeWithoutUrl() {
        List<VideoBean> videos = EpisodePickersTest.episodes(2);
        // Only the first episode has an empty vod_url; the second keeps its URL.
        videos.set(0, new com.google.gson.Gson().fromJson("{\"title\":\"第1集\",\"vod_url\":\"\"}", VideoBean.class));
        VideoListAdapter adapter = new VideoListAdapter(activity, videos);
        List<Integer> taps = new ArrayList<>();
        adapter.setListener(taps::add);
        RecyclerView list = host(adapter);

        row(list, 0).performClick();
        assertEquals("该集暂未录入", ShadowToast.getTextOfLatestToast());
        // The refused tap shows a toast and never reaches the listener.
        assertTrue(taps.isEmpty());
        row(list, 1).performClick();
        assertEquals(Arrays.asList(1), taps);
    }

    /** Rows: not downloaded, downloading, complete. */
    private static List<VideoBean> downloads() {
        List<VideoBean> videos = EpisodePickersTest.episodes(3);
        // The download flag alone means downloading; both flags mean complete.
        videos.get(1).setDownload(true);
        videos.get(2).setDownload(true);
        videos.get(2).setCompleteDownload(true);
        return videos;
    }

    /**
     * Gives 0 when nothing is shown, so the comparison fails rather than throwing.
     */
    private static int shownResource(ImageView icon) {
        return icon.getDrawable() == null ? 0 : shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private void checkDownloadRows(RecyclerView list, int iconId, int completeIcon, TextView[] tapped) {
        ImageView none = row(list, 0).findViewById(iconId);
        ImageView downloading = row(list, 1).findViewById(iconId);
        ImageView complete = row(list, 2).findViewById(iconId);
        assertEquals(View.GONE, none.getVisibility());
        assertEquals(View.VISIBLE, downloading.getVisibility());
        // The downloading row's icon loads asynchronously, so the test only waits for it to
        // appear.
        Wait.until(() -> downloading.getDrawable() != null);
        assertEquals(View.VISIBLE, complete.getVisibility());
        assertEquals(completeIcon, shownResource(complete));

        row(list, 2).performClick();
        // A tap on the complete row must report its position and its title view.
        assertNotNull(tapped[2]);
        assertEquals("第3集", tapped[2].getText().toString());
    }

    @Test
    public void downloadAdapterShowsIconsAndReportsTitleView() {
        TextView[] tapped = new TextView[3];
        DownloadAdapter adapter = new DownloadAdapter(activity, downloads(), "");
        adapter.setClickListener((position, view) -> tapped[position] = view);
        RecyclerView list = host(adapter);
        checkDownloadRows(list, R.id.ivDownloadIcon, R.drawable.iconsuccess, tapped);
        // The reported view is the row's own video_title view, not a copy.
        assertSame(row(list, 2).findViewById(R.id.video_title), tapped[2]);
    }

    @Test
    public void videoDownloadAdapterShowsIconsAndReportsTitleView() {
        TextView[] tapped = new TextView[3];
        VideoDownloadAdapter adapter = new VideoDownloadAdapter(activity, downloads());
        adapter.setListener((position, view) -> tapped[position] = view);
        RecyclerView list = host(adapter);
        checkDownloadRows(list, R.id.download_icon, R.mipmap.download_complete_icon, tapped);
        assertSame(row(list, 2).findViewById(R.id.title), tapped[2]);
    }

    /** A row that finishes downloading while its animation is still loading keeps the complete icon. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void keepsCompleteIcon(RecyclerView.Adapter adapter, List<VideoBean> videos, int iconId, int completeIcon) {
        // Both rows start as downloading, so both begin loading their animations when bound.
        videos.get(0).setDownload(true);
        videos.get(1).setDownload(true);
        RecyclerView list = host(adapter);
        ImageView first = row(list, 0).findViewById(iconId);
        ImageView second = row(list, 1).findViewById(iconId);

        // The first row completes and is rebound directly while its load may still be pending.
        videos.get(0).setCompleteDownload(true);
        adapter.onBindViewHolder(list.findViewHolderForAdapterPosition(0), 0);
        // Once the second row's load has arrived, the first row's load, started at the same time,
        // has had the same chance.
        Wait.until(() -> second.getDrawable() != null);
        assertEquals(completeIcon, shownResource(first));
    }

    @Test
    public void completeIconIsNotOverwrittenByPendingLoad() {
        List<VideoBean> videos = EpisodePickersTest.episodes(2);
        keepsCompleteIcon(new DownloadAdapter(activity, videos, ""), videos, R.id.ivDownloadIcon, R.drawable.iconsuccess);
        // Each run mutates its own list, so the second adapter gets a fresh one.
        List<VideoBean> others = EpisodePickersTest.episodes(2);
        keepsCompleteIcon(new VideoDownloadAdapter(activity, others), others, R.id.download_icon, R.mipmap.download_complete_icon);
    }

    @Test
    public void speedAdapterMarksExactlyOneSpeed() {
        List<VideoSetSpeedEntry> speeds = Arrays.asList(new VideoSetSpeedEntry("0.5X"), new VideoSetSpeedEntry("1.0X"), new VideoSetSpeedEntry("2.0X"));
        SpeedAdapter adapter = new SpeedAdapter(activity, speeds);
        RecyclerView list = host(adapter);
        // Selecting 1 and then 2 checks that the earlier selection is cleared.
        adapter.updateSelection(speeds, 1);
        adapter.updateSelection(speeds, 2);
        // Lets the rebinds reach the rows before the colors are read.
        ShadowLooper.idleMainLooper();

        int blue = activity.getResources().getColor(R.color.blue);
        for (int i = 0; i < 3; i++) {
            // Index 2 alone must have the selector flag and the blue title.
            assertEquals(i == 2, speeds.get(i).isSelector());
            TextView title = row(list, i).findViewById(R.id.tv_title);
            assertEquals(i == 2, title.getCurrentTextColor() == blue);
        }
    }
}
