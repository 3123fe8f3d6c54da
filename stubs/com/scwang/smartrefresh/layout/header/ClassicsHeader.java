/*
 * Stand-in for SmartRefreshLayout 1.x's ClassicsHeader (library not served here), written from the
 * app's callers: the pull-down header text for each state.
 */
package com.scwang.smartrefresh.layout.header;

import android.content.Context;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.InternalClassics;

public class ClassicsHeader extends InternalClassics {

    /**
     * Only a title is made; the library's header also shows an arrow, a progress icon and a
     * last-update time.
     */
    public ClassicsHeader(Context context) {
        super(context);
        mTitleText.setText("下拉可以刷新");
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        switch (newState) {
            case PullDownToRefresh:
                mTitleText.setText("下拉可以刷新");
                break;
            case ReleaseToRefresh:
                mTitleText.setText("释放立即刷新");
                break;
            case Refreshing:
                mTitleText.setText("正在刷新...");
                break;
            case None:
                if (oldState == RefreshState.Refreshing) {
                    mTitleText.setText("刷新完成");
                }
                break;
            default:
                break;
        }
    }
}
