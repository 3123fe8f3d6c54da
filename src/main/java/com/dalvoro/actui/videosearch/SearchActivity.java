/*
 * Runs the search screen from SearchVideoViewModel. The edit box and viewModel.searchText mirror
 * each other. Typing sets searchText, and any change of searchText, including one from a tapped
 * ranking title, writes back into the box and picks which of three panels is visible through show.
 * Each searchEvent value shows the results panel with a fresh results fragment. Hot words,
 * suggestions and ranking lists arrive as LiveData and go into their adapters or the pager. Hot
 * words and ranking lists are requested once, when the screen is created.
 */
package com.dalvoro.actui.videosearch;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Observable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvoro.beans.BlockBean;
import com.jnyueznet.ldangsp.R;

import java.util.List;

import app.search.items.HotWordItemViewModel;
import app.search.items.RankingListFragment;
import app.search.items.SearchContentListFragment;
import app.search.items.SearchKeywordItemViewModel;

/**
 * The search page. With an empty box: the hot words and the ranking lists; while typing: keyword
 * suggestions; after a search: the results of all types.
 */
public class SearchActivity extends FragmentActivity {
    public SearchVideoViewModel viewModel;
    private EditText input;
    private View home;
    private View suggestList;
    private View results;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Scoped to this activity, so the view model and its LiveData survive a configuration
        // change such as rotation.
        viewModel = new ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()))
                .get(SearchVideoViewModel.class);
        input = findViewById(R.id.search_input);
        home = findViewById(R.id.search_home);
        suggestList = findViewById(R.id.suggest_list);
        results = findViewById(R.id.search_results);

        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This check ends the round trip. Setting searchText triggers onSearchTextChanged,
                // which may call setText. That comes back here with equal text and stops.
                if (!s.toString().equals(viewModel.searchText.get())) {
                    viewModel.searchText.set(s.toString());
                }
            }
        });
        viewModel.searchText.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                // Runs on every change of searchText, whether it comes from typing or from code.
                onSearchTextChanged(viewModel.searchText.get());
            }
        });
        // Any editor action, not only the search key, runs the search. Returning true consumes the
        // action.
        input.setOnEditorActionListener((v, actionId, event) -> {
            viewModel.searchCommand.execute();
            return true;
        });
        findViewById(R.id.search_button).setOnClickListener(v -> viewModel.searchCommand.execute());

        RecyclerView hotWords = findViewById(R.id.hot_words);
        hotWords.setLayoutManager(new GridLayoutManager(this, 2));
        BaseQuickAdapter<HotWordItemViewModel, BaseViewHolder> hotWordAdapter =
                new BaseQuickAdapter<HotWordItemViewModel, BaseViewHolder>(R.layout.item_hot_word) {
                    @Override
                    protected void convert(BaseViewHolder holder, HotWordItemViewModel item) {
                        holder.setText(R.id.hot_word_title, item.wordBean.getTitle());
                        holder.<ImageView>getView(R.id.hot_word_mark).setImageDrawable(item.markIcon);
                        // The tap goes to the item's own command; this screen does not decide what
                        // a hot word does.
                        holder.itemView.setOnClickListener(v -> item.clickCommand.execute());
                    }
                };
        hotWordAdapter.bindToRecyclerView(hotWords);
        // Each new list replaces every row.
        viewModel.hotWords.observe(this, hotWordAdapter::replaceData);

        // The suggestion panel is itself the RecyclerView, so this cast depends on the layout
        // giving that id to a RecyclerView.
        RecyclerView suggestions = (RecyclerView) suggestList;
        suggestions.setLayoutManager(new LinearLayoutManager(this));
        BaseQuickAdapter<SearchKeywordItemViewModel, BaseViewHolder> suggestAdapter =
                new BaseQuickAdapter<SearchKeywordItemViewModel, BaseViewHolder>(R.layout.item_search_keyword) {
                    @Override
                    protected void convert(BaseViewHolder holder, SearchKeywordItemViewModel item) {
                        // The highlighted text is read when the row is bound, not kept up to date
                        // afterwards.
                        holder.setText(R.id.keyword_text, item.highlightedText.get());
                        holder.itemView.setOnClickListener(v -> item.clickCommand.execute());
                    }
                };
        suggestAdapter.bindToRecyclerView(suggestions);
        viewModel.suggestions.observe(this, suggestAdapter::replaceData);

        viewModel.rankingLists.observe(this, this::showRankingLists);
        // A chosen ranking title becomes the search text. That fills the box and, unless it equals
        // the searched keyword, opens suggestions for it.
        viewModel.titleEvent.observe(this, title -> viewModel.searchText.set(title));
        viewModel.searchEvent.observe(this, this::showResults);
        // Both lists are requested once per creation of the screen.
        viewModel.loadHotWords();
        viewModel.loadRankingLists();
    }

    /** Back to the hot words when the box is emptied; suggestions for any other text than the searched keyword. */
    private void onSearchTextChanged(String text) {
        // Rewrites the box only when the text came from code, because rewriting it while the user
        // types would move the cursor. The cursor is then put at the end; for "abc" the selection
        // is 3.
        if (!text.equals(input.getText().toString())) {
            input.setText(text);
            input.setSelection(text.length());
        }
        // Empty text brings back the hot words. Text equal to viewModel.keyword changes nothing,
        // so the results stay visible after a search. Any other text shows suggestions and
        // requests them.
        if (text.isEmpty()) {
            show(home);
        } else if (!text.equals(viewModel.keyword)) {
            show(suggestList);
            viewModel.loadSuggestions(text);
        }
    }

    private void show(View page) {
        // Exactly one panel is visible; the others are GONE, so they take no space.
        home.setVisibility(page == home ? View.VISIBLE : View.GONE);
        suggestList.setVisibility(page == suggestList ? View.VISIBLE : View.GONE);
        results.setVisibility(page == results ? View.VISIBLE : View.GONE);
    }

    private void showResults(String keyword) {
        show(results);
        SearchContentListFragment fragment = SearchContentListFragment.newInstance(0, keyword);
        // The list loads once it is both created and shown to the user.
        fragment.setUserVisibleHint(true);
        // replace removes the previous results fragment from the container, so only the latest
        // search's list remains.
        getSupportFragmentManager().beginTransaction().replace(R.id.search_results, fragment).commit();
    }

    private void showRankingLists(List<BlockBean> blocks) {
        ViewPager pager = findViewById(R.id.ranking_pager);
        // With this behaviour only the current page reaches RESUMED. Each new ranking list sets a
        // new adapter on the same pager.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Builds a new fragment whenever the pager needs this position. Each one gets the
                // shared titleEvent, which it uses to send a chosen title back here.
                return new RankingListFragment(blocks.get(position).getVod_list(), viewModel.titleEvent);
            }

            @Override
            public int getCount() {
                return blocks.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // The block's name is the tab title.
                return blocks.get(position).getBlock_name();
            }
        });
    }
}
