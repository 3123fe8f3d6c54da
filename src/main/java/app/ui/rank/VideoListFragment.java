/*
 * Shows one ranked, paged list of videos for a single channel, fetched from
 * ApiService.getRankVideos by channel id and page number. newInstance stores the tab position,
 * channel id and name as arguments, and initData reads them back. The first tab loads at once,
 * while later tabs wait until setUserVisibleHint reports them visible. Refresh resets page to 1
 * and replaces the rows, and load more appends. Each successful response with a non-null result
 * advances page, and a short page turns load more off until the next refresh. The nested
 * VideoAdapter renders each row, deriving the rank number, badge style, episode text and type
 * label from the entity.
 */
package app.ui.rank;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvoro.utils.AppUtils;
import app.common.util.ToastUtils2;
import common.network.ApiService;
import common.network.ApiObserver;
import app.main.ui.BaseFragment;
import app.core.util.ImageLoader;
import app.core.util.Logger;

import com.blankj.utilcode.util.NetworkUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrevik.actui.MainActivity;
import com.dalvoro.actui.videodetail.DetailActivity;
import com.dalvoro.base.BaseApp;
import com.dalvoro.beans.MultiVideosResp;
import com.dalvoro.beans.VideosEntity;
import com.moqi.sdk.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class VideoListFragment extends BaseFragment {

    /**
     * The empty view is attached only when a request fails while the list holds no rows. Its retry
     * button reloads in refresh mode.
     */
    public View emptyView = null;

    public SmartRefreshLayout refreshLayout;

    public VideoAdapter adapter = null;

    public int  position = 0;  //展示的位置
    public String channelName = "";   //频道名
    public int channelId = 0;  //频道ID
    /**
     * page is the next page to request: 1 after a refresh, then advanced by each successful
     * response.
     */
    public int page = 1;

    @Override
    public int getLayoutId() {
        return R.layout.video_list_fragment;
    }


    @SuppressLint("MissingPermission")
    @Override
    public void initView() {
        RecyclerView rvVideoList = rootView.findViewById(R.id.rvVideoList);
        rvVideoList.setNestedScrollingEnabled(true);
        rvVideoList.setLayoutManager(new LinearLayoutManager(getContext()));

        // The adapter is bound to the RecyclerView here, and row taps are routed to onItemClick.
        adapter = new VideoAdapter();
        adapter.bindToRecyclerView(rvVideoList);
        adapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));

        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                loadData(true);
                // A refresh turns load more back on, undoing a switch-off caused by an earlier
                // short page.
                refreshLayout.setEnableLoadMore(true);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                // Load more passes false, so page keeps its advanced value and the results are
                // appended.
                loadData(false);
            }
        });

        refreshLayout.setEnableLoadMore(true);

        // The view is inflated without a parent so the adapter can adopt it later as its empty
        // view.
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.app_empty_layout, null);
        emptyView.findViewById(R.id.vRetry).setOnClickListener(view -> onRetryClick(view));
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Rapid repeated taps are ignored so the detail screen is not opened several times.
        if (AppUtils.isFastClick()){
            return;
        }
        VideosEntity videosEntity = (VideosEntity)adapter.getItem(position);
        DetailActivity.invoke(getActivity(), videosEntity.getVod_id());
    }

    private void onRetryClick(View v) {
        // When offline, the retry shows a toast and sends no request. Otherwise it reloads from
        // page 1.
        if (!NetworkUtils.isConnected()) {
            ToastUtils2.show("网络不可用，请检查网络");
            return;
        }
        loadData(true);
    }

    @Override
    public void initData() {
        super.initData();
        Bundle args = getArguments();
        // These keys match the ones newInstance writes into the Bundle.
        position = args.getInt("position");
        channelId = args.getInt("channel_id");
        channelName = args.getString("channel_name");
        // Only the tab at position 0 loads immediately. It passes false, but page is still 1, so
        // its rows are appended to the empty adapter. The other tabs keep loaded false so that
        // setUserVisibleHint loads them the first time they are shown.
        if (position == 0) {
            loadData(false);
        } else {
            loaded = false;
        }
    }

    /**
     * 功能描述 加载数据
     *
     * @param isRefresh  - 是否刷新
     * @return void
     */
    public final void loadData(boolean isRefresh) {
        // In refresh mode the page resets to 1. In load more mode the request uses whatever page
        // the last success left.
        if (isRefresh) {
            page = 1;
        }

        // The loading dialog is shown only when the host is MainActivity; other hosts get no
        // dialog.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showLoaddingDialog();
        }

        Logger.debug("==========>>>> $isRefresh $itemFgIndex  $channelName $channelId curPage $curPage");
        ApiService.getInstance().getRankVideos(channelId, page)
                .subscribe(new ApiObserver<MultiVideosResp>() {
            @Override
            public void onComplete(boolean isOk, @Nullable MultiVideosResp result, @Nullable Throwable throwable) {
                super.onComplete(isOk, result, throwable);
                // onComplete receives isOk, so it covers both outcomes. The refresh state and the
                // loading dialog are cleared whether the request worked or not.
                stopRefresh();
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).dismissDialog();
                }
            }

            @Override
            public void onSuccess(MultiVideosResp t) {
                super.onSuccess(t);
                Logger.debug("==========>>>> curPage $curPage  count ${t.result?.size}");
                // A null result leaves both the rows and page unchanged, so the next load more
                // asks for the same page again.
                if (t.getResult() != null) {
                    List<VideosEntity> result = t.getResult();
                    if (isRefresh) {
                        // replaceData drops all earlier rows, so a refresh never mixes the old
                        // pages with the new first page.
                        adapter.replaceData(result);
                    } else {
                        adapter.addData(result);
                    }

                    // The threshold is 10 items per page. A page of 7 turns load more off; a full
                    // page of 10 does not.
                    if (result.size() < 10) {
                        refreshLayout.setEnableLoadMore(false);
                    }

                    // After page 1 returns 10 items, page becomes 2 and the next load more
                    // requests page 2.
                    page++;
                }
            }

            @Override
            public void onError(@Nullable Throwable t) {
                super.onError(t);
                // On failure the existing rows stay visible. The empty view with its retry button
                // appears only when nothing has been shown yet.
                if (adapter.getData().size() == 0) {
                    adapter.replaceData(new ArrayList<VideosEntity>());
                    adapter.setEmptyView(emptyView);
                }
            }

            @NonNull
            @Override
            public Class<MultiVideosResp> getDataClass() {
                // This tells ApiObserver which class the response is read into.
                return MultiVideosResp.class;
            }
        });
    }

    /**
     * 功能描述 停止刷新
     *
     * @return void
     */
    public final void stopRefresh() {
        // The null check covers a callback arriving before initView has assigned refreshLayout.
        // Both finish calls run, so whichever of refresh or load more was active gets stopped.
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * Each row is rendered from the video_row_item layout.
     */
    public class VideoAdapter extends BaseQuickAdapter<VideosEntity, BaseViewHolder> {
        public VideoAdapter() {
            super(R.layout.video_row_item);
        }

        @Override
        public void convert(BaseViewHolder holder, VideosEntity videosEntity) {
            ImageLoader.INSTANCE.load(holder.getView(R.id.ivImage), videosEntity.getPic());

            TextView markView = holder.getView(R.id.tvMark);
            // An empty or null mark hides the badge, while a non-empty mark shows it.
            if (TextUtils.isEmpty(videosEntity.getMark())) {
                markView.setVisibility(View.GONE);
            }else {
                String mark = videosEntity.getMark();
                markView.setVisibility(View.VISIBLE);
                int markTextColor;
                int markBackgroundRes;
                // The badge style is chosen by the first matching test. A mark containing 热 gets
                // the orange background with white text, one containing 新 gets blue with white,
                // and any other mark gets the hd drawable with C_94 text. A mark containing both
                // characters therefore takes the orange style.
                if (mark.contains("热")) {
                    markBackgroundRes = R.drawable.mask_orange;
                    markTextColor = ContextCompat.getColor(BaseApp.getInstance(), R.color.white);
                }else if (mark.contains("新")) {
                    markBackgroundRes = R.drawable.mask_blue;
                    markTextColor = ContextCompat.getColor(BaseApp.getInstance(), R.color.white);
                }else {
                    markBackgroundRes = R.drawable.hd;
                    markTextColor = ContextCompat.getColor(BaseApp.getInstance(), R.color.C_94);
                }
                markView.setBackgroundResource(markBackgroundRes);
                markView.setTextColor(markTextColor);
                markView.setText(mark);
            }
            // For type_pid 1 the score is shown and the episode text hidden; every other type
            // shows the episode text instead.
            holder.setVisible(R.id.tvScore, videosEntity.getType_pid() == 1);
            holder.setVisible(R.id.tvEpisode, videosEntity.getType_pid() != 1);

            String episode = "";
            if (videosEntity.getType_pid() == 1) {
                // A score of exactly "0.0" is shown as blank instead of as a zero score.
                if (Objects.equals(videosEntity.getScore(), "0.0")) {
                    holder.setText(R.id.tvScore, "");
                } else {
                    holder.setText(R.id.tvScore, videosEntity.getScore());
                }
            } else {
                // For types 2 and 4, a finished series with total 40 shows "40集全", while an
                // ongoing one with serial 12 shows "更新至12集". The remaining types use
                // collection_new_title as is.
                if (videosEntity.getType_pid() == 2 || videosEntity.getType_pid() == 4) {
                    if (videosEntity.getVod_isend() == 1) {
                        episode = videosEntity.getTotal() +"集全";
                    } else {
                        episode = "更新至" + videosEntity.getSerial() + "集";
                    }
                } else {
                    episode = videosEntity.getCollection_new_title();
                }
            }
            holder.setText(R.id.tvEpisode, episode);

            TextView tvOrder = holder.getView(R.id.tvOrder);
            // The first three rows get their own order colours and all later rows share C_91. The
            // rank text is the adapter position plus one, so position 0 shows "1.".
            if (holder.getAdapterPosition() == 0) {
                tvOrder.setTextColor(ContextCompat.getColor(BaseApp.getInstance(), R.color.C_96));
            } else if (holder.getAdapterPosition() == 1) {
                tvOrder.setTextColor(ContextCompat.getColor(BaseApp.getInstance(), R.color.C_95));
            } else if (holder.getAdapterPosition() == 2) {
                tvOrder.setTextColor(ContextCompat.getColor(BaseApp.getInstance(), R.color.C_94));
            } else {
                tvOrder.setTextColor(ContextCompat.getColor(BaseApp.getInstance(), R.color.C_91));
            }
            tvOrder.setText((holder.getAdapterPosition() + 1) + ".");
            holder.setText(R.id.tvTitle, videosEntity.getTitle());
            holder.setText(R.id.tvYear, videosEntity.getYear());
            String type = "";
            // type_pid values 1 to 4 map to the four labels; any other value leaves tvType empty.
            if (videosEntity.getType_pid() == 1) {
                type = "电影";
            } else if (videosEntity.getType_pid() == 2) {
                type = "电视剧";
            } else if (videosEntity.getType_pid() == 3) {
                type = "综艺";
            } else if (videosEntity.getType_pid() == 4) {
                type = "动漫";
            }
            holder.setText(R.id.tvType, type);
            holder.setText(R.id.tvArea, videosEntity.getArea());
            holder.setText(R.id.tvDirector, "导演：" + videosEntity.getDirector());
            holder.setText(R.id.tvStar, "主演：" + videosEntity.getActor());
        }
    }

    /**
     * The arguments are written under the same keys that initData reads back.
     */
    public static VideoListFragment newInstance(int position, int channelId, String channelName){
        VideoListFragment fragment = new VideoListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putInt("channel_id", channelId);
        bundle.putString("channel_name", channelName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A tab other than the first loads the first time it becomes visible. loaded is set before
        // the request, so later visibility changes do not reload it. Position 0 is excluded
        // because initData has already loaded it.
        if (isVisibleToUser && !loaded) {
            if (position != 0) {
                loaded = true;
                loadData(true);
            }
        }
    }
}
