/*
 * Stand-in for SmartRefreshLayout 1.x (library not served here), written from the app's callers.
 * A pull-to-refresh container around one content child: a downward drag while the content is at
 * its top shows the header and, released past the header's height, starts a refresh; an upward
 * drag at the bottom, or a RecyclerView content scrolled to its end, starts a load more when load
 * more is on and there is more data. The finish methods close the header or footer again.
 */
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayDeque;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static final float DRAG_RATE = 0.5f;
    private static final float MAX_DRAG_RATE = 2.5f;

    private final int headerHeight;
    private final int footerHeight;
    private final int touchSlop;

    private ClassicsHeader header;
    private ClassicsFooter footer;
    private RefreshState state = RefreshState.None;
    /** Offset of the content: above 0 the header shows, below 0 the footer. */
    private float spinner;
    private ValueAnimator animator;

    private boolean enableRefresh = true;
    private boolean enableLoadMore = false;
    private boolean manualLoadMore = false;
    private boolean enableAutoLoadMore = true;
    private boolean noMoreData = false;
    private Runnable refreshAction;
    private Runnable loadMoreAction;

    private boolean dragging;
    private boolean pullingDown;
    private float downY;
    private float dragBase;

    private RecyclerView listenedList;
    private final RecyclerView.OnScrollListener autoLoadMore = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0 && !recyclerView.canScrollVertically(1) && enableAutoLoadMore && !dragging
                    && state == RefreshState.None && enableLoadMore && !noMoreData) {
                startLoadMore();
            }
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        headerHeight = (int) (80 * density + 0.5f);
        footerHeight = (int) (60 * density + 0.5f);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    // region settings the app calls

    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        refreshAction = () -> listener.onRefresh(this);
        loadMoreAction = () -> listener.onLoadMore(this);
        loadMoreListenerSet();
        return this;
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshAction = () -> listener.onRefresh(this);
        return this;
    }

    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreAction = () -> listener.onLoadMore(this);
        loadMoreListenerSet();
        return this;
    }

    /** As upstream: a load-more listener turns load more on unless the app has set it itself. */
    private void loadMoreListenerSet() {
        if (!manualLoadMore) {
            enableLoadMore = true;
        }
    }

    public RefreshLayout setEnableLoadMore(boolean enabled) {
        manualLoadMore = true;
        enableLoadMore = enabled;
        return this;
    }

    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
        return this;
    }

    public RefreshLayout setRefreshHeader(ClassicsHeader newHeader) {
        if (header != null) {
            removeView(header);
        }
        header = newHeader;
        addView(newHeader);
        return this;
    }

    public RefreshLayout setRefreshFooter(ClassicsFooter newFooter) {
        if (footer != null) {
            removeView(footer);
        }
        footer = newFooter;
        newFooter.setNoMoreData(noMoreData);
        addView(newFooter);
        return this;
    }

    // endregion

    // region finishing

    /** finishRefresh: closes the header and clears the no-more-data state. Harmless when idle. */
    public RefreshLayout finishRefresh() {
        if (state == RefreshState.Refreshing) {
            // The stub closes the header at once, while the library first holds it in a finish
            // state that shows the result for a short time.
            setState(RefreshState.None);
            animateSpinner(0);
            setNoMoreData(false);
        }
        return this;
    }

    /** finishLoadMore: closes the footer. Harmless when idle. */
    public RefreshLayout finishLoadMore() {
        if (state == RefreshState.Loading) {
            // As with refresh, the stub closes the footer at once, without the library's brief
            // finish state.
            setState(RefreshState.None);
            animateSpinner(0);
        }
        return this;
    }

    /** finishLoadMoreWithNoMoreData: closes the footer and stops load more until a refresh ends. */
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        finishLoadMore();
        setNoMoreData(true);
        return this;
    }

    private void setNoMoreData(boolean value) {
        noMoreData = value;
        if (footer != null) {
            footer.setNoMoreData(value);
        }
    }

    // endregion

    // region layout

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (header == null) {
            // With no header or footer set, the stub falls back to the classic ones, while the
            // library asks its static default creators instead.
            setRefreshHeader(new ClassicsHeader(getContext()));
        }
        if (footer == null) {
            setRefreshFooter(new ClassicsFooter(getContext()));
        }
        View target = scrollTarget();
        if (target instanceof RecyclerView) {
            listenedList = (RecyclerView) target;
            listenedList.addOnScrollListener(autoLoadMore);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (listenedList != null) {
            listenedList.removeOnScrollListener(autoLoadMore);
            listenedList = null;
        }
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                return child;
            }
        }
        return null;
    }

    /** The view whose scroll position decides when a drag pulls: the first RecyclerView inside. */
    private View scrollTarget() {
        View content = content();
        ArrayDeque<View> queue = new ArrayDeque<>();
        if (content != null) {
            queue.add(content);
        }
        while (!queue.isEmpty()) {
            View view = queue.poll();
            // Only a RecyclerView is searched for here; the library also takes other scrolling
            // views, such as a ScrollView or a list view, as the target.
            if (view instanceof RecyclerView) {
                return view;
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    queue.add(group.getChildAt(i));
                }
            }
        }
        return content;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int horizontal = getPaddingLeft() + getPaddingRight();
        int vertical = getPaddingTop() + getPaddingBottom();
        View content = content();
        int width = horizontal;
        int height = vertical;
        if (content != null) {
            LayoutParams lp = content.getLayoutParams();
            content.measure(getChildMeasureSpec(widthMeasureSpec, horizontal, lp.width),
                    getChildMeasureSpec(heightMeasureSpec, vertical, lp.height));
            width += content.getMeasuredWidth();
            height += content.getMeasuredHeight();
        }
        width = resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec);
        height = resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        if (header != null) {
            header.measure(exactWidth, MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.EXACTLY));
        }
        if (footer != null) {
            footer.measure(exactWidth, MeasureSpec.makeMeasureSpec(footerHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        View content = content();
        if (content != null) {
            int left = getPaddingLeft();
            int top = getPaddingTop();
            content.layout(left, top, left + content.getMeasuredWidth(), top + content.getMeasuredHeight());
        }
        // Header above the top edge and footer below the bottom one; the spinner translates them in.
        if (header != null) {
            header.layout(0, -headerHeight, width, 0);
        }
        if (footer != null) {
            footer.layout(0, height, width, height + footerHeight);
        }
    }

    private void setSpinner(float offset) {
        spinner = offset;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(offset);
        }
    }

    private void animateSpinner(float to) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (spinner == to) {
            return;
        }
        animator = ValueAnimator.ofFloat(spinner, to);
        animator.setDuration(250);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> setSpinner((float) animation.getAnimatedValue()));
        animator.start();
    }

    private void setState(RefreshState newState) {
        RefreshState oldState = state;
        if (oldState == newState) {
            return;
        }
        state = newState;
        if (header != null) {
            header.onStateChanged(this, oldState, newState);
        }
        if (footer != null) {
            footer.onStateChanged(this, oldState, newState);
        }
    }

    // endregion

    // region dragging

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Raw touches alone drive the pull in this stub; the library also acts as a nested
        // scrolling parent, so nested scrolls from the content move it as well.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && state == RefreshState.None) {
                    startDragIfPulling(event);
                }
                if (dragging) {
                    drag(event.getY() - downY);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release();
                    return true;
                }
                break;
            // Pointers going down or up are not tracked, and getY reads pointer index 0; the
            // library moves its tracking to a remaining finger.
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    private void startDragIfPulling(MotionEvent event) {
        View target = scrollTarget();
        if (target == null) {
            return;
        }
        float dy = event.getY() - downY;
        if (dy > touchSlop && enableRefresh && !target.canScrollVertically(-1)) {
            pullingDown = true;
        } else if (dy < -touchSlop && enableLoadMore && !target.canScrollVertically(1)) {
            pullingDown = false;
        } else {
            return;
        }
        dragging = true;
        // The pull counts from here, so a list that reached its end mid-gesture does not jump.
        downY = event.getY();
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        dragBase = spinner;
        // The content stops handling this gesture.
        MotionEvent cancel = MotionEvent.obtain(event);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    private void drag(float dy) {
        float offset = dragBase + dy * DRAG_RATE;
        if (pullingDown) {
            offset = Math.max(0, Math.min(offset, headerHeight * MAX_DRAG_RATE));
            setState(offset >= headerHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
        } else {
            offset = Math.min(0, Math.max(offset, -footerHeight * MAX_DRAG_RATE));
            setState(!noMoreData && offset <= -footerHeight
                    ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
        }
        setSpinner(offset);
    }

    private void release() {
        if (state == RefreshState.ReleaseToRefresh) {
            startRefresh();
        } else if (state == RefreshState.ReleaseToLoad) {
            startLoadMore();
        } else {
            setState(RefreshState.None);
            animateSpinner(0);
        }
    }

    private void startRefresh() {
        setState(RefreshState.Refreshing);
        animateSpinner(headerHeight);
        if (refreshAction != null) {
            refreshAction.run();
        } else {
            // As upstream: with no listener the header closes by itself.
            postDelayed(this::finishRefresh, 3000);
        }
    }

    private void startLoadMore() {
        setState(RefreshState.Loading);
        animateSpinner(-footerHeight);
        if (loadMoreAction != null) {
            loadMoreAction.run();
        } else {
            postDelayed(this::finishLoadMore, 2000);
        }
    }

    // endregion
}
