/*
 * Stand-in for XBanner (com.stx.xhb.xbanner, library not served here), written from the app's
 * callers: a ViewPager of pages inflated from one layout, one per data element, each handed to the
 * loadImage callback to fill; a row of dots below; auto play every 5 s, looping, when on and there
 * is more than one page (paused while touched). position in the callbacks is the index in the data.
 */
package com.stx.xhb.xbanner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.stx.xhb.xbanner.entity.BaseBannerInfo;

import java.util.ArrayList;
import java.util.List;

public class XBanner extends RelativeLayout {
    private static final int AUTO_PLAY_TIME = 5000;

    public interface OnItemClickListener {
        void onItemClick(XBanner banner, Object model, View view, int position);
    }

    public interface XBannerAdapter {
        void loadBanner(XBanner banner, Object model, View view, int position);
    }

    private final ViewPager viewPager;
    private final LinearLayout pointContainer;
    private final List<Object> models = new ArrayList<>();
    private int layoutResId;
    private boolean autoPlay = true;
    private OnItemClickListener onItemClickListener;
    private XBannerAdapter bannerAdapter;

    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            if (isLooping()) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                postDelayed(this, AUTO_PLAY_TIME);
            }
        }
    };

    public XBanner(Context context) {
        this(context, null);
    }

    /**
     * No XBanner attributes are read from attrs, so XML settings such as auto play or play time
     * are ignored here, unlike the library, which reads its own styleable attributes.
     */
    public XBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectPoint(position);
            }
        });
        pointContainer = new LinearLayout(context);
        pointContainer.setGravity(Gravity.CENTER);
        LayoutParams pointsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        pointsParams.addRule(ALIGN_PARENT_BOTTOM);
        pointsParams.addRule(CENTER_HORIZONTAL);
        pointsParams.bottomMargin = dp(10);
        addView(pointContainer, pointsParams);
    }

    public void setAutoPlayAble(boolean autoPlayAble) {
        autoPlay = autoPlayAble;
        stopAutoPlay();
        if (viewPager.getAdapter() != null) {
            viewPager.getAdapter().notifyDataSetChanged();
        }
    }

    public void setBannerData(@LayoutRes int layoutResId, @NonNull List<? extends BaseBannerInfo> models) {
        this.layoutResId = layoutResId;
        this.models.clear();
        this.models.addAll(models);
        pointContainer.removeAllViews();
        if (models.size() > 1) {
            for (int i = 0; i < models.size(); i++) {
                View point = new View(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
                params.leftMargin = params.rightMargin = dp(3);
                pointContainer.addView(point, params);
            }
        }
        viewPager.setAdapter(new BannerPagerAdapter());
        // A looping pager starts in the middle of its range, on the first element.
        int start = 0;
        if (isLooping()) {
            int half = Integer.MAX_VALUE / 2;
            start = half - half % models.size();
        }
        viewPager.setCurrentItem(start, false);
        selectPoint(start);
        startAutoPlay();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void loadImage(XBannerAdapter adapter) {
        bannerAdapter = adapter;
        if (viewPager.getAdapter() != null) {
            // Pages made before the callback was set are made again.
            viewPager.getAdapter().notifyDataSetChanged();
        }
    }

    private boolean isLooping() {
        return autoPlay && models.size() > 1;
    }

    private void startAutoPlay() {
        stopAutoPlay();
        if (isLooping()) {
            postDelayed(autoPlayTask, AUTO_PLAY_TIME);
        }
    }

    private void stopAutoPlay() {
        removeCallbacks(autoPlayTask);
    }

    private void selectPoint(int position) {
        int count = pointContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position % count ? 0xFFFFFFFF : 0x88FFFFFF);
            pointContainer.getChildAt(i).setBackground(dot);
        }
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            stopAutoPlay();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startAutoPlay();
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoPlay();
        super.onDetachedFromWindow();
    }

    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return isLooping() ? Integer.MAX_VALUE : models.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            final int realPosition = position % models.size();
            final Object model = models.get(realPosition);
            View page = LayoutInflater.from(getContext()).inflate(layoutResId, container, false);
            page.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(XBanner.this, model, v, realPosition);
                }
            });
            if (bannerAdapter != null) {
                bannerAdapter.loadBanner(XBanner.this, model, page, realPosition);
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }
}
