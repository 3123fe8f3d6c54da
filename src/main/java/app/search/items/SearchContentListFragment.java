/*
 * Shows one page of search results for a resource type and keyword read from the arguments, and
 * loads them lazily. The first request waits until the view exists and the page is marked visible,
 * which the three flags and loadWhenReady track. Pull-to-refresh and load-more both call the view
 * model's loadSearchResults, with true for a refresh and false otherwise. The view model answers
 * through events that end those states, retry, open feedback, or open the detail page with or
 * without an episode position. A scroll listener sets the view model's scrolledDown flag once the
 * list reaches position 6.
 */
package app.search.items;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.RepositoryProvider;
import app.databinding.SearchContentListBinding;
import me.goldze.mvvmhabit.base.BaseFragment;

import com.bumptech.glide.Glide;
import com.dalvoro.actui.feedback.FeedbackActivity;
import com.dalvoro.actui.videodetail.DetailActivity;
import com.dalvoro.actui.videosearch.SearchContentListViewModel;
import com.dalvoro.base.BaseApp;
import com.dalvoro.beans.VideoBean;
import com.dalvoro.beans.VideosEntity;
import com.dalvoro.utils.AppUtils;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dalvoro.R;

/**
 * 页面描述：搜索内容列表Fragment
 */
public class SearchContentListFragment extends BaseFragment<SearchContentListBinding, SearchContentListViewModel> {
    /**
     * Read from the arguments in initData; 0 when the arguments lack it.
     */
    public int resourceType;
    public String keyword;
    /**
     * Lazy-load gate: viewCreated and userVisible must both be true, and needsLoad still set,
     * before loadWhenReady fires the first request.
     */
    public boolean viewCreated = false;
    public boolean userVisible = false;
    public boolean needsLoad = true;

    public int lastVisiblePosition = 0;

