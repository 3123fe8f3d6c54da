/*
 * Holds one hot-search word for the search page. The constructor picks a mark icon from the word's
 * mark text, and tapping the word puts its title into the search box and runs the page's search
 * command.
 */
package app.search.items;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import me.goldze.mvvmhabit.base.ItemViewModel;
import me.goldze.mvvmhabit.binding.command.BindingCommand;

import com.dalvoro.actui.videosearch.SearchVideoViewModel;
import com.dalvoro.beans.WordsResp;
import com.dalvoro.R;

public class HotWordItemViewModel extends ItemViewModel<SearchVideoViewModel> {
    public BindingCommand clickCommand;
    public Drawable markIcon;
    public WordsResp.WordBean wordBean;

    public HotWordItemViewModel(@NonNull SearchVideoViewModel viewModel,
                                WordsResp.WordBean wordBean) {
        super(viewModel);
        this.clickCommand = new BindingCommand(() -> openWordTitle());
        this.wordBean = wordBean;
        // "热" is tested before "新", so a mark containing both shows the hot icon. Any other mark,
        // including an empty one, gets the normal icon.
        if(wordBean.getMark().contains("热")){
            markIcon = ContextCompat.getDrawable(viewModel.getApplication(),R.drawable.ic_hot_word_hot);
        }else if(wordBean.getMark().contains("新")){
            markIcon = ContextCompat.getDrawable(viewModel.getApplication(),R.drawable.ic_hot_word_new);
        }else {
            markIcon = ContextCompat.getDrawable(viewModel.getApplication(),R.drawable.ic_hot_word_normal);
        }
    }

    private void openWordTitle() {
        // The title is placed in searchText first, then the search command runs.
        viewModel.searchText.set(wordBean.getTitle());
        viewModel.searchCommand.execute();

    }

}
