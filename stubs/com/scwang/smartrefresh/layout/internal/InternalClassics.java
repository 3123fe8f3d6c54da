/*
 * Stand-in for SmartRefreshLayout 1.x's InternalClassics (library not served here), the base of
 * ClassicsHeader and ClassicsFooter: a centred title line that follows the layout's state.
 * setTextSizeTitle takes sp.
 */
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * Title only; the library's InternalClassics also has arrow and progress image views.
 */
public abstract class InternalClassics extends LinearLayout {
    protected final TextView mTitleText;

    protected InternalClassics(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        mTitleText = new TextView(context);
        mTitleText.setTextColor(Color.parseColor("#666666"));
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addView(mTitleText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public InternalClassics setTextSizeTitle(float size) {
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        return this;
    }

    public abstract void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);
}
