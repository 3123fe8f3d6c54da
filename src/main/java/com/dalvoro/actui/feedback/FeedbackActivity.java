/*
 * Shows the user's feedback history as a chat-style list, where each row may hold the user's
 * message with an optional image, the service reply, or a placeholder when there is no reply yet.
 * initData sets up the views and then asks the view model for the list with a loading dialog, and
 * pull-to-refresh asks again without one. The add button opens a feedback dialog.
 * checkStoragePermission either asks for read-storage permission or opens the image picker, and
 * onActivityResult posts a successfully picked file on the event bus as a FeedbackFileEvent.
 */
package com.dalvoro.actui.feedback;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.common.android.util.StatusBarMetrics;
import core.common.android.util.ClipboardHelper;
import core.common.android.util.DimensionUtils;
import app.feedback.FeedbackDialog;
import core.feature.databinding.ActivityFeedbackBinding;
import core.feature.helper.ImagePicker;
import app.core.util.VideoFormatter;
import app.core.util.ImageLoader;
import app.common.bus.EventBusSingleton;
import core.runtime.ui.ActivityHelper;
import core.runtime.ui.StatusBarHelper;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvoro.R;
import com.dalvoro.actui.photoview.PhotoActivity;
import com.dalvoro.base.BaseApp;
import com.dalvoro.base.BaseAt;
import com.dalvoro.beans.FeedBackListResp;
import com.dalvoro.beans.FeedbackFileEvent;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.io.File;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseAt<ActivityFeedbackBinding, FeedbackViewModel> {

    /**
     * Assigned in initView, so it and the two view fields below are null until initData has run.
     */
    public FeedBackAdapter feedBackAdapter;
    public RecyclerView mRecyclerView;
    public SmartRefreshLayout mRefresh;
    public int pageIndex = 0;

    /**
     * Starts the screen with no extras, because all list data comes from the view model.
     */
    public static void invoke(@NonNull Context context) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        context.startActivity(intent);
    }

    public void initView() {
        // Pads the top layout by the status bar height so the title bar is not drawn under the
        // status bar.
        binding.topLayout.setPadding(0, StatusBarMetrics.getStatusBarHeight(), 0, 0);
        binding.titleBar.setOnClickLeftListener(this::finishActivity);
        binding.btnAdd.setOnClickListener(this::onAddClick);
        // Inflated with no parent because the adapter hosts it and shows it whenever the list has
        // no items.
        View empty = LayoutInflater.from(this).inflate(R.layout.view_empty, null);
        ((ImageView) empty.findViewById(R.id.empty)).setImageResource(R.drawable.ic_feedback_empty);
        ((TextView) empty.findViewById(R.id.tv_empty)).setText("暂时还没有反馈哦~");
        feedBackAdapter = new FeedBackAdapter();
        feedBackAdapter.setEmptyView(empty);
        mRecyclerView = binding.recyclerView;
        mRefresh = binding.refreshLayout;
        // The layout manager is set before the adapter is bound to the list.
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        feedBackAdapter.bindToRecyclerView(binding.recyclerView);
        // Child clicks fire only for views registered with addOnClickListener in convert, which
        // here is only the attached image, so getImg is non-empty when this runs.
        feedBackAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                PhotoActivity.invoke(view.getContext(), ((FeedBackListResp.FeedBackListResult.FeedBackListBean) adapter.getItem(position)).getImg());
            }
        });
        // onLoadMore does nothing, so only pull-to-refresh triggers a reload, with isRefresh true
        // and no dialog.
        binding.refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                viewModel.requestFeedbackList(FeedbackActivity.this,true,false);
            }
        });
        VideoFormatter.INSTANCE.setRichText(VideoFormatter.INSTANCE.emojiPattern, binding.tvNotice);
    }

    private void finishActivity() {
        finish();
    }

    private void onAddClick(View view) {
        new FeedbackDialog(this).show();
    }

    /**
     * Binds one feedback bean per row. The user side shows only when content is non-empty, and the
     * reply side or the no-reply placeholder is chosen by whether reply is empty.
     */
    public static class FeedBackAdapter extends BaseQuickAdapter<FeedBackListResp.FeedBackListResult.FeedBackListBean, BaseViewHolder> {
        public FeedBackAdapter() {
            super(R.layout.item_feedback_msg);
        }

        @Override
        public void convert(BaseViewHolder helper, FeedBackListResp.FeedBackListResult.FeedBackListBean item) {
            // A row with content shows the user's message, its formatted time and the user avatar
            // from the app's system config.
            if (!TextUtils.isEmpty(item.getContent())) {
                helper.setGone(R.id.ll_right, true);
                helper.setText(R.id.tv_send_content, item.getContent());
                helper.setText(R.id.tv_send_time, VideoFormatter.INSTANCE.formatTime(item.getCreate_time()));
                helper.addOnLongClickListener(R.id.tv_send_content);
                // A long press copies the message text, and returning true consumes the event so
                // no click follows.
                helper.getView(R.id.tv_send_content).setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        ClipboardHelper.copyText(item.getContent());
                        ToastUtils.showShort("已复制到剪切板");
                        return true;
                    }
                });
                // Each branch sets the image's visibility, so a recycled row never keeps a
                // previous row's image.
                if (!TextUtils.isEmpty(item.getImg())) {
                    helper.setGone(R.id.iv_send_img_left, true);
                    ImageView view = helper.getView(R.id.iv_send_img_left);
                    helper.addOnClickListener(R.id.iv_send_img_left);
                    ImageLoader.INSTANCE.load(view, item.getImg());
                } else {
                    helper.setGone(R.id.iv_send_img_left, false);
                }
                ImageLoader.INSTANCE.loadAvatar(helper.getView(R.id.iv_avatar_left), BaseApp.getInstance().getSysInitBean().getSys_conf().getUser_avatar());
            } else {
                // A reply-only row hides the whole user side.
                helper.setGone(R.id.ll_right, false);
            }
            // A recycled row may have been a reply-only row, which hid the separator.
            helper.setGone(R.id.view_split_back, true);
            LinearLayout ll_left = helper.getView(R.id.ll_left);
            LinearLayout ll_no_reply = helper.getView(R.id.ll_right_no_reply);
            // An empty reply shows the no-reply placeholder in place of the service side.
            if (TextUtils.isEmpty(item.getReply())) {
                ll_left.setVisibility(View.GONE);
                ll_no_reply.setVisibility(View.VISIBLE);
            } else {
                ll_left.setVisibility(View.VISIBLE);
                ll_no_reply.setVisibility(View.GONE);
                // For a reply with no user message, the separator is hidden and the top margin is
                // removed so the reply sits at the top of the row.
                if (TextUtils.isEmpty(item.getContent())) {
                    helper.setGone(R.id.view_split_back, false);
                    ((LinearLayout.LayoutParams) helper.getView(R.id.ll_left).getLayoutParams()).topMargin = 0;
                }
                // The service avatar also comes from the system config, and the reply text goes
                // through the rich-text formatter.
                ImageLoader.INSTANCE.loadAvatar(helper.getView(R.id.iv_avatar_right), BaseApp.getInstance().getSysInitBean().getSys_conf().getService_avatar());
                VideoFormatter.INSTANCE.setRichText(item.getReply(), helper.getView(R.id.tv_send_content_left));
                helper.getView(R.id.tv_send_content_left).setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        ClipboardHelper.copyText(item.getReply());
                        ToastUtils.showShort("已复制到剪切板");
                        return true;
                    }
                });
                // The reply time is formatted like the send time, and the reply block then gets a
                // 15 dp bottom margin.
                helper.setText(R.id.tv_send_time_left, VideoFormatter.INSTANCE.formatTime(item.getReply_at()));
                ((LinearLayout.LayoutParams) helper.getView(R.id.ll_left).getLayoutParams()).bottomMargin = DimensionUtils.dp2px(15.0F);
            }
        }
    }


    /**
     * Lets other code reload the list and choose whether the loading dialog appears.
     */
    public void loadFeedback(boolean isRefresh, boolean isShowDialog) {
        viewModel.requestFeedbackList(this, isRefresh, isShowDialog);
    }

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_feedback;
    }

    @Override
    public int initVariableId() {
        return 10;
    }

    /**
     * initView runs before the request so the adapter and listeners are in place first, and the
     * first load shows the dialog.
     */
    @Override
    public void initData() {
        super.initData();
        initView();
        viewModel.requestFeedbackList(this, true, true);
    }

    /**
     * Sets a light status bar and attaches this activity to the activity helper before the base
     * class creates the content.
     */
    @Override
    public void initParam() {
        super.initParam();
        StatusBarHelper.setLightMode(this, true);
        ActivityHelper.attach(this);
    }

    /**
     * Passed to requestPermissions and compared again in onRequestPermissionsResult to match the
     * answer.
     */
    public int permissionRequestCode = 1;

    /**
     * If permission is already granted the picker opens at once. Otherwise the system prompt
     * shows, and the picker opens later from onRequestPermissionsResult.
     */
    public void checkStoragePermission() {
        int hasReadStoragePermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        if (hasReadStoragePermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    permissionRequestCode
            );
        } else {
            ImagePicker.getInstance().pickImage(this);
        }
    }

    /**
     * Holds the most recently picked image. It is replaced on each successful pick.
     */
    public File imageFile;

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, @Nullable final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result goes to the picker. Only onSuccess acts, wrapping the path in a
        // File and posting it, while failure and cancel are ignored.
        ImagePicker.getInstance().handleResult(this, requestCode, resultCode, data, new ImagePicker.Callback() {
            @Override
            public void onFailed(String path) {
            }

            @Override
            public void onSuccess(String path) {
                imageFile = new File(path);
                EventBusSingleton.getInstance().post(new FeedbackFileEvent(imageFile));
            }

            @Override
            public void onCanceled(String path) {
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The length check guards an empty result array, which Android delivers when the
        // permission request is interrupted. Any result other than a granted first entry shows the
        // failure toast.
        if (requestCode == permissionRequestCode && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            ImagePicker.getInstance().pickImage(this);
        } else {
            ToastUtils.showShort("手机sd卡权限授予失败");
        }
    }

    @Override
    public FeedbackViewModel initViewModel() {
        // The view model is built with the application instance rather than this activity.
        return new FeedbackViewModel(BaseApp.getInstance());
    }

}
