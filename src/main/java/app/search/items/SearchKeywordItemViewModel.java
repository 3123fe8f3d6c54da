/*
 * One search-suggestion row. It shows the suggestion with the typed search keyword highlighted
 * and, when tapped, puts the suggestion into the search box and runs the search page's search
 * command.
 */
package app.search.items;

import android.text.SpannableString;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;

import me.goldze.mvvmhabit.base.ItemViewModel;
import me.goldze.mvvmhabit.binding.command.BindingCommand;

import com.dalvoro.actui.videosearch.SearchVideoViewModel;
import com.dalvoro.utils.AppUtils;

public class SearchKeywordItemViewModel extends ItemViewModel<SearchVideoViewModel> {
    public BindingCommand clickCommand;
    public ObservableField<SpannableString> highlightedText;
    public String keyword;

    public SearchKeywordItemViewModel(@NonNull SearchVideoViewModel viewModel,
                                      String keyword,
                                      String searchKeyword) {
        super(viewModel);
        this.highlightedText = new ObservableField<>();
        this.clickCommand = new BindingCommand(() -> openKeyword());
        this.keyword = keyword;
        // The highlighted text is built once here and is not updated if the typed keyword changes
        // later.
        highlightedText.set(AppUtils.highlightKeyword(keyword, searchKeyword));
    }

    private void openKeyword() {
        viewModel.searchText.set(keyword);
        viewModel.searchCommand.execute();

    }
}
