package com.dalvoro.actui.feedback;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalvoro.beans.FeedBackListResp;
import me.goldze.mvvmhabit.base.BaseViewModel;

import common.network.ApiObserver;
import common.network.ApiService;

public class FeedbackViewModel extends BaseViewModel<Object> {

    public FeedbackViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Loads a page of the user's feedback into the activity's list: the first page in place of
     * the list on a refresh, else the next page after it. The refresh header closes when the
     * answer is in.
     */
    public void requestFeedbackList(FeedbackActivity activity, boolean isRefresh, boolean isShowDialog) {
        if (isShowDialog) {
            activity.showLoaddingDialog();
        }
        // Example: a refresh asks for page 1; with pageIndex 3 a load-more asks for page 4.
        int page = isRefresh ? 1 : activity.pageIndex + 1;
        ApiService.getInstance().getFeedbackList(page).subscribe(new ApiObserver<FeedBackListResp>() {
            @NonNull
            @Override
            public Class<FeedBackListResp> getDataClass() {
                return FeedBackListResp.class;
            }

            @Override
            public void onSuccess(FeedBackListResp resp) {
                // pageIndex advances only on success, so a failed load-more asks for the same page
                // next time.
                activity.pageIndex = page;
                if (isRefresh) {
                    activity.feedBackAdapter.replaceData(resp.getResult().getList());
                } else {
                    activity.feedBackAdapter.addData(resp.getResult().getList());
                }
            }

            @Override
            public void onComplete(boolean ok, @Nullable FeedBackListResp resp, @Nullable Throwable e) {
                // Closing here rather than in onSuccess lets a failed request close the header and
                // the dialog too.
                activity.mRefresh.finishRefresh();
                if (isShowDialog) {
                    activity.dismissDialog();
                }
            }
        });
    }
}
