/*
 * Robolectric tests of the feedback screen. They cover the message list with its replies, pull
 * refresh, the add dialog with text and picture, opening a row's picture full screen, copying by
 * long press and the storage permission flow. Before each test the backend starts, and the system
 * config is loaded and awaited. open then waits for the adapter's first items. row lays the
 * RecyclerView out at 1080 by 8000 pixels so the wanted position has a view. Items are located by
 * content rather than by fixed index. Dialogs, toasts, started activities and permission requests
 * are read from Robolectric's shadows.
 */
package com.dalvoro.actui.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvoro.R;
import com.dalvoro.actui.photoview.PhotoActivity;
import com.dalvoro.base.BaseApp;
import com.dalvoro.beans.FeedBackListResp.FeedBackListResult.FeedBackListBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import app.feedback.FeedbackDialog;
import backend.BackendServer;
import common.network.ApiService;
import support.Wait;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Before
    public void startBackend() {
        BackendServer.start();
        // The config load finishes later, so the test waits for getSysInitBean to be non-null
        // before any screen opens.
        BaseApp.getInstance().loadSysConfig();
        Wait.until(() -> BaseApp.getInstance().getSysInitBean() != null);
    }

    @After
    public void settle() {
        Wait.settle();
    }

    private FeedbackActivity open() {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        Wait.until(() -> !activity.feedBackAdapter.getData().isEmpty());
        return activity;
    }

    /**
     * Returns the first matching index. If nothing matches it throws AssertionError, so a missing
     * message fails the test plainly instead of giving -1.
     */
    private static int indexOf(FeedbackActivity activity, Predicate<FeedBackListBean> test) {
        for (int i = 0; i < activity.feedBackAdapter.getData().size(); i++) {
            if (test.test(activity.feedBackAdapter.getItem(i))) {
                return i;
            }
        }
        throw new AssertionError("no such item");
    }

    /** The laid-out row of the first item matching the test. */
    private View row(FeedbackActivity activity, Predicate<FeedBackListBean> test) {
        RecyclerView list = activity.mRecyclerView;
        // Measuring and laying out at a fixed size gives the layout manager views for the visible
        // positions. findViewByPosition returns null for any item that falls outside the 8000
        // pixel height.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list.getLayoutManager().findViewByPosition(indexOf(activity, test));
    }

    private View rowWithContent(FeedbackActivity activity, String content) {
        return row(activity, item -> content.equals(item.getContent()));
    }

    private static int visibility(View row, int id) {
        return row.findViewById(id).getVisibility();
    }

    private FeedbackDialog openDialog(FeedbackActivity activity) {
        activity.findViewById(R.id.btn_add).performClick();
        // The latest dialog is cast, so the helper fails with ClassCastException if the add button
        // shows some other dialog.
        FeedbackDialog dialog = (FeedbackDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private void submit(FeedbackActivity activity, FeedbackDialog dialog, String text) {
        ((EditText) dialog.findViewById(R.id.feedbackContentEt)).setText(text);
        dialog.findViewById(R.id.submitBtn).performClick();
        // The wait ends when the sent text is the first item, so the list must have reloaded with
        // the new message on top.
        Wait.until(() -> text.equals(activity.feedBackAdapter.getItem(0).getContent()));
    }

    @Test
    public void listShowsEachMessageWithTheReplyBesideItOrTheNoReplyRow() {
        FeedbackActivity activity = open();

        View replied = rowWithContent(activity, "繁花巷第3集没有声音");
        // A replied message shows the reply block on the left, hides the no-reply row and formats
        // both times as MM-dd HH:mm.
        assertEquals(View.VISIBLE, visibility(replied, R.id.ll_left));
        assertEquals(View.GONE, visibility(replied, R.id.ll_right_no_reply));
        assertEquals("已修复，请重新打开试试", ((TextView) replied.findViewById(R.id.tv_send_content_left)).getText().toString());
        assertEquals("05-02 10:20", ((TextView) replied.findViewById(R.id.tv_send_time)).getText().toString());
        assertEquals("05-02 15:00", ((TextView) replied.findViewById(R.id.tv_send_time_left)).getText().toString());
        // iv_send_img_left follows whether the message has a picture. It is gone here and visible
        // on the waiting row, whose picture the tap test opens.
        assertEquals(View.GONE, visibility(replied, R.id.iv_send_img_left));

        View waiting = rowWithContent(activity, "希望能加上倍速播放");
        assertEquals(View.GONE, visibility(waiting, R.id.ll_left));
        assertEquals(View.VISIBLE, visibility(waiting, R.id.ll_right_no_reply));
        assertEquals(View.VISIBLE, visibility(waiting, R.id.iv_send_img_left));

        // A reply with no message of the user: no user block and no separator.
        View replyOnly = row(activity, item -> item.getContent().isEmpty());
        assertEquals(View.GONE, visibility(replyOnly, R.id.ll_right));
        assertEquals(View.GONE, visibility(replyOnly, R.id.view_split_back));
        assertEquals(View.VISIBLE, visibility(replyOnly, R.id.ll_left));

        // That row's view, reused for a message with a reply, shows the separator again.
        RecyclerView.ViewHolder holder = activity.mRecyclerView.getChildViewHolder(replyOnly);
        // Binding another item onto the same holder checks that the adapter turns the views it hid
        // before back on, rather than leaving them GONE.
        activity.feedBackAdapter.onBindViewHolder((BaseViewHolder) holder, indexOf(activity, item -> "繁花巷第3集没有声音".equals(item.getContent())));
        assertEquals(View.VISIBLE, visibility(replyOnly, R.id.ll_right));
        assertEquals(View.VISIBLE, visibility(replyOnly, R.id.view_split_back));
    }

    @Test
    public void pullRefreshReloadsTheList() {
        FeedbackActivity activity = open();
        HashMap<String, String> params = new HashMap<>();
        params.put("content", "搜索结果不准确");
        boolean[] sent = {false};
        // The message is sent straight through ApiService and not through the screen, so the list
        // shows it only after a reload.
        ApiService.getInstance().submitFeedback(null, params).subscribe(body -> sent[0] = true);
        Wait.until(() -> sent[0]);
        assertFalse("搜索结果不准确".equals(activity.feedBackAdapter.getItem(0).getContent()));

        View refresh = activity.mRefresh;
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // The moves step 60 pixels from y 130 to 850, and the lift comes at 900. Together they
        // form one long downward drag.
        for (int y = 130; y <= 900; y += 60) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 900, 0));

        Wait.until(() -> "搜索结果不准确".equals(activity.feedBackAdapter.getItem(0).getContent()));
    }

    @Test
    public void addOpensTheDialogTypingEnablesSubmitAndTheSentTextIsListed() {
        FeedbackActivity activity = open();
        FeedbackDialog dialog = openDialog(activity);
        EditText text = dialog.findViewById(R.id.feedbackContentEt);
        View submit = dialog.findViewById(R.id.submitBtn);

        text.setText("字幕和声音不同步");
        // Submit is clickable only while the text is non-empty. Clearing the text turns it off
        // again.
        assertTrue(submit.isClickable());
        text.setText("");
        assertFalse(submit.isClickable());

        submit(activity, dialog, "字幕和声音不同步");
        // A successful send closes the dialog, shows the success toast and lists the new message
        // as still waiting for a reply.
        assertFalse(dialog.isShowing());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        View row = rowWithContent(activity, "字幕和声音不同步");
        assertEquals(View.VISIBLE, visibility(row, R.id.ll_right_no_reply));
    }

    @Test
    public void submittingEmptyTextShowsTheToastAndSendsNothing() throws InterruptedException {
        FeedbackActivity activity = open();
        FeedbackDialog dialog = openDialog(activity);

        // performClick runs the listener even when the view is not clickable, so the handler's own
        // empty-text check is reached.
        dialog.findViewById(R.id.submitBtn).performClick();

        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
        // The sleep and the idle give any request time to answer. A single toast then shows that
        // none was sent.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        // Nothing was sent: no answer toast followed and the dialog stays open.
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void pickedPictureIsPreviewedCompressedUploadedAndSentWithTheText() throws Exception {
        // With the permission granted up front, tapping the preview opens the picker directly.
        shadowOf(BaseApp.getInstance()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        FeedbackActivity activity = open();
        FeedbackDialog dialog = openDialog(activity);
        ImageView preview = dialog.findViewById(R.id.iv_image);
        Drawable placeholder = preview.getDrawable();

        preview.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picture = File.createTempFile("picked", ".png");
        // The picked picture is a 2600 by 1800 PNG. The upload comes back as a 650 by 450 JPEG,
        // each side a quarter of the original, so the ratio is kept.
        ImageIO.write(new BufferedImage(2600, 1800, BufferedImage.TYPE_INT_RGB), "png", picture);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // A non-null imgUrl means the upload has answered. The preview must also move off its
        // placeholder drawable.
        Wait.until(() -> dialog.imgUrl != null);
        Wait.until(() -> preview.getDrawable() != null && preview.getDrawable() != placeholder);
        BitmapFactory.Options uploaded = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the type and size of the uploaded file, without decoding
        // its pixels.
        uploaded.inJustDecodeBounds = true;
        try (InputStream in = new URL(dialog.imgUrl).openStream()) {
            BitmapFactory.decodeStream(in, null, uploaded);
        }
        assertEquals("image/jpeg", uploaded.outMimeType);
        assertEquals(650, uploaded.outWidth);
        assertEquals(450, uploaded.outHeight);

        String url = dialog.imgUrl;
        submit(activity, dialog, "这张截图里播放按钮点不动");
        // The uploaded URL travels with the text and ends up as the first item's picture.
        assertEquals(url, activity.feedBackAdapter.getItem(0).getImg());
    }

    @Test
    public void tappingARowPictureOpensPhotoActivityWithThatPicture() {
        FeedbackActivity activity = open();
        View row = rowWithContent(activity, "希望能加上倍速播放");

        row.findViewById(R.id.iv_send_img_left).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), started.getComponent().getClassName());
        // The row picture's address goes in the "url" extra.
        String url = started.getStringExtra("url");
        assertTrue(url.endsWith("/images/feedback.png"));
        // The photo screen is built from that same Intent. It loads the picture into the first
        // child of its content view.
        PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, started).setup().get();
        ImageView image = (ImageView) ((ViewGroup) photo.findViewById(android.R.id.content)).getChildAt(0);
        Wait.until(() -> image.getDrawable() != null);
    }

    @Test
    public void longPressCopiesTheMessageOrTheReply() {
        FeedbackActivity activity = open();
        View row = rowWithContent(activity, "繁花巷第3集没有声音");
        ClipboardManager clipboard = (ClipboardManager) BaseApp.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);

        // performLongClick returns true only when a long-click listener consumes the press. Here
        // that copies the message and shows the copy toast.
        assertTrue(row.findViewById(R.id.tv_send_content).performLongClick());
        assertEquals("繁花巷第3集没有声音", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪切板", ShadowToast.getTextOfLatestToast());

        // A long press on the reply copies the reply, replacing the message on the clipboard.
        assertTrue(row.findViewById(R.id.tv_send_content_left).performLongClick());
        assertEquals("已修复，请重新打开试试", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void withoutStoragePermissionThePickerWaitsForTheGrantAndADenialShowsTheToast() {
        FeedbackActivity activity = open();
        FeedbackDialog dialog = openDialog(activity);

        // Without the permission, the tap starts only the permission request, which Robolectric
        // records as a started-for-result intent. Nothing else is queued after it.
        dialog.findViewById(R.id.iv_image).performClick();
        // The system asks; the picker is not opened.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        // A denial shows the failure toast and still opens no picker.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("手机sd卡权限授予失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // The permission is granted in the shadow as well, and the same request code then arrives
        // as GRANTED. Only then is the picker opened.
        shadowOf(BaseApp.getInstance()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }
}
