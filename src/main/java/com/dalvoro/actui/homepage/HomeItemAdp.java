/*
 * Renders the home feed of a video app as a multi-type list and routes taps to detail, list,
 * ranking and history screens. The constructor maps each item type to a layout, and convert sends
 * each item to the bind method for its type. The banner and tabbed block list each bind only once
 * per adapter, guarded by boolean fields. Feed ads come from whichever ad loader the ad config for
 * slot "5" names. Failed loads retry through loadFeedAd, capped by the shared feedAdCount. Every
 * video tap ends in openVideoDetail, which applies one fast-click check before starting
 * DetailActivity.
 */
package com.dalvoro.actui.homepage;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.home.ChannelFragment;
import app.core.ui.home.HomeItem;
import app.core.util.AdLoader;
import app.core.util.CsjAdLoader;
import app.core.util.GdtAdLoader;
import app.core.util.GroMoreAdLoader;
import app.core.util.ImageLoader;
import app.core.util.Logger;
import app.core.util.ScreenUtils;
import app.core.util.TaoDouAdLoader;
import app.core.util.TimeUtils;
import app.core.util.VideoFormatter;
import app.common.bus.EventBusSingleton;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvoro.actui.mine.RecordActivity;
import com.dalvoro.actui.more.MoreListActivity;
import com.dalvoro.actui.videodetail.DetailActivity;
import com.dalvoro.beans.AdResp;
import com.dalvoro.beans.BlockBean;
import com.dalvoro.beans.Constant;
import com.dalvoro.beans.HomeTabEvent;
import com.dalvoro.beans.VideosEntity;
import com.dalvoro.beans.table.VideoLookHistoryEntry;
import com.dalvoro.utils.AppUtils;
import com.moqi.sdk.R;
import com.stx.xhb.xbanner.XBanner;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class HomeItemAdp extends BaseMultiItemQuickAdapter<HomeItem, BaseViewHolder> {
    /**
     * Host activity taken from the fragment at construction. It is used as the context for every
     * screen launch and ad load.
     */
    public Activity activity;
    /**
     * Set on the first bindBanner call so that later rebinds skip the banner setup and the ad page
     * is not inserted a second time.
     */
    public boolean bannerLoaded = false;
    /**
     * Consecutive feed-ad fetches since the last success. It is shared by every ad container this
     * adapter fills.
     */
    public int feedAdCount = 0;
    /**
     * Set on the first bindBlockList call so that the tab and video adapters are created and
     * attached only once.
     */
    public boolean blockListBound = false;
    public List<HomeItem> items;

    // region Click handlers
    private void onSlideVideoClick(VideosEntity videosEntity, View v) {
        // Every card handler here forwards the video id to openVideoDetail; only the card they are
        // attached to differs.
        openVideoDetail(videosEntity.getVod_id());
    }

    private void onTopVideoClick(VideosEntity videosEntity, View v) {
        openVideoDetail(videosEntity.getVod_id());
    }

    private void onSecondVideoClick(VideosEntity videosEntity, View v) {
        openVideoDetail(videosEntity.getVod_id());
    }

    private void onThirdVideoClick(VideosEntity videosEntity, View v) {
        openVideoDetail(videosEntity.getVod_id());
    }

    private void onLargeVideoClick(VideosEntity videosEntity, View v) {
        openVideoDetail(videosEntity.getVod_id());
    }

    private void onSecondLargeVideoClick(VideosEntity videosEntity, View v) {
        openVideoDetail(videosEntity.getVod_id());
    }

    /**
     * A successful load resets the retry counter and swaps the container's contents for the ad
     * view. A failure asks loadFeedAd for another attempt, which the counter may refuse.
     */
    private void onCsjAdLoaded(RelativeLayout adRl, Boolean isSuccess, View view) {
        if (isSuccess) {
            feedAdCount = 0;
            adRl.removeAllViews();
            adRl.addView(view);
            Logger.debug("================>>>> loadFeedAd csj");
        } else {
            loadFeedAd(adRl);
        }
    }

    /**
     * Handles the result of the GDT loader the same way: success resets the count and shows the
     * view, failure retries through loadFeedAd.
     */
    private void onGdtAdLoaded(RelativeLayout adRl, Boolean isSuccess, View view) {
        if (isSuccess) {
            feedAdCount = 0;
            adRl.removeAllViews();
            adRl.addView(view);
            Logger.debug("================>>>> loadFeedAd gdt");
        } else {
            loadFeedAd(adRl);
        }
    }

    /**
     * Handles the result of the TaoDou loader the same way as the other ad callbacks, but logs
     * nothing.
     */
    private void onTaoDouAdLoaded(RelativeLayout adRl, Boolean isSuccess, View view) {
        if (isSuccess) {
            feedAdCount = 0;
            adRl.removeAllViews();
            adRl.addView(view);
        } else {
            loadFeedAd(adRl);
        }
    }

    /**
     * Reads the jump id, block id and jump URL of the tapped page by its position in the banner
     * list. VideoFormatter.jump then decides where to go.
     */
    private void onBannerItemClick(List<BlockBean> blockBeans, XBanner banner, Object model, View view, int position) {
        int jumpId = blockBeans.get(position).getJump_id();
        int blockId = blockBeans.get(position).getBlock_id();
        String jumpUrl = blockBeans.get(position).getJump_url();
        VideoFormatter.INSTANCE.jump(activity, jumpId, blockId, jumpUrl);
    }

    /**
     * XBanner calls this for each page. A page flagged as a feed ad gets an ad loaded into its
     * container; any other page shows its picture and description.
     */
    private void bindBannerItem(XBanner banner, Object model, View view, int position) {
        BlockBean blockBean = (BlockBean) model;
        if (blockBean.getFeedAd()) {
            RelativeLayout adRl = view.findViewById(R.id.rl_banner_ad);
            loadFeedAd(adRl);
        } else {
            ImageView imageView = view.findViewById(R.id.banner_image);
            ImageLoader.INSTANCE.loadBannerImage(imageView, blockBean.getBlock_pic(), 0);
            TextView textView = view.findViewById(R.id.tv_title);
            textView.setText(blockBean.getDesc());
        }
    }

    private void onListItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The row opens its getVod_id, like every card in this adapter.
        VideosEntity videosEntity = (VideosEntity) adapter.getItem(position);
        openVideoDetail(videosEntity.getVod_id());
    }

    /**
     * A jump type of 9 posts an event asking the home screen to switch to the ranking tab. Any
     * other value opens the "more" list for this block, using its id and title.
     */
    private void onMoreClick(HomeItem item, View v) {
        if (item.getJumpType() == 9) {
            EventBusSingleton.getInstance().post(new HomeTabEvent(HomeTabEvent.Companion.getTAB_RANK()));
        } else {
            MoreListActivity.invoke(activity, item.getBlockId(), item.getTitle());
        }
    }

    /**
     * History taps pass the entry's getId, not a getVod_id, to openVideoDetail.
     */
    private void onHistoryFirstClick(VideoLookHistoryEntry videoLookHistoryEntry, View v) {
        openVideoDetail(videoLookHistoryEntry.getId());
    }

    private void onHistorySecondClick(VideoLookHistoryEntry videoLookHistoryEntry, View v) {
        openVideoDetail(videoLookHistoryEntry.getId());
    }

    private void onHistoryThirdClick(VideoLookHistoryEntry videoLookHistoryEntry, View v) {
        openVideoDetail(videoLookHistoryEntry.getId());
    }

    /**
     * Opens the full watch-record screen from the history card's "more" link.
     */
    private void onRecordClick(View v) {
        Intent intent = new Intent(activity, RecordActivity.class);
        activity.startActivity(intent);
    }

    private void onVideoClick(VideosEntity movie, View v) {
        openVideoDetail(movie.getVod_id());
    }
    // endregion

    public HomeItemAdp(ChannelFragment fragment, List<HomeItem> data) {
        // The same list is handed to the base adapter and also kept in items.
        super(data);
        this.items = data;
        this.activity = fragment.getActivity();
        addItemType(HomeItem.Companion.getBIG_SECTION_HEADER(), R.layout.item_home_section_header);
        addItemType(HomeItem.Companion.getVERTICAL_THREE_COLUMN_SMALL(), R.layout.item_home_three_column_small);
        // The history card layout is registered only on the tab at position 0, so only that tab's
        // adapter has a layout for HISTORY_SECTION_CARD.
        if (fragment.tabPosition == 0) {
            addItemType(HomeItem.Companion.getHISTORY_SECTION_CARD(), R.layout.item_home_history);
        }

        addItemType(HomeItem.Companion.getVERTICAL_BANNER(), R.layout.item_home_banner);
        addItemType(HomeItem.Companion.getVIDEO_WITH_SLIDE(), R.layout.item_home_video_slide);
        addItemType(HomeItem.Companion.getVIDEO_WITH_POSTER(), R.layout.item_home_video_poster);
        addItemType(HomeItem.Companion.getVERTICAL_TWO_COLUMN_SLIDE(), R.layout.item_home_two_column_slide);
        addItemType(HomeItem.Companion.getVERTICAL_TWO_COLUMN_POSTER(), R.layout.item_home_two_column_poster);
        addItemType(HomeItem.Companion.getVERTICAL_THREE_COLUMN(), R.layout.item_home_three_column);
        addItemType(HomeItem.Companion.getHORIZONTAL_BLOCK_LIST(), R.layout.item_home_block_list);
    }

    /**
     * Picks an ad loader from the sdk id of the slot "5" ad config and asks it to fill adRl; each
     * loader reports back through a callback.
     */
    public void loadFeedAd(RelativeLayout adRl) {
        // Caps retries. Trace: the count starts at 0, the first fetch raises it to 1, and a
        // failure retries and raises it to 2. If that also fails, this check returns with no ad.
        // Any success resets the count to 0.
        if (feedAdCount >= 2) return;
        // A null ad bean means no ad is configured for slot "5". The method then returns without
        // counting an attempt.
        AdResp.AdBean adBean = VideoFormatter.INSTANCE.getAdBean("5", "", false);
        if (adBean != null) {
            feedAdCount++;
            String sdkId = String.valueOf(adBean.getSdk_id());

            // Sdk ids that match none of the four constants fall through. The count has already
            // been raised but no load is started.
            if (sdkId.equals(Constant.INSTANCE.CSJ)) {
                CsjAdLoader.INSTANCE.loadFeedAd(activity, adBean, "5", adRl, (isSuccess, view) -> onCsjAdLoaded(adRl, isSuccess, view));
            } else if (sdkId.equals(Constant.INSTANCE.GDT)) {
                GdtAdLoader.INSTANCE.loadFeedAd(activity, adBean, "5", (isSuccess, view) -> onGdtAdLoaded(adRl, isSuccess, view));
            } else if (sdkId.equals(Constant.INSTANCE.TaoDou)) {
                TaoDouAdLoader.INSTANCE.loadFeedAd(activity, adBean, "5", (isSuccess, view) -> onTaoDouAdLoaded(adRl, isSuccess, view));
            } else if (sdkId.equals(Constant.INSTANCE.GroMore)) {
                // The GroMore loader also takes a width of one third of the screen, truncated to
                // int; for example, 1080 px gives 360.
                int adWidth = (int) ((float) ScreenUtils.screenWidth / 3);
                GroMoreAdLoader.INSTANCE.loadFeedAd(activity, adBean, "5", adRl, new AdLoader.FeedAdCallback() {
                    @Override
                    public void onLoaded(Boolean isSuccess, View view) {
                        if (isSuccess) {
                            // Uses the outer instance explicitly from inside the anonymous
                            // callback; the handling is the same as in the other ad callbacks.
                            HomeItemAdp.this.feedAdCount = 0;
                            adRl.removeAllViews();
                            adRl.addView(view);
                        } else {
                            HomeItemAdp.this.loadFeedAd(adRl);
                        }
                    }
                }, adWidth);
            }
        }
    }

    /**
     * Builds the top carousel from the item's block list, with an optional ad page inserted.
     */
    public final void bindBanner(BaseViewHolder holder, HomeItem item) {
        if (bannerLoaded) return;
        bannerLoaded = true;
        List<BlockBean> bannerList = item.getBlockList();
        XBanner xBanner = holder.getView(R.id.xbanner);
        // With no entries the banner is hidden. Because bannerLoaded is already true, later binds
        // will not try again.
        if (bannerList.size() == 0) {
            xBanner.setVisibility(View.GONE);
            return;
        }
        xBanner.setVisibility(View.VISIBLE);
        // When slot "5" has an ad config, a placeholder flagged as a feed ad is inserted at index
        // 1, making the ad the second page. For example, three banners become four pages. A single
        // banner gets the ad appended after it; the empty case has already returned.
        if (VideoFormatter.INSTANCE.findAdConfig("5") != null) {
            BlockBean feedAdBean = new BlockBean();
            feedAdBean.setFeedAd(true);
            bannerList.add(1, feedAdBean);
        }
        // Auto-play runs only when there is more than one page. One banner plus the ad page counts
        // as two.
        xBanner.setAutoPlayAble(bannerList.size() > 1);
        xBanner.setBannerData(R.layout.item_home_banner_page, bannerList);
        xBanner.setOnItemClickListener((banner, model, view, position) -> onBannerItemClick(bannerList, banner, model, view, position));
        // XBanner calls this back for each page; bindBannerItem chooses between the ad and the
        // image for that page.
        xBanner.loadImage((banner, model, view, position) -> bindBannerItem(banner, model, view, position));
    }

    /**
     * Nested adapter for the ranked horizontal video row in the block list. Each card shows its
     * rank, and the tenth card carries a link to the ranking tab.
     */
    public class VideoAdapter extends BaseQuickAdapter<VideosEntity, BaseViewHolder> {
        private void onItemPlayClick(VideosEntity videosEntity, View v) {
            openVideoDetail(videosEntity.getVod_id());
        }

        public VideoAdapter() {
            super(R.layout.item_home_block_video);
        }

        @Override
        public void convert(BaseViewHolder helper, VideosEntity item) {
            View tvMore = helper.getView(R.id.ll_more);
            // Only the card at adapter position 9, the tenth, shows the "more" link. It posts the
            // same ranking-tab event that onMoreClick uses for jump type 9.
            if (helper.getAdapterPosition() == 9) {
                tvMore.setVisibility(View.VISIBLE);
                tvMore.setOnClickListener(v -> {
                    EventBusSingleton.getInstance().post(new HomeTabEvent(HomeTabEvent.Companion.getTAB_RANK()));
                });
            } else {
                tvMore.setVisibility(View.GONE);
            }

            helper.setText(R.id.tv_title, item.getTitle());
            helper.setText(R.id.tv_desc, VideoFormatter.INSTANCE.getVideoTag(item));
            helper.getView(R.id.ll_movie_top).setOnClickListener(v -> onItemPlayClick(item, v));
            ImageLoader.INSTANCE.loadPoster(helper.getView(R.id.iv_movie_top), item.getPic());
            TextView tvRank = helper.getView(R.id.tv_mark);
            // Ranks are 1-based: position 0 shows "1".
            tvRank.setText(String.valueOf(helper.getAdapterPosition() + 1));

            // Positions 0 to 2 get their own badge backgrounds.
            if (helper.getAdapterPosition() == 0) {
                tvRank.setVisibility(View.VISIBLE);
                tvRank.setBackgroundResource(R.drawable.bg_rank_1);
            } else if (helper.getAdapterPosition() == 1) {
                tvRank.setVisibility(View.VISIBLE);
                tvRank.setBackgroundResource(R.drawable.bg_rank_2);
            } else if (helper.getAdapterPosition() == 2) {
                tvRank.setVisibility(View.VISIBLE);
                tvRank.setBackgroundResource(R.drawable.bg_rank_3);
            } else {
                // INVISIBLE rather than GONE, so lower-ranked cards keep the badge's space and
                // stay aligned with the top three.
                tvRank.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Nested adapter for the tab strip above the block list's video row. The checked state of each
     * BlockBean drives how its label is drawn.
     */
    public class TabAdapter extends BaseQuickAdapter<BlockBean, BaseViewHolder> {
        public TabAdapter() {
            super(R.layout.item_home_block_tab);
        }

        @Override
        public void convert(BaseViewHolder helper, BlockBean item) {
            CheckedTextView textView = helper.getView(R.id.tv_label);
            textView.setText(item.getBlock_name());
            // The checked tab is also drawn in fake bold, so the label shows the selection twice
            // over.
            textView.setChecked(item.getChecked());
            textView.getPaint().setFakeBoldText(item.getChecked());
        }
    }

    /**
     * Wires a tab strip to a video row. Choosing tab N shows the video list of block N.
     */
    public final void bindBlockList(BaseViewHolder holder, HomeItem item) {
        if (blockListBound) return;
        blockListBound = true;
        // A mutable holder for the selected index, so the click lambda can update it; it starts at
        // 0.
        final AtomicInteger chooseTab = new AtomicInteger();
        List<BlockBean> blockBeans = item.getBlockList();
        // Selects the first block on first bind. The block list must therefore hold at least one
        // entry, or this call throws.
        blockBeans.get(0).setChecked(true);
        TabAdapter tabAdapter = new TabAdapter();
        VideoAdapter videoAdapter = new VideoAdapter();

        RecyclerView rv = holder.getView(R.id.rv_tab);
        rv.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        tabAdapter.bindToRecyclerView(rv);
        tabAdapter.replaceData(blockBeans);
        // Clears every check and sets only the tapped one, so exactly one tab is checked. The
        // whole tab list is then redrawn and the video row is replaced with that block's videos.
        tabAdapter.setOnItemClickListener((adapter, view, position) -> {
            for (BlockBean b : blockBeans) {
                b.setChecked(false);
            }
            blockBeans.get(position).setChecked(true);
            chooseTab.set(position);
            tabAdapter.notifyDataSetChanged();
            videoAdapter.replaceData(blockBeans.get(position).getVod_list());
        });

        RecyclerView rvList = holder.getView(R.id.rv_list);
        rvList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        videoAdapter.bindToRecyclerView(rvList);
        // The first fill uses chooseTab, which is still 0 here, so the row starts on the first
        // block's videos.
        videoAdapter.replaceData(blockBeans.get(chooseTab.get()).getVod_list());
        videoAdapter.setOnItemClickListener((adapter, view, position) -> onListItemClick(adapter, view, position));
    }

    /**
     * Fills the section header's title and "more" text, and routes the "more" tap through
     * onMoreClick for this item.
     */
    public final void bindSectionHeader(BaseViewHolder holder, HomeItem item) {
        holder.setText(R.id.tv_title, item.getTitle());
        holder.setText(R.id.tv_title_more, item.getMoreText());
        TextView moreTv = holder.getView(R.id.tv_title_more);
        moreTv.setOnClickListener(v -> onMoreClick(item, v));
    }

    /**
     * Fills the history card from the item's history list. Exactly entries 0, 1 and 2 are read, so
     * the list needs at least three entries or get throws IndexOutOfBoundsException.
     */
    public final void bindDoubleVideos(BaseViewHolder holder, HomeItem item) {
        List<VideoLookHistoryEntry> recordBeans = item.getHistoryList();
        // First entry
        VideoLookHistoryEntry videoLookHistoryEntry = recordBeans.get(0);
        // A video type of 1 shows the saved play position, formatted as a duration. Any other type
        // shows the episode: getCurrent() plus 1, so a current of 0 reads as episode 1.
        if (videoLookHistoryEntry.getVideoType() == 1) {
            holder.setText(R.id.tv_desc, "已看" + TimeUtils.formatDuration(videoLookHistoryEntry.getContentPosition()));
        } else {
            holder.setText(R.id.tv_desc, "看至" + (videoLookHistoryEntry.getCurrent() + 1) + "集");
        }
        holder.setText(R.id.tv_title, videoLookHistoryEntry.getName());
        holder.getView(R.id.ll_movie_top).setOnClickListener(v -> onHistoryFirstClick(videoLookHistoryEntry, v));
        ImageView ivMovieTop = holder.getView(R.id.iv_movie_top);
        ImageLoader.INSTANCE.loadCover(ivMovieTop, videoLookHistoryEntry.getCoverUrl(), 0, true);

        // Second entry
        VideoLookHistoryEntry videoLookHistoryEntry2 = recordBeans.get(1);
        if (videoLookHistoryEntry2.getVideoType() == 1) {
            holder.setText(R.id.tv_desc2, "已看" + TimeUtils.formatDuration(videoLookHistoryEntry2.getContentPosition()));
        } else {
            holder.setText(R.id.tv_desc2, "看至" + (videoLookHistoryEntry2.getCurrent() + 1) + "集");
        }
        holder.setText(R.id.tv_title2, videoLookHistoryEntry2.getName());
        holder.getView(R.id.ll_movie_top2).setOnClickListener(v -> onHistorySecondClick(videoLookHistoryEntry2, v));
        ImageView ivMovieTop2 = holder.getView(R.id.iv_movie_top2);
        ImageLoader.INSTANCE.loadCover(ivMovieTop2, videoLookHistoryEntry2.getCoverUrl(), 0, true);

        // Third entry
        VideoLookHistoryEntry videoLookHistoryEntry3 = recordBeans.get(2);
        if (videoLookHistoryEntry3.getVideoType() == 1) {
            holder.setText(R.id.tv_desc3, "已看" + TimeUtils.formatDuration(videoLookHistoryEntry3.getContentPosition()));
        } else {
            holder.setText(R.id.tv_desc3, "看至" + (videoLookHistoryEntry3.getCurrent() + 1) + "集");
        }
        holder.setText(R.id.tv_title3, videoLookHistoryEntry3.getName());
        holder.getView(R.id.ll_movie_top3).setOnClickListener(v -> onHistoryThirdClick(videoLookHistoryEntry3, v));
        ImageView ivMovieTop3 = holder.getView(R.id.iv_movie_top3);
        ImageLoader.INSTANCE.loadCover(ivMovieTop3, videoLookHistoryEntry3.getCoverUrl(), 0, true);

        // The card's "more" link opens the full record screen, not a video.
        holder.getView(R.id.ll_more).setOnClickListener(v -> onRecordClick(v));
    }

    /**
     * Shows the mark label on a video card, or hides it when the mark is null or empty. The first
     * two character checks give white text on their own backgrounds; any other mark uses the
     * fallback background and text color.
     */
    public final void bindMarkBadge(TextView textTag, String mark) {
        if (!TextUtils.isEmpty(mark)) {
            textTag.setVisibility(View.VISIBLE);
            textTag.setText(mark);
            if (mark.contains("热")) {
                textTag.setBackgroundResource(R.drawable.bg_mark_hot);
                textTag.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            } else if (mark.contains("新")) {
                textTag.setBackgroundResource(R.drawable.bg_mark_new);
                textTag.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            } else {
                textTag.setBackgroundResource(R.drawable.bg_mark_other);
                textTag.setTextColor(ContextCompat.getColor(mContext, R.color.mark_other_text));
            }
        } else {
            textTag.setVisibility(View.GONE);
        }
    }

    /**
     * Fills a single featured card: the title, intro, tag line and type name, then the mark badge.
     * The card loads both the wide slide image and the poster.
     */
    public final void bindSlideVideoCard(BaseViewHolder holder, HomeItem item) {
        VideosEntity videosEntity = item.getVideo();
        holder.setText(R.id.tv_title, videosEntity.getTitle());
        holder.setText(R.id.tv_intro, videosEntity.getIntro());
        VideoFormatter videoFormatter = VideoFormatter.INSTANCE;
        holder.setText(R.id.tv_desc, videoFormatter.getVideoTag(videosEntity));
        holder.setText(R.id.tv_kind, videoFormatter.getTypeName(videosEntity.getType_pid()));
        bindMarkBadge(holder.getView(R.id.tv_mark), videosEntity.getMark());
        // Tapping the whole card opens this video's detail screen.
        holder.getView(R.id.ll_movie_top).setOnClickListener(v -> onVideoClick(videosEntity, v));
        ImageLoader.INSTANCE.loadSlideImage(holder.getView(R.id.iv_movie_top), videosEntity.getPic_slide());
        ImageLoader.INSTANCE.loadPoster(holder.getView(R.id.iv_movie_top1), videosEntity.getPic());
    }

    /**
     * Fills the card exactly as bindSlideVideoCard does, including both images; only the click
     * handler differs.
     */
    public final void bindPosterVideoCard(BaseViewHolder holder, HomeItem item) {
        VideosEntity videosEntity = item.getVideo();
        holder.setText(R.id.tv_title, videosEntity.getTitle());
        holder.setText(R.id.tv_intro, videosEntity.getIntro());
        VideoFormatter videoFormatter = VideoFormatter.INSTANCE;
        holder.setText(R.id.tv_desc, videoFormatter.getVideoTag(videosEntity));
        holder.setText(R.id.tv_kind, videoFormatter.getTypeName(videosEntity.getType_pid()));
        bindMarkBadge(holder.getView(R.id.tv_mark), videosEntity.getMark());
        holder.getView(R.id.ll_movie_top).setOnClickListener(v -> onSlideVideoClick(videosEntity, v));
        ImageLoader.INSTANCE.loadSlideImage(holder.getView(R.id.iv_movie_top), videosEntity.getPic_slide());
        ImageLoader.INSTANCE.loadPoster(holder.getView(R.id.iv_movie_top1), videosEntity.getPic());
    }

    /**
     * Fills a three-column row from entries 0 to 2 of the item's video list. The list needs at
     * least three videos or get throws.
     */
    public final void bindTripleVideos(BaseViewHolder holder, HomeItem item) {
        // First video
        VideosEntity videosEntity = item.getVideoList().get(0);
        holder.setText(R.id.tv_title, videosEntity.getTitle());
        VideoFormatter videoFormatter = VideoFormatter.INSTANCE;
        holder.setText(R.id.tv_desc, videoFormatter.getVideoTag(videosEntity));
        bindMarkBadge(holder.getView(R.id.tv_mark), videosEntity.getMark());
        holder.getView(R.id.ll_movie_top).setOnClickListener(v -> onTopVideoClick(videosEntity, v));
        ImageLoader.INSTANCE.loadPoster(holder.getView(R.id.iv_movie_top), videosEntity.getPic());

        // Second video
        VideosEntity videosEntity2 = item.getVideoList().get(1);
        holder.setText(R.id.tv_title2, videosEntity2.getTitle());
        holder.setText(R.id.tv_desc2, videoFormatter.getVideoTag(videosEntity2));
        bindMarkBadge(holder.getView(R.id.tv_mark2), videosEntity2.getMark());
        holder.getView(R.id.ll_movie_top2).setOnClickListener(v -> onSecondVideoClick(videosEntity2, v));
        ImageLoader.INSTANCE.loadPoster(holder.getView(R.id.iv_movie_top2), videosEntity2.getPic());

        // Third video
        VideosEntity videosEntity3 = item.getVideoList().get(2);
        holder.setText(R.id.tv_title3, videosEntity3.getTitle());
        holder.setText(R.id.tv_desc3, videoFormatter.getVideoTag(videosEntity3));
        bindMarkBadge(holder.getView(R.id.tv_mark3), videosEntity3.getMark());
        holder.getView(R.id.ll_movie_top3).setOnClickListener(v -> onThirdVideoClick(videosEntity3, v));
        ImageLoader.INSTANCE.loadPoster(holder.getView(R.id.iv_movie_top3), videosEntity3.getPic());
    }

    /**
     * Fills a two-column row from entries 0 and 1 of the video list. The item type decides the
     * image source: the slide type uses pic_slide, the other type uses pic.
     */
    public final void bindDoubleVideosLarge(BaseViewHolder holder, HomeItem item) {
        // First video
        VideosEntity videosEntity = item.getVideoList().get(0);
        holder.setText(R.id.tv_title, videosEntity.getTitle());
        VideoFormatter videoFormatter = VideoFormatter.INSTANCE;
        holder.setText(R.id.tv_desc, videoFormatter.getVideoTag(videosEntity));
        bindMarkBadge(holder.getView(R.id.tv_mark), videosEntity.getMark());
        holder.getView(R.id.ll_movie_top).setOnClickListener(v -> onLargeVideoClick(videosEntity, v));
        if (item.getItemType() == HomeItem.Companion.getVERTICAL_TWO_COLUMN_SLIDE()) {
            ImageLoader.INSTANCE.loadLargeImage(holder.getView(R.id.iv_movie_top), videosEntity.getPic_slide());
        } else {
            ImageLoader.INSTANCE.loadLargeImage(holder.getView(R.id.iv_movie_top), videosEntity.getPic());
        }

        // Second video
        VideosEntity videosEntity2 = item.getVideoList().get(1);
        holder.setText(R.id.tv_title2, videosEntity2.getTitle());
        holder.setText(R.id.tv_desc2, videoFormatter.getVideoTag(videosEntity2));
        bindMarkBadge(holder.getView(R.id.tv_mark2), videosEntity2.getMark());
        holder.getView(R.id.ll_movie_top2).setOnClickListener(v -> onSecondLargeVideoClick(videosEntity2, v));

        if (item.getItemType() == HomeItem.Companion.getVERTICAL_TWO_COLUMN_SLIDE()) {
            ImageLoader.INSTANCE.loadLargeImage(holder.getView(R.id.iv_movie_top2), videosEntity2.getPic_slide());
        } else {
            ImageLoader.INSTANCE.loadPoster(holder.getView(R.id.iv_movie_top2), videosEntity2.getPic());
        }
    }

    /**
     * Sends each item to the bind method for its type. The two two-column types share
     * bindDoubleVideosLarge, which checks the type again when choosing images.
     */
    @Override
    public void convert(BaseViewHolder holder, HomeItem item) {
        int itemType = item.getItemType();
        if (itemType == HomeItem.Companion.getBIG_SECTION_HEADER()) {
            bindSectionHeader(holder, item);
        } else if (itemType == HomeItem.Companion.getHISTORY_SECTION_CARD()) {
            bindDoubleVideos(holder, item);
        } else if (itemType == HomeItem.Companion.getVERTICAL_BANNER()) {
            bindBanner(holder, item);
        } else if (itemType == HomeItem.Companion.getVIDEO_WITH_SLIDE()) {
            bindSlideVideoCard(holder, item);
        } else if (itemType == HomeItem.Companion.getVIDEO_WITH_POSTER()) {
            bindPosterVideoCard(holder, item);
        } else if (itemType == HomeItem.Companion.getVERTICAL_TWO_COLUMN_SLIDE() || itemType == HomeItem.Companion.getVERTICAL_TWO_COLUMN_POSTER()) {
            bindDoubleVideosLarge(holder, item);
        } else if (itemType == HomeItem.Companion.getVERTICAL_THREE_COLUMN()) {
            bindTripleVideos(holder, item);
        } else if (itemType == HomeItem.Companion.getHORIZONTAL_BLOCK_LIST()) {
            bindBlockList(holder, item);
        }
    }

    /**
     * The one path from any video or history tap to the detail screen. The launch is skipped when
     * AppUtils.isFastClick() returns true, so this single check guards every card in the adapter.
     */
    public void openVideoDetail(int vodID) {
        if (!AppUtils.isFastClick()) {
            DetailActivity.invoke(activity, vodID);
        }
    }

}
