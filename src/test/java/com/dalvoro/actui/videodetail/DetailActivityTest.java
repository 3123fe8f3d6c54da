/*
 * Robolectric tests of the video detail screen, run against the BackendServer that starts before
 * each test. open() builds DetailActivity with id and position extras, then waits until the screen
 * has either a video or a title. The title check also covers an unknown id, which shows a failure
 * message. Opening a video records it, and the last test reads those records back through
 * CacheUtils and RecordActivity.
 */
package com.dalvoro.actui.videodetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvoro.actui.mine.RecordActivity;
import com.dalvoro.base.BaseApp;
import com.jnyueznet.ldangsp.R;
import com.torrevik.beans.LastWatchVideo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import common.util.CacheUtils;
import support.Wait;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    @Before
    public void startBackend() {
        BackendServer.start();
    }

    @After
    public void settle() {
        Wait.settle();
    }

    private DetailActivity open(int id, int position) {
        Intent intent = new Intent(BaseApp.getInstance(), DetailActivity.class).putExtra("id", id).putExtra("position", position);
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        // Also waiting on the title means an unknown id, which never sets video, still ends the
        // wait.
        Wait.until(() -> activity.video != null || !((TextView) activity.findViewById(R.id.detail_title)).getText().toString().isEmpty());
        return activity;
    }

    @Test
    public void showsTheVideoWithTheGivenEpisodeChecked() {
        // Position 2 checks the third episode, and selectEpisode then moves the single check to
        // index 5.
        DetailActivity activity = open(9, 2);
        assertEquals("繁花巷", ((TextView) activity.findViewById(R.id.detail_title)).getText().toString());
        RecyclerView episodes = activity.findViewById(R.id.detail_episodes);
        assertEquals(18, episodes.getAdapter().getItemCount());
        assertTrue(activity.episodes.get(2).isCheck());
        assertFalse(activity.episodes.get(0).isCheck());

        activity.selectEpisode(5);
        assertTrue(activity.episodes.get(5).isCheck());
        assertFalse(activity.episodes.get(2).isCheck());
    }

    @Test
    public void unknownIdShowsTheFailure() {
        DetailActivity activity = open(999, 0);
        assertEquals("视频不存在", ((TextView) activity.findViewById(R.id.detail_title)).getText().toString());
        // The failure message stays on screen; the activity does not close.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void openedVideosAreListedNewestFirstAndLastWatchedIsKept() {
        open(1, 0);
        open(9, 3);

        LastWatchVideo last = CacheUtils.read(BaseApp.getInstance(), LastWatchVideo.class);
        assertEquals(9, last.getId());

        RecordActivity record = Robolectric.buildActivity(RecordActivity.class).setup().get();
        RecyclerView list = record.findViewById(R.id.record_list);
        // measure(0, 0) passes UNSPECIFIED specs. The layout then gives the list a full screen, so
        // both rows become children.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getAdapter().getItemCount());
        // The description joins its parts with two spaces, and only the first part is checked.
        assertEquals("看至4集", ((TextView) list.getChildAt(0).findViewById(R.id.record_desc)).getText().toString().split("  ")[0]);

        list.getChildAt(1).performClick();
        Intent started = shadowOf(record).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("id", 0));
    }
}
