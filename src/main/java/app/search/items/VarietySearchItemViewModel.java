/*
 * Turns one variety-show search result into bindable row fields, all computed once in the
 * constructor, and offers three tap targets. detailCommand posts the entity to itemClickEvent,
 * episodesCommand to episodeClickEvent, and trailerCommand to previousEpisodeClickEvent. The
 * search list fragment answers these by opening the detail page plainly, at comicPosition minus 1,
 * and at comicPosition minus 2. Title, director and actor are highlighted with the search keyword,
 * and the score is formatted when present.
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

public class VarietySearchItemViewModel extends MultiItemViewModel<SearchContentListViewModel> {
    public Drawable iconDrawable;
    public BindingCommand detailCommand,episodesCommand,trailerCommand;
    public ObservableField<String> categoryText;
    public ObservableField<Boolean> selected;
    public ObservableField<String> areaYearText,extraText,subtitleText,latestText,collectionTitle;

    public ObservableField<SpannableString> titleText,directorText,actorText,scoreText;

    public SearchContentListViewModel viewModel;

    public VideosEntity entity;

    public VarietySearchItemViewModel(@NonNull SearchContentListViewModel viewModel,
                                      VideosEntity entity,
                                      String multiType,
                                      String searchKeyword) {
        super(viewModel);
        this.titleText = new ObservableField<>();
        // Fixed variety category label.
        this.categoryText = new ObservableField<>("综艺"); // 默认分类文本
        this.directorText  = new ObservableField<>();
        this.areaYearText = new ObservableField<>("");
        this.extraText = new ObservableField<>("");
        this.actorText = new ObservableField<>();
        this.subtitleText = new ObservableField<>("");
        this.latestText = new ObservableField<>("");
        // selected starts false, and subtitleText and latestText start empty; the constructor
        // leaves them that way.
        this.selected = new ObservableField<>(false);
        // Filled further down with the entity's collection_new_title, without an empty check.
        this.collectionTitle = new ObservableField<>();
        this.scoreText = new ObservableField<>();
        this.detailCommand = new BindingCommand(this::openDetail);
        this.episodesCommand = new BindingCommand(this::openEpisodes);
        this.trailerCommand = new BindingCommand(this::openTrailer);
        this.viewModel = viewModel;
        // Inherited multiType records which item type this row is for the multi-type list.
        this.multiType = multiType;
        this.entity = entity;
        // 设置标题
        titleText.set(AppUtils.highlightKeyword(entity.getTitle(), searchKeyword));

        // 设置导演信息
        if (!StringUtils.isEmpty(entity.getDirector())) {
            // An empty director shows the unknown label instead of a highlighted one.
            directorText.set(AppUtils.highlightKeyword("导演：" + entity.getDirector(), searchKeyword));
        } else {
            directorText.set(new SpannableString("导演：未知"));
        }

        // 设置collection_title
        collectionTitle.set(entity.getCollection_new_title());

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
            // Only icon_type 1 or 2 sets a drawable. Other values leave it null.
            iconDrawable = ContextCompat.getDrawable(viewModel.getApplication(), R.drawable.ic_search_icon_type1);
        }
        else if (entity.getIcon_type()==2){
            iconDrawable = ContextCompat.getDrawable(viewModel.getApplication(), R.drawable.ic_search_icon_type2);
        }

        // Without a score, scoreText keeps no value.
        if(!StringUtils.isEmpty(entity.getScore())){
            scoreText.set(AppUtils.formatScore(entity.getScore()));
        }

    }

    private void openDetail() {
        viewModel.itemClickEvent.setValue(entity);
    }

    private void openEpisodes() {
        viewModel.episodeClickEvent.setValue(entity);
    }

    private void openTrailer() {
        // The trailer tap posts to previousEpisodeClickEvent, so it leads to the detail page
        // opened at comicPosition minus 2.
        viewModel.previousEpisodeClickEvent.setValue(entity);
    }
}
