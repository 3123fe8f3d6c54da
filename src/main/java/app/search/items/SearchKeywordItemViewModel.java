package app.search.items;

import android.text.SpannableString;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;

import b.r.a.e_2;
import b.r.b.a.b_2;

import com.dalvoro.actui.videosearch.SearchVideoViewModel;
import com.dalvoro.utils.AppUtils;

/**
 * Row for one suggested keyword; tapping it fills the shared search box with this keyword and runs
 * the search on the owning SearchVideoViewModel.
 */
public class SearchKeywordItemViewModel extends e_2<SearchVideoViewModel> {
    public b.r.b.a.b_2 clickCommand;
    public ObservableField<SpannableString> highlightedText;
    public String keyword;

    public SearchKeywordItemViewModel(@NonNull SearchVideoViewModel viewModel,
                                      String keyword,
                                      String searchKeyword) {
        super(viewModel);
        this.highlightedText = new ObservableField<>();
        this.clickCommand = new b_2(() -> openKeyword());
        this.keyword = keyword;
        // Highlighting is computed once here; a later change to the typed search text does not
        // refresh this row.
        highlightedText.set(AppUtils.highlightKeyword(keyword, searchKeyword));
    }

    private void openKeyword() {
        // Text must be set before the search command runs, or the search would use the previous
        // box contents.
        a.searchText.set(keyword);
        a.searchCommand.b();

    }
}
