/*
 * Builds the search results screen by hand. The constructor finds the views and attaches one
 * adapter. setVariable takes the view model, wires the retry and feedback rows to its events,
 * subscribes to its items and state fields, and renders both once. Rows use layout ids as their
 * view types, so creating a holder only inflates the type, and binding fills the views by the
 * row's item class.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Observable;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvoro.actui.videosearch.SearchContentListViewModel;
import com.dalvoro.beans.VideosEntity;
import com.jnyueznet.ldangsp.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import app.core.util.ImageLoader;
import app.search.items.AnimeSearchItemViewModel;
import app.search.items.MovieSearchItemViewModel;
import app.search.items.TvSeriesSearchItemViewModel;
import app.search.items.VarietySearchItemViewModel;
import me.goldze.mvvmhabit.base.MultiItemViewModel;
import me.goldze.mvvmhabit.binding.command.BindingCommand;

/**
 * Binding of layout search_content_list (variable 10 = SearchContentListViewModel): the result
 * rows, each in the layout of its kind; the loading picture, the retry row and the feedback row
 * following the view model's state.
 */
public class SearchContentListBinding extends ViewDataBinding {
    public final ImageView imageView;
    public final RecyclerView recyclerView;
    public final SmartRefreshLayout refreshLayout;
    private final View retryRow;
    private final View feedbackRow;
    /**
     * Attached in the constructor, so the list has an adapter with zero rows before any view model
     * arrives.
     */
    private final ResultAdapter adapter = new ResultAdapter();
    /**
     * Null until setVariable; showRows and showState read it, so they must not run before then.
     */
    private SearchContentListViewModel viewModel;

