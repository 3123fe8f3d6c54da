/*
 * Shows a ranked list of videos and opens the detail page for a tapped one. The two-argument
 * constructor takes the items and a title event, and also writes the items as JSON into the
 * arguments. When the system recreates the fragment through the empty constructor, onViewCreated
 * finds items null, rebuilds them from that JSON and takes the title event from the hosting
 * SearchActivity's view model. The inner RankingAdapter binds one row per item. A tap starts
 * DetailActivity with the item's vod_id, then posts the item's title to the title event.
 */
package app.search.items;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.util.ImageLoader;
import app.core.util.Logger;
import com.trello.rxlifecycle3.components.support.RxFragment;
import me.goldze.mvvmhabit.bus.event.SingleLiveEvent;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvoro.R;
import com.dalvoro.actui.videodetail.DetailActivity;
import com.dalvoro.actui.videosearch.SearchActivity;
import com.dalvoro.beans.VideosEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class RankingListFragment extends RxFragment {
    /**
     * Null until the two-argument constructor sets it or onViewCreated restores it from the
     * arguments.
     */
    public List<VideosEntity> items;

    public SingleLiveEvent<String> titleEvent;

    /** For the system, which recreates the fragment from its arguments. */
    public RankingListFragment() {
    }

    /** The items are also kept in the arguments, so a recreated fragment shows them again. */
    public RankingListFragment(List<VideosEntity> items,SingleLiveEvent<String> titleEvent) {
        this.items = items;
        this.titleEvent = titleEvent;
        Bundle bundle = new Bundle();
        // Restoring from this JSON yields new VideosEntity objects built from it, not the
        // instances passed in here.
        bundle.putString("items", new Gson().toJson(items));
        setArguments(bundle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ranking_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (items == null) {
            // Recreated by the system: the items come back from the arguments, the event from the
            // search page's view model.
            items = new Gson().fromJson(requireArguments().getString("items"), new TypeToken<List<VideosEntity>>() { }.getType());
            // The host must be a SearchActivity; any other activity makes this cast throw
            // ClassCastException.
            titleEvent = ((SearchActivity) requireActivity()).viewModel.titleEvent;
        }

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // 初始化adapter
        RankingAdapter adapter = new RankingAdapter();
        adapter.bindToRecyclerView(recyclerView);
        // The adapter is filled from items itself, so a click position indexes items directly. Row
        // positions and list indexes stay aligned as long as the adapter has no header.
        adapter.setOnItemClickListener((adapter1, view1, position) -> onItemClick(adapter1, view1, position));

        // 设置数据
        adapter.replaceData(items);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Logger.debug("==========>>>>>");
        // 点击事件处理
        DetailActivity.invoke(getContext(),items.get(position).getVod_id());
        titleEvent.setValue(items.get(position).getTitle());
    }

    // 排行榜适配器
    public class RankingAdapter extends BaseQuickAdapter<VideosEntity, BaseViewHolder> {

        public RankingAdapter() {
            super(R.layout.item_ranking_list);
        }

        @Override
        public void convert(BaseViewHolder holder, VideosEntity item) {
            // 排名数字着色
            TextView rankNum = holder.getView(R.id.rank_num);
            // The rank comes from the holder's adapter position. Position 0 shows "1" in the first
            // rank color, positions 1 and 2 get their own colors, and every later row shares one
            // color.
            int position = holder.getAdapterPosition();

            // Every branch sets a color, so a recycled row never keeps the color of the rank it
            // showed before.
            if (position == 0) {
                rankNum.setTextColor(getResources().getColor(R.color.rank_num_1));
            } else if (position == 1) {
                rankNum.setTextColor(getResources().getColor(R.color.rank_num_2));
            } else if (position == 2) {
                rankNum.setTextColor(getResources().getColor(R.color.rank_num_3));
            } else {
                rankNum.setTextColor(getResources().getColor(R.color.rank_num_other));
            }
            rankNum.setText(String.valueOf(position + 1));

            // 设置图片
            ImageView coverImg = holder.getView(R.id.cover_img);
            ImageLoader.INSTANCE.load(coverImg, item.getPic());

            // 设置标题
            holder.setText(R.id.video_title, item.getTitle());

            // 设置更新时间
            holder.setText(R.id.play_count, "更新时间：" + item.getUpdate_time());

            // 根据type_pid设置图标
            if (item.getType_pid() == 1) {
                // type_pid 1 to 4 select the movie, TV, variety and anime icons, and any other
                // value falls back to the movie icon. Every case sets an image, so a recycled row
                // is always overwritten.
                holder.setImageResource(R.id.type_icon, R.drawable.ic_type_movie);
            } else if (item.getType_pid() == 2) {
                holder.setImageResource(R.id.type_icon, R.drawable.ic_type_tv);
            } else if (item.getType_pid() == 3) {
                holder.setImageResource(R.id.type_icon, R.drawable.ic_type_variety);
            } else if (item.getType_pid() == 4) {
                holder.setImageResource(R.id.type_icon, R.drawable.ic_type_anime);
            } else {
                holder.setImageResource(R.id.type_icon, R.drawable.ic_type_movie);
            }
        }
    }
}
