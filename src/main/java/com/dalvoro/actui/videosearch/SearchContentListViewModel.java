/*
 * Runs a paged keyword search for one resource type and turns each returned video into a row view
 * model chosen by its type_pid. Rows go to items and the page's status goes to state.
 * loadSearchResults is the only entry point: it works out which page to ask for from page. Its
 * success and failure callbacks update items, state and page, then fire the single-shot events
 * that end the list's refresh or load-more animation. Each row is built from this view model, the
 * entity, one of the type strings and the keyword.
 */
package com.dalvoro.actui.videosearch;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;

import com.dalvoro.beans.MultiVideosResp;
import com.dalvoro.beans.VideoBean;
import com.dalvoro.beans.VideosEntity;
import me.goldze.mvvmhabit.base.BaseViewModel;

import java.util.ArrayList;
import java.util.List;

import app.core.data.Repository;
import app.search.items.AnimeSearchItemViewModel;
import app.search.items.MovieSearchItemViewModel;
import app.search.items.TvSeriesSearchItemViewModel;
import app.search.items.VarietySearchItemViewModel;
import me.goldze.mvvmhabit.base.MultiItemViewModel;
import me.goldze.mvvmhabit.bus.event.SingleLiveEvent;
import common.network.ApiObserver;
import common.network.ApiService;

/**
 * Search results of one keyword and resource type, a page at a time: one row view model per video,
 * chosen by its type_pid. state says what shows besides the rows.
 */
public class SearchContentListViewModel extends BaseViewModel<Repository> {
    /**
     * Type strings handed to the row view models, one for each type_pid case handled in onSuccess.
     */
    public static final String MOVIE = "movie", TV_SERIES = "tv_series", VARIETY = "variety", ANIME = "anime";
    /** state: the first page is loading, it failed (retry row), nothing matched (feedback row), rows shown. */
    public static final int LOADING = 0, FAILED = 1, EMPTY = 2, SHOWN = 3;
    /**
     * A page with fewer results than this is taken as the last one, so onSuccess fires
     * noMoreDataEvent instead of finishLoadMoreEvent.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * onSuccess always sets a newly built list here rather than changing the current one in place,
     * so the field receives a new value each time.
     */
    public final ObservableField<List<MultiItemViewModel<SearchContentListViewModel>>> items = new ObservableField<>(new ArrayList<>());
    /**
     * Starts at LOADING, so the first bind shows the loading view before any request has been
     * made.
     */
    public final ObservableField<Integer> state = new ObservableField<>(LOADING);
    public final ObservableField<Boolean> scrolledDown = new ObservableField<>(false);

    /**
     * One-shot signals to the list view: these two end the refresh and load-more animations, and
     * noMoreDataEvent marks the end of the results.
     */
    public final SingleLiveEvent<Void> finishRefreshEvent = new SingleLiveEvent<>();
    public final SingleLiveEvent<Void> finishLoadMoreEvent = new SingleLiveEvent<>();
    public final SingleLiveEvent<Void> noMoreDataEvent = new SingleLiveEvent<>();
    public final SingleLiveEvent<Void> retryEvent = new SingleLiveEvent<>();
    public final SingleLiveEvent<Void> feedbackEvent = new SingleLiveEvent<>();
    public final SingleLiveEvent<VideosEntity> itemClickEvent = new SingleLiveEvent<>();
    public final SingleLiveEvent<VideosEntity> episodeClickEvent = new SingleLiveEvent<>();
    public final SingleLiveEvent<VideosEntity> previousEpisodeClickEvent = new SingleLiveEvent<>();
    public final SingleLiveEvent<VideoBean> trailerClickEvent = new SingleLiveEvent<>();

    /** The last page loaded, 0 before the first. */
    private int page;

    public SearchContentListViewModel(@NonNull Application application, Repository repository) {
        super(application);
    }

    /** refresh loads page 1 again and replaces the rows; otherwise the next page is appended. */
    public void loadSearchResults(boolean refresh, int resourceType, String keyword) {
        // Example: with page 3 already loaded, refresh false asks for page 4; refresh true always
        // asks for page 1, whatever page holds.
        int next = refresh ? 1 : page + 1;
        // The full-screen loading state shows only when page 1 is asked for and nothing is on
        // screen; a pull-to-refresh over shown rows keeps them visible.
        if (next == 1 && items.get().isEmpty()) {
            state.set(LOADING);
        }
        ApiService.getInstance().search(keyword, resourceType, next).subscribe(new ApiObserver<MultiVideosResp>() {
            @NonNull
            @Override
            public Class<MultiVideosResp> getDataClass() {
                return MultiVideosResp.class;
            }

            @Override
            public void onSuccess(MultiVideosResp resp) {
                // page moves forward only on success, so after a failed load-more the next call
                // asks for the same page again.
                page = next;
                List<MultiItemViewModel<SearchContentListViewModel>> rows = new ArrayList<>();
                // Page 1 starts from an empty list and drops the old rows; later pages copy the
                // current rows and append to them.
                if (next > 1) {
                    rows.addAll(items.get());
                }
                for (VideosEntity entity : resp.getResult()) {
                    // An entity whose type_pid is not 1 to 4 gets no row, so rows can be fewer
                    // than the results returned.
                    switch (entity.getType_pid()) {
                        case 1:
                            rows.add(new MovieSearchItemViewModel(SearchContentListViewModel.this, entity, MOVIE, keyword));
                            break;
                        case 2:
                            rows.add(new TvSeriesSearchItemViewModel(SearchContentListViewModel.this, entity, TV_SERIES, keyword));
                            break;
                        case 3:
                            rows.add(new VarietySearchItemViewModel(SearchContentListViewModel.this, entity, VARIETY, keyword));
                            break;
                        case 4:
                            rows.add(new AnimeSearchItemViewModel(SearchContentListViewModel.this, entity, ANIME, keyword));
                            break;
                    }
                }
                items.set(rows);
                // Example: page 1 returning no usable rows yields EMPTY, which shows the feedback
                // row.
                state.set(rows.isEmpty() ? EMPTY : SHOWN);
                // finishRefresh clears no-more-data, so it goes first.
                if (refresh) {
                    finishRefreshEvent.setValue(null);
                }
                // The check counts raw results, not rows added, so skipped types do not end paging
                // early. Example: 10 results fire finishLoadMoreEvent; 7 results fire
                // noMoreDataEvent.
                if (resp.getResult().size() < PAGE_SIZE) {
                    noMoreDataEvent.setValue(null);
                } else {
                    finishLoadMoreEvent.setValue(null);
                }
            }

            @Override
            public void onFailure(@NonNull String reason) {
                // FAILED (the retry row) shows only when nothing is on screen; a failure over
                // existing rows leaves both the rows and state unchanged.
                if (items.get().isEmpty()) {
                    state.set(FAILED);
                }
                // Ends whichever animation started this call, so the list does not keep spinning
                // after an error.
                if (refresh) {
                    finishRefreshEvent.setValue(null);
                } else {
                    finishLoadMoreEvent.setValue(null);
                }
            }
        });
    }
}
