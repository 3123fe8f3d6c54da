/*
 * Turns one TV series search result into the bindable fields of a search-list row, all computed
 * once in the constructor. Title, director and actor carry the search keyword highlighted, and
 * area/year is plain text. The episode text shows either the full count or the latest episode. A
 * tap posts the entity to the parent view model's itemClickEvent, from which the list fragment
 * opens the detail page.
 */
package app.search.items;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.databinding.ObservableField;

import me.goldze.mvvmhabit.base.MultiItemViewModel;
import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.goldze.mvvmhabit.utils.StringUtils;

import com.dalvoro.actui.videosearch.SearchContentListViewModel;
import com.dalvoro.beans.VideosEntity;
import com.dalvoro.utils.AppUtils;
import com.dalvoro.R;

public class TvSeriesSearchItemViewModel extends MultiItemViewModel<SearchContentListViewModel> {
    public Drawable iconDrawable;
    public BindingCommand clickCommand;
    public ObservableField<String> categoryText;
    public ObservableField<String> areaYearText,extraText;
    public ObservableField<String> episodeText;

    public ObservableField<SpannableString> titleText,directorText,actorText,extraTextSpan;

    public SearchContentListViewModel viewModel;

    public VideosEntity entity;

    public TvSeriesSearchItemViewModel(@NonNull SearchContentListViewModel viewModel,
                                       VideosEntity entity,
                                       String multiType,
                                       String searchKeyword) {
        super(viewModel);
        this.titleText = new ObservableField<>();
        // Fixed TV series category label, which the constructor does not change.
        this.categoryText = new ObservableField<>("电视剧"); // 默认分类文本
        this.directorText  = new ObservableField<>();
        this.areaYearText = new ObservableField<>("");
        this.extraText = new ObservableField<>("");
        this.actorText = new ObservableField<>();
        this.episodeText = new ObservableField<>();
        this.extraTextSpan = new ObservableField<>();
        this.clickCommand = new BindingCommand(this::openDetail);
        this.viewModel = viewModel;
        // Inherited multiType records which item type this row is for the multi-type list.
        this.multiType = multiType;
        this.entity = entity;
        // 设置标题
        titleText.set(AppUtils.highlightKeyword(entity.getTitle(), searchKeyword));

        // 设置导演信息
        if (!StringUtils.isEmpty(entity.getDirector())) {
            // An empty director shows the unknown label without highlighting.
            directorText.set(AppUtils.highlightKeyword("导演：" + entity.getDirector(), searchKeyword));
        } else {
            directorText.set(new SpannableString("导演：未知"));
        }

        // 设置地区和年份
        areaYearText.set(entity.getArea() + " · " + entity.getYear());

        // 设置主演信息
        if (!StringUtils.isEmpty(entity.getActor())) {
            actorText.set(AppUtils.highlightKeyword("主演：" + entity.getActor(), searchKeyword));
        } else {
            actorText.set(new SpannableString("主演：未知"));
        }

        // 设置图标
        if(entity.getIcon_type()==1){
            // Only icon_type 1 or 2 loads a drawable. Other values leave iconDrawable null.
            iconDrawable = ContextCompat.getDrawable(viewModel.getApplication(), R.drawable.ic_search_icon_type1);
        }
        else if (entity.getIcon_type()==2){
            iconDrawable = ContextCompat.getDrawable(viewModel.getApplication(), R.drawable.ic_search_icon_type2);
        }


        // 设置集数
        if(entity.getVod_isend()==1){
            // vod_isend 1 shows the total, so 40 gives "40集全". Otherwise the serial count is
            // shown, so 18 gives "更新至18集".
            episodeText.set(entity.getTotal()+"集全");
        }else {
            episodeText.set("更新至"+ entity.getSerial()+"集");
        }

    }

    private void openDetail() {
        // Posts the entity to itemClickEvent, which the search list fragment observes to open the
        // detail page.
        viewModel.itemClickEvent.setValue(entity);
    }
}
