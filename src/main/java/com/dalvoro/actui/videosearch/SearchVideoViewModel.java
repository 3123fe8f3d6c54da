/*
 * Holds the search page's state: searchText keeps the box text, and three lists loaded from the
 * backend (hot words, ranking lists, suggestions) are published as LiveData for the screen to
 * observe. Each load method starts its own request and sets a freshly built list on success. A
 * failure sets nothing, so the previous value stays. searchCommand copies non-empty box text into
 * keyword and fires searchEvent.
 */
package com.dalvoro.actui.videosearch;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;
import androidx.lifecycle.MutableLiveData;

import com.dalvoro.beans.BlockBean;
import com.dalvoro.beans.RankingListResp;
import com.dalvoro.beans.SuggestResp;
import com.dalvoro.beans.WordsResp;
import me.goldze.mvvmhabit.base.BaseViewModel;

import java.util.ArrayList;
import java.util.List;

import app.core.data.Repository;
import app.search.items.HotWordItemViewModel;
import app.search.items.SearchKeywordItemViewModel;
import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.goldze.mvvmhabit.bus.event.SingleLiveEvent;
import me.goldze.mvvmhabit.utils.StringUtils;
import common.network.ApiObserver;
import common.network.ApiService;

/**
 * The search page: the text in the search box, the hot words, the ranking lists and the keyword
 * suggestions for the text typed. searchCommand searches for the box's text (searchEvent).
 */
public class SearchVideoViewModel extends BaseViewModel<Repository> {
    public final ObservableField<String> searchText = new ObservableField<>("");
    /**
     * Runs search() each time the bound action triggers.
     */
    public final BindingCommand searchCommand = new BindingCommand(this::search);
    /** The keyword last searched for. */
    public String keyword;
    /**
     * Fires with the keyword each time a non-empty search is made.
     */
    public final SingleLiveEvent<String> searchEvent = new SingleLiveEvent<>();
    /** The title of a tapped ranking entry. */
    public final SingleLiveEvent<String> titleEvent = new SingleLiveEvent<>();
    /**
     * Each of these three is replaced whole on success and never appended to.
     */
    public final MutableLiveData<List<HotWordItemViewModel>> hotWords = new MutableLiveData<>();
    public final MutableLiveData<List<SearchKeywordItemViewModel>> suggestions = new MutableLiveData<>();
    public final MutableLiveData<List<BlockBean>> rankingLists = new MutableLiveData<>();

    public SearchVideoViewModel(@NonNull Application application) {
        super(application);
    }

    private void search() {
        // Empty text does nothing, so keyword keeps the last real search and no empty search is
        // fired.
        if (!StringUtils.isEmpty(searchText.get())) {
            keyword = searchText.get();
            searchEvent.setValue(keyword);
        }
    }

    public void loadHotWords() {
        ApiService.getInstance().getHotWords().subscribe(new ApiObserver<WordsResp>() {
            @NonNull
            @Override
            public Class<WordsResp> getDataClass() {
                return WordsResp.class;
            }

            @Override
            public void onSuccess(WordsResp resp) {
                List<HotWordItemViewModel> rows = new ArrayList<>();
                // Rows keep the order the server returned.
                for (WordsResp.WordBean word : resp.getResult()) {
                    rows.add(new HotWordItemViewModel(SearchVideoViewModel.this, word));
                }
                hotWords.setValue(rows);
            }
        });
    }

    public void loadRankingLists() {
        ApiService.getInstance().getRankingList().subscribe(new ApiObserver<RankingListResp>() {
            @NonNull
            @Override
            public Class<RankingListResp> getDataClass() {
                return RankingListResp.class;
            }

            @Override
            public void onSuccess(RankingListResp resp) {
                // The blocks are set exactly as received, with no filtering.
                rankingLists.setValue(resp.getResult());
            }
        });
    }

    /** Suggestions for text, each with the text highlighted; an answer for older text is dropped. */
    public void loadSuggestions(String text) {
        // text must not be null, since the success callback calls equals on it.
        ApiService.getInstance().getSuggest(text).subscribe(new ApiObserver<SuggestResp>() {
            @NonNull
            @Override
            public Class<SuggestResp> getDataClass() {
                return SuggestResp.class;
            }

            @Override
            public void onSuccess(SuggestResp resp) {
                // Example: the user types "ab", then "abc"; if the answer for "ab" arrives
                // afterwards, searchText is "abc", so equals fails and the answer is discarded.
                if (text.equals(searchText.get())) {
                    List<SearchKeywordItemViewModel> rows = new ArrayList<>();
                    for (String word : resp.getResult()) {
                        rows.add(new SearchKeywordItemViewModel(SearchVideoViewModel.this, word, text));
                    }
                    suggestions.setValue(rows);
                }
            }
        });
    }
}