    @Override
    public int initContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return R.layout.search_content_list;
    }

    @Override
    public int initVariableId() {
        // Binding variable id under which BaseFragment sets the view model on the layout binding.
        return 10;
    }

    @Override
    public SearchContentListViewModel initViewModel() {

        //创建ViewModel

        return new SearchContentListViewModel(BaseApp.getInstance(), RepositoryProvider.provideRepository());
    }


    /**
     * The resource type and keyword travel in the arguments bundle, which initData reads back.
     */
    public static SearchContentListFragment newInstance(int resourceType,String keyword) {
        SearchContentListFragment fragment = new SearchContentListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("resourceType",resourceType);
        bundle.putString("keyword",keyword);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initData() {
        super.initData();
        Bundle arguments = getArguments();
        // Without arguments an empty bundle is used, so resourceType becomes 0 and keyword null.
        if (arguments == null) arguments = new Bundle();
        resourceType = arguments.getInt("resourceType", 0);
        keyword = arguments.getString("keyword");
        setupRefresh();

        Glide.with(this).clear(binding.imageView);
        Glide.with(this).load(R.drawable.gif_search_loading).into(binding.imageView);
        binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

                // 获取当前可见的最后一个位置
                lastVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();

                // Any position from 6 on sets the flag, so a fast fling past 6 sets it too.
                if(lastVisiblePosition>=6){
                    // Only ever set to true here; scrolling back up does not clear it.
                    viewModel.scrolledDown.set(true);
                }


            }

        });
    }




    @Override
    public void initViewObservable() {
        super.initViewObservable();

        //结束刷新、加载、无更多数据
        viewModel.finishRefreshEvent.observe(this, v -> finishRefreshing(v));
        // Each of these events maps to one refresh-layout call that ends the running refresh or
        // load-more, or marks that there is no more data.
        viewModel.finishLoadMoreEvent.observe(this, v ->  finishLoadingMore(v));
        viewModel.noMoreDataEvent.observe(this, v ->  finishLoadingMoreWithNoData(v));

        // 观察列表项点击事件
        viewModel.itemClickEvent.observe(this, this::openDetail);
        // Episode clicks open the detail page at comicPosition minus 1, and previous-episode
        // clicks open it at comicPosition minus 2.
        viewModel.episodeClickEvent.observe(this,this::openDetailAtPosition);
        viewModel.previousEpisodeClickEvent.observe(this,this::openDetailAtOffsetPosition);
        // Trailer clicks are observed, but openTrailer does nothing.
        viewModel.trailerClickEvent.observe(this, videoBean -> openTrailer(videoBean));

        // 观察重试加载事件
        viewModel.retryEvent.observe(this, v -> reloadData(v));

        // 观察意见反馈事件
        viewModel.feedbackEvent.observe(this, v -> openFeedback(v));

    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 结束刷新
     */
    private void finishRefreshing(Void v) {
        binding.refreshLayout.finishRefresh();
    }

    /**
     * 结束加载更多
     */
    private void finishLoadingMore(Void v) {
        binding.refreshLayout.finishLoadMore();
    }

    /**
     * 加载完成无更多数据
     */
    private void finishLoadingMoreWithNoData(Void v) {
        binding.refreshLayout.finishLoadMoreWithNoMoreData();
    }

    /**
     * 预告片点击，不做处理
     */
    private void openTrailer(VideoBean videoBean) {

    }

    /**
     * 打开详情-不定位到集
     */
    private void openDetail(VideosEntity videosEntity) {
        // Skipped when AppUtils reports a fast repeat click, so quick double taps open one detail
        // page. The episode variants below have no such check.
        if(!AppUtils.isFastClick()){
            Bundle bundle = new Bundle();
            bundle.putInt("id", videosEntity.getVod_id());

            startActivity(DetailActivity.class, bundle);
        }

    }

    /**
     * 打开详情-定位到集
     */
    private void openDetailAtPosition(VideosEntity videosEntity) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", videosEntity.getVod_id());
        // comicPosition is shifted down by one, so 5 becomes position 4.
        bundle.putInt("position",videosEntity.getComicPosition()-1);
        startActivity(DetailActivity.class, bundle);
    }

    /**
     * 打开详情-定位到集
     */
    private void openDetailAtOffsetPosition(VideosEntity videosEntity) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", videosEntity.getVod_id());
        // Shifted by two, one entry before openDetailAtPosition: comicPosition 5 gives 3, and
        // comicPosition 1 gives -1.
        bundle.putInt("position",videosEntity.getComicPosition()-2);
        startActivity(DetailActivity.class, bundle);
    }

    /**
     * 重新加载数据
     */
    private void reloadData(Void v) {
        // A retry reloads with the refresh flag set, the same call that pull-to-refresh makes.
        viewModel.loadSearchResults(true, resourceType,keyword);
    }

    /**
     * 打开意见反馈页面
     */
    private void openFeedback(Void v) {
        FeedbackActivity.invoke(getContext());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        loadWhenReady();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The visibility hint can arrive before the view is created. In that case loadWhenReady
        // does nothing, and onViewCreated triggers the load later.
        if(isVisibleToUser) {
            userVisible = true;
            loadWhenReady();
        } else {
            userVisible = false;
        }
    }

    public final void loadWhenReady() {
        // needsLoad is cleared after the first load, so later visibility changes do not reload. A
        // hint of true before the view exists does nothing, onViewCreated then loads once, and a
        // later hide and show skips the load.
        if (viewCreated && userVisible && needsLoad) {
            loadData();
            needsLoad = false;
        }
    }

    public final void loadData() {
        // The first load uses refresh false, the same call that load-more makes.
        viewModel.loadSearchResults(false, resourceType,keyword);
    }

    /**
     * 初始化刷新组件
     */
    public final void setupRefresh() {

        binding.refreshLayout.setEnableRefresh(true);
        ClassicsHeader classicsHeader = new ClassicsHeader(getActivity());
        // With auto load-more on, reaching the end of the list triggers onLoadMore without a pull.
        binding.refreshLayout.setEnableAutoLoadMore(true);
        classicsHeader.setTextSizeTitle(12);
        ClassicsFooter classicsFooter = new ClassicsFooter(getActivity());
        classicsFooter.setTextSizeTitle(12);
        binding.refreshLayout.setRefreshFooter(classicsFooter);
        binding.refreshLayout.setRefreshHeader(classicsHeader);
        binding.refreshLayout.setOnRefreshListener(new OnRefreshListener(){
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                //请求数据
                viewModel.loadSearchResults(true,resourceType,keyword);

            }
        });
        binding.refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                viewModel.loadSearchResults(false,resourceType,keyword);
            }
        });
    }
}
