/*
 * Robolectric tests of the search screen, run against BackendServer. Each test builds
 * SearchActivity, then searches by a typed keyword, a hot word, a suggestion or a ranking entry.
 * search() types a keyword and presses the button. results() then waits until the results
 * container holds a SearchContentListFragment for that keyword whose loading image is gone. text()
 * binds single rows off screen to read their fields.
 */
package com.dalvoro.actui.videosearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvoro.actui.videodetail.DetailActivity;
import com.jnyueznet.ldangsp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.search.items.SearchContentListFragment;
import backend.BackendServer;
import support.Wait;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    /**
     * Kept so that a test can recreate the activity, as a rotation would.
     */
    private ActivityController<SearchActivity> controller;
    private SearchActivity activity;

    @Before
    public void open() {
        BackendServer.start();
        controller = Robolectric.buildActivity(SearchActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void settle() {
        Wait.settle();
    }

    private EditText input() {
        return activity.findViewById(R.id.search_input);
    }

    /** The result list of keyword, once its first page has been answered. */
    private RecyclerView results(String keyword) {
        FragmentManager fragments = activity.getSupportFragmentManager();
        Wait.until(() -> {
            Fragment shown = fragments.findFragmentById(R.id.search_results);
            // Matching the keyword stops a later search from reading the previous keyword's
            // fragment. The image view turning GONE marks the first page as answered.
            return shown instanceof SearchContentListFragment && keyword.equals(((SearchContentListFragment) shown).keyword)
                    && shown.getView().findViewById(R.id.image_view).getVisibility() == View.GONE;
        });
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_results).getVisibility());
        return fragments.findFragmentById(R.id.search_results).getView().findViewById(R.id.recycler_view);
    }

    private RecyclerView search(String keyword) {
        input().setText(keyword);
        activity.findViewById(R.id.search_button).performClick();
        return results(keyword);
    }

    /** Text of view id in row i, bound on its own whether or not it is on screen. */
    private static CharSequence text(RecyclerView list, int i, int id) {
        // Creates and binds a new holder for position i, so rows beyond the visible area can be
        // read without laying the list out.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
        list.getAdapter().bindViewHolder(holder, i);
        return ((TextView) holder.itemView.findViewById(id)).getText();
    }

    private static boolean highlighted(CharSequence text, String keyword) {
        int start = text.toString().indexOf(keyword);
        // True only when a ForegroundColorSpan overlaps the first occurrence of keyword. A missing
        // keyword gives false, and the cast requires the text to be Spanned.
        return start >= 0 && ((Spanned) text).getSpans(start, start + keyword.length(), ForegroundColorSpan.class).length > 0;
    }

    @Test
    public void searchShowsEachTypeWithHighlightsEpisodesAndScores() {
        RecyclerView list = search("林");
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("电影", text(list, 0, R.id.search_category).toString());
        assertTrue(highlighted(text(list, 0, R.id.search_actor), "林"));
        assertEquals("8.6分", text(list, 0, R.id.search_score).toString());
        assertEquals("电视剧", text(list, 2, R.id.search_category).toString());
        assertEquals("24集全", text(list, 2, R.id.search_episode).toString());
        assertEquals("更新至12集", text(list, 3, R.id.search_episode).toString());
        assertEquals("综艺", text(list, 4, R.id.search_category).toString());

        list = search("少年");
        assertTrue(highlighted(text(list, 0, R.id.search_title), "少年"));
        assertEquals("动漫", text(list, 2, R.id.search_category).toString());
        assertEquals("更新至15集", text(list, 2, R.id.search_episode).toString());

        list = search("罗一");
        assertTrue(highlighted(text(list, 0, R.id.search_director), "罗一"));
        assertEquals("26集全", text(list, 1, R.id.search_episode).toString());
    }

    @Test
    public void tappingHotWordSearchesIt() {
        RecyclerView hotWords = activity.findViewById(R.id.hot_words);
        // Hot words load asynchronously, so the test waits for the first row before reading it.
        Wait.until(() -> hotWords.getChildCount() > 0);
        String word = ((TextView) hotWords.getChildAt(0).findViewById(R.id.hot_word_title)).getText().toString();
        hotWords.getChildAt(0).performClick();
        assertEquals(word, input().getText().toString());
        // The tapped word fills the input and runs a search whose first result has that title.
        assertEquals(word, text(results(word), 0, R.id.search_title).toString());
    }

    @Test
    public void tappingSuggestionSearchesIt() {
        // Typing alone, without pressing the button, brings up the suggestion list.
        input().setText("繁");
        RecyclerView suggestions = activity.findViewById(R.id.suggest_list);
        Wait.until(() -> suggestions.getChildCount() > 0);
        assertEquals(View.VISIBLE, suggestions.getVisibility());
        suggestions.getChildAt(0).performClick();
        assertEquals("繁花巷", input().getText().toString());
        assertEquals("繁花巷", text(results("繁花巷"), 0, R.id.search_title).toString());
    }

    @Test
    public void tappingRankingEntryOpensDetailAndFillsSearchBox() {
        // Waits for the first ranking page before recreating, so the restored activity has pages
        // to bring back.
        Wait.until(() -> activity.findViewById(R.id.ranking_pager).findViewById(R.id.recycler_view) != null);
        // Recreated, as on a rotation: the system restores the ranking pages itself.
        activity = controller.recreate().get();
        View pager = activity.findViewById(R.id.ranking_pager);
        Wait.until(() -> pager.findViewById(R.id.recycler_view) != null
                && ((RecyclerView) pager.findViewById(R.id.recycler_view)).getChildCount() > 0);
        RecyclerView ranking = pager.findViewById(R.id.recycler_view);
        ImageView typeIcon = ranking.getChildAt(0).findViewById(R.id.type_icon);
        // The first ranking entry shows the TV type icon, opens detail id 8, and copies its title
        // into the search box.
        assertEquals(R.drawable.ic_type_tv, shadowOf(typeIcon.getDrawable()).getCreatedFromResId());
        ranking.getChildAt(0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(8, started.getIntExtra("id", 0));
        assertEquals("山海情长", input().getText().toString());
    }
}