    public SearchContentListBinding(View root) {
        super(root);
        imageView = root.findViewById(R.id.image_view);
        recyclerView = root.findViewById(R.id.recycler_view);
        refreshLayout = root.findViewById(R.id.refresh_layout);
        retryRow = root.findViewById(R.id.retry_row);
        feedbackRow = root.findViewById(R.id.feedback_row);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Any other variable id is refused with false, and nothing is wired.
        if (variableId != 10) {
            return false;
        }
        viewModel = (SearchContentListViewModel) value;
        // Each click sets the event with no payload; observers of the event react to the setting
        // itself.
        retryRow.setOnClickListener(v -> viewModel.retryEvent.setValue(null));
        feedbackRow.setOnClickListener(v -> viewModel.feedbackEvent.setValue(null));
        // Every setVariable call adds another pair of callbacks; the first call is what wires the
        // screen.
        viewModel.items.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                showRows();
            }
        });
        viewModel.state.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                showState();
            }
        });
        // The callbacks fire only on later changes, so the current rows and state are rendered
        // here once.
        showRows();
        showState();
        return true;
    }

    private void showRows() {
        // The adapter takes the field's list object itself, and notifyDataSetChanged rebinds every
        // visible row rather than working out which rows changed.
        adapter.rows = viewModel.items.get();
        adapter.notifyDataSetChanged();
    }

    private void showState() {
        int state = viewModel.state.get();
        // At most one of the three views shows. For example, FAILED hides the picture and feedback
        // row and shows the retry row; a state matching none of the three hides all of them.
        imageView.setVisibility(state == SearchContentListViewModel.LOADING ? View.VISIBLE : View.GONE);
        retryRow.setVisibility(state == SearchContentListViewModel.FAILED ? View.VISIBLE : View.GONE);
        feedbackRow.setVisibility(state == SearchContentListViewModel.EMPTY ? View.VISIBLE : View.GONE);
    }

    /**
     * Uses the row's layout resource id as its view type, so no separate type-to-layout table is
     * needed.
     */
    private static class ResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<MultiItemViewModel<SearchContentListViewModel>> rows = new ArrayList<>();

        @Override
        public int getItemCount() {
            return rows.size();
        }

        /** The row's layout, by its kind. */
        @Override
        public int getItemViewType(int position) {
            // Compares the row's type to the constants with equals; any type other than movie,
            // series or variety gets the anime layout.
            Object type = rows.get(position).getItemType();
            if (SearchContentListViewModel.MOVIE.equals(type)) {
                return R.layout.item_search_movie;
            } else if (SearchContentListViewModel.TV_SERIES.equals(type)) {
                return R.layout.item_search_tv_series;
            } else if (SearchContentListViewModel.VARIETY.equals(type)) {
                return R.layout.item_search_variety;
            }
            return R.layout.item_search_anime;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass; the
            // inflated row is all it holds.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            View row = holder.itemView;
            MultiItemViewModel<SearchContentListViewModel> item = rows.get(position);
            // The views are filled by the item's class while the layout came from getItemType, so
            // the two must agree or the ids looked up here may be missing. The final branch casts
            // anything else to the anime type.
            if (item instanceof MovieSearchItemViewModel) {
                MovieSearchItemViewModel movie = (MovieSearchItemViewModel) item;
                bindCommon(row, movie.entity, movie.iconDrawable, movie.titleText, movie.categoryText, movie.areaYearText,
                        movie.directorText, movie.actorText, movie.clickCommand);
                text(row, R.id.search_area, movie.areaText);
                text(row, R.id.search_score, movie.scoreText);
            } else if (item instanceof TvSeriesSearchItemViewModel) {
                TvSeriesSearchItemViewModel series = (TvSeriesSearchItemViewModel) item;
                bindCommon(row, series.entity, series.iconDrawable, series.titleText, series.categoryText, series.areaYearText,
                        series.directorText, series.actorText, series.clickCommand);
                text(row, R.id.search_episode, series.episodeText);
            } else if (item instanceof VarietySearchItemViewModel) {
                VarietySearchItemViewModel variety = (VarietySearchItemViewModel) item;
                // Variety rows open through detailCommand, and also wire their own episodes and
                // trailer buttons.
                bindCommon(row, variety.entity, variety.iconDrawable, variety.titleText, variety.categoryText, variety.areaYearText,
                        variety.directorText, variety.actorText, variety.detailCommand);
                text(row, R.id.search_score, variety.scoreText);
                // The episodes button shows collectionTitle as its label.
                text(row, R.id.search_episodes_button, variety.collectionTitle);
                row.findViewById(R.id.search_episodes_button).setOnClickListener(v -> variety.episodesCommand.execute());
                row.findViewById(R.id.search_trailer_button).setOnClickListener(v -> variety.trailerCommand.execute());
            } else {
                AnimeSearchItemViewModel anime = (AnimeSearchItemViewModel) item;
                bindCommon(row, anime.entity, anime.iconDrawable, anime.titleText, anime.categoryText, anime.areaYearText,
                        anime.directorText, anime.actorText, anime.clickCommand);
                text(row, R.id.search_episode, anime.episodeText);
            }
        }

        /**
         * Fills the views that all four layouts share, so each row layout must contain every id
         * used here.
         */
        private static void bindCommon(View row, VideosEntity entity, Drawable icon, ObservableField<? extends CharSequence> title,
                                       ObservableField<? extends CharSequence> category, ObservableField<? extends CharSequence> areaYear,
                                       ObservableField<? extends CharSequence> director, ObservableField<? extends CharSequence> actor,
                                       BindingCommand click) {
            // The cover loads through Glide from the entity's picture URL.
            ImageLoader.INSTANCE.load(row.findViewById(R.id.search_cover), entity.getPic());
            ((ImageView) row.findViewById(R.id.search_icon)).setImageDrawable(icon);
            text(row, R.id.search_title, title);
            text(row, R.id.search_category, category);
            text(row, R.id.search_area_year, areaYear);
            text(row, R.id.search_director, director);
            text(row, R.id.search_actor, actor);
            // Setting the listener on every bind replaces the one a recycled row had, so a click
            // runs the current item's command.
            row.setOnClickListener(v -> click.execute());
        }

        /**
         * Reads the field's value once; a later change to the field shows only when the row is
         * bound again.
         */
        private static void text(View row, int id, ObservableField<? extends CharSequence> field) {
            ((TextView) row.findViewById(id)).setText(field.get());
        }
    }
}
