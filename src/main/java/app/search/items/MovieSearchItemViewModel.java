/*
 * Turns one movie search result into the bindable fields of a search-list row, all computed once
 * in the constructor. Title, director and actor carry the search keyword highlighted. Unlike the
 * series rows, it adds a separate area line and a formatted score instead of an episode count.
 * Icons are loaded through the BaseApp instance rather than the view model's application. A tap
 * posts the entity to the parent view model's itemClickEvent.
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
import com.dalvoro.base.BaseApp;
import com.dalvoro.beans.VideosEntity;
import com.dalvoro.utils.AppUtils;
import com.dalvoro.R;

public class MovieSearchItemViewModel extends MultiItemViewModel<SearchContentListViewModel> {
    public Drawable iconDrawable;
    public BindingCommand clickCommand;
    public ObservableField<String> categoryText;

    public ObservableField<String> areaYearText,areaText;

    public ObservableField<SpannableString> titleText,directorText,actorText,scoreText;

    public SearchContentListViewModel viewModel;

    public VideosEntity entity;

    public MovieSearchItemViewModel(@NonNull SearchContentListViewModel viewModel,
                                    VideosEntity entity,
                                    String multiType,
                                    String searchKeyword) {
        super(viewModel);
        this.titleText = new ObservableField<>();
        // Fixed movie category label, which the constructor does not change.
        this.categoryText = new ObservableField<>("电影"); // 默认分类文本
        this.directorText  = new ObservableField<>();
        this.areaYearText = new ObservableField<>("");
        this.areaText = new ObservableField<>("");
        this.actorText = new ObservableField<>();
        this.scoreText = new ObservableField<>();
        this.clickCommand = new BindingCommand(this::openDetail);
        this.viewModel = viewModel;
        // Inherited multiType records which item type this row is for the multi-type list.
        this.multiType = multiType;
        this.entity = entity;
        // 设置标题
        titleText.set(AppUtils.highlightKeyword(entity.getTitle(), searchKeyword));

        // 设置导演信息
        if (!StringUtils.isEmpty(entity.getDirector())) {
            directorText.set(AppUtils.highlightKeyword("导演：" + entity.getDirector(), searchKeyword));
        } else {
            directorText.set(new SpannableString("导演：未知"));
        }

        // 设置地区和年份
        areaYearText.set(entity.getArea() + " · " + entity.getYear());

        // areaText replaces an empty area with the unknown label, while areaYearText above uses
        // the raw value. So area "" and year 2020 give " · 2020" there but "地区：未知" here.
        if (!StringUtils.isEmpty(entity.getArea())) {
            areaText.set("地区：" + entity.getArea());
        } else {
            areaText.set("地区：未知");
        }

        // 设置主演信息
        if (!StringUtils.isEmpty(entity.getActor())) {
            actorText.set(AppUtils.highlightKeyword("主演：" + entity.getActor(), searchKeyword));
        } else {
            actorText.set(new SpannableString("主演：未知"));
        }

        // 设置图标
        if(entity.getIcon_type()==1){
            // Only icon_type 1 and 2 set a drawable. Other values leave iconDrawable null.
            iconDrawable = ContextCompat.getDrawable(BaseApp.getInstance(), R.drawable.ic_search_icon_type1);
        }
        else if (entity.getIcon_type()==2){
            iconDrawable = ContextCompat.getDrawable(BaseApp.getInstance(), R.drawable.ic_search_icon_type2);
        }

        // 设置评分
        if(!StringUtils.isEmpty(entity.getScore())){
            // An empty score skips formatting and leaves scoreText without a value, since the
            // field was created empty.
            scoreText.set(AppUtils.formatScore(entity.getScore()));
        }

    }

    private void openDetail() {
        // Posts the entity to itemClickEvent. The search list fragment observes that event and
        // opens the detail page by vod_id.
        viewModel.itemClickEvent.setValue(entity);
    }
}
