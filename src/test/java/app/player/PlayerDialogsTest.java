/*
 * Robolectric tests of the player's dialogs and popups: the feedback dialog's tag requirement and
 * what it submits, the info popup's text with full and missing details, the prompt dialog's cover
 * and detail link, the exit dialog's back handling and exit button, and the bottom dialog's
 * layout. Each test uses a fresh FragmentActivity and ends with Wait.settle.
 */
package app.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvoro.actui.videodetail.DetailActivity;
import com.dalvoro.beans.VideosEntity;
import com.google.gson.Gson;
import com.jnyueznet.ldangsp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;
import support.Wait;

@RunWith(RobolectricTestRunner.class)
public class PlayerDialogsTest {
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    @After
    public void settle() {
        Wait.settle();
    }

    @Test
    public void feedbackDialogNeedsTagThenHandsOverIdTagAndText() {
        List<String> submitted = new ArrayList<>();
        FeedbackDialog dialog = new FeedbackDialog(activity, "第3集");
        // The listener joins its three arguments with a bar so one string compares them all.
        dialog.setSubmitListener((tid, tag, content) -> submitted.add(tid + "|" + tag + "|" + content));
        dialog.show();
        // Running the looper lets the tag list lay out so its rows can be found.
        ShadowLooper.idleMainLooper();
        TextView submit = dialog.findViewById(R.id.submitFeedback);

        // Without a chosen tag, submit shows a toast and calls no listener.
        submit.performClick();
        assertEquals("请选择标签", ShadowToast.getTextOfLatestToast());
        assertTrue(submitted.isEmpty());

        RecyclerView tags = dialog.findViewById(R.id.recycle_view);
        // Tapping tag 0 and then tag 1, with the looper run after each, checks that only the
        // latest tag stays selected.
        tags.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();
        tags.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowLooper.idleMainLooper();
        TextView second = tags.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_feedbak_tv_title);
        TextView first = tags.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_feedbak_tv_title);
        // The selected tag's title takes the select color and the other goes back to black.
        assertEquals(activity.getResources().getColor(R.color.tag_select_text_bg_d), second.getCurrentTextColor());
        assertEquals(activity.getResources().getColor(R.color.black), first.getCurrentTextColor());

        ((TextView) dialog.findViewById(R.id.contentEdit)).append("没有声音");
        // The text was appended to whatever the edit field already held before this tap.
        submit.performClick();
        // The submission carries the second tag's id and name, then the constructor's episode
        // title followed by the appended text.
        assertEquals(Arrays.asList("2|片源错误|第3集没有声音"), submitted);
    }

    private static String text(VideoInfoPopup popup, int id) {
        return ((TextView) popup.getContentView().findViewById(id)).getText().toString();
    }

    @Test
    public void infoPopupShowsDetailsAndUnknownForMissingOnes() {
        VideosEntity full = new Gson().fromJson("{\"title\":\"繁花巷\",\"director\":\"陈默\",\"actor\":\"林川,苏晚\","
                + "\"year\":\"2022\",\"area\":\"大陆\",\"type_pid\":2,\"intro\":\"弄堂里的三代人。\"}", VideosEntity.class);
        VideoInfoPopup shown = new VideoInfoPopup(activity, activity, full);
        assertEquals("繁花巷", text(shown, R.id.video_title));
        assertEquals("导演：陈默", text(shown, R.id.video_director));
        assertEquals("主演：林川,苏晚", text(shown, R.id.video_actor));
        // The release line joins the year and the type name with two spaces; the tags line joins
        // year, area and type with slashes.
        assertEquals("上映时间：2022  电视剧", text(shown, R.id.video_update));
        assertEquals("2022 / 大陆 / 电视剧", text(shown, R.id.video_tags));
        assertEquals("弄堂里的三代人。", text(shown, R.id.video_intro));

        // Only a title and a type are given, so every other field is missing.
        VideosEntity bare = new Gson().fromJson("{\"title\":\"长河落日\",\"type_pid\":1}", VideosEntity.class);
        VideoInfoPopup unknown = new VideoInfoPopup(activity, activity, bare);
        assertEquals("导演：未知", text(unknown, R.id.video_director));
        assertEquals("主演：未知", text(unknown, R.id.video_actor));
        assertEquals("上映时间：未知", text(unknown, R.id.video_update));
        // With no year or area, the tags line holds just the type name, without empty separators.
        assertEquals("电影", text(unknown, R.id.video_tags));
    }

    @Test
    public void promptDialogShowsCoverAndTitleAndOpensDetail() {
        // The port returned by BackendServer.start goes into a loopback cover URL.
        String cover = "http://127.0.0.1:" + BackendServer.start() + "/images/v1.png";
        VideoPromptDialog dialog = new VideoPromptDialog(activity, 9, cover, "繁花巷");
        dialog.show();
        ImageView image = dialog.findViewById(R.id.iv_img);
        // The cover loads asynchronously, so the test waits for a drawable.
        Wait.until(() -> image.getDrawable() != null);
        assertEquals("繁花巷", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());

        dialog.findViewById(R.id.dialog_video_prompt_tv_detail).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), started.getComponent().getClassName());
        // The detail page receives the video id passed to the constructor.
        assertEquals(9, started.getIntExtra("id", 0));
        // Opening the detail also dismisses the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void exitDialogIgnoresBackAndExitsOnItsButton() {
        // A shadow app task is registered with the activity manager so the exit path has a task to
        // finish and remove.
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setAppTasks(Arrays.asList(task));
        ExitConfirmDialog dialog = new ExitConfirmDialog(activity);
        dialog.show();

        // Back is ignored: the dialog stays and the process is not killed.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        dialog.findViewById(R.id.watch).performClick();
        assertTrue(((ShadowAppTask) Shadow.extract(task)).isFinishedAndRemoved());
        // ShadowProcess records the kill of the current process instead of performing it.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void bottomDialogShowsContentAtBottomWithMargins() {
        TextView content = new TextView(activity);
        Dialog dialog = BottomDialogHelper.createBottomDialog(activity, content, true);
        dialog.show();

        FrameLayout container = dialog.findViewById(R.id.dialog_container);
        // The content view is placed inside the dialog's own container.
        assertSame(container, content.getParent());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        int margin = (int) activity.getResources().getDimension(R.dimen.dialog_bottom_sheet_margin_bottom);
        assertEquals(Gravity.BOTTOM, params.gravity);
        // Left, right and bottom margins all equal the bottom-sheet margin dimension.
        assertEquals(Arrays.asList(margin, margin, margin), Arrays.asList(params.leftMargin, params.rightMargin, params.bottomMargin));
        // The window itself is also given bottom gravity, beside the container.
        assertEquals(Gravity.BOTTOM, dialog.getWindow().getAttributes().gravity);
        assertTrue(dialog.isShowing());
    }
}
