/*
 * Builds one channel page of the home pager. onViewCreated reads the tab position and channel id
 * from the arguments, binds an empty HomeItemAdp to the list, and then requests the channel's
 * items from ApiService. The answer arrives in onSuccess, which copies the result, may put a
 * history card built from the cached watch history in front, and swaps the whole list into the
 * adapter in one call. The tab position decides whether the card appears, not the channel id.
 */
package app.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvoro.actui.homepage.HomeItemAdp;
import com.dalvoro.beans.BaseBean;
import com.dalvoro.beans.table.VideoLookHistoryEntry;
import com.moqi.sdk.R;

import java.util.ArrayList;
import java.util.List;

import app.core.ui.home.HomeItem;
import common.network.ApiObserver;
import common.network.ApiService;
import common.util.CacheUtils;

/**
 * One channel of the home pager (arguments position, channel_id, channel_name): the channel's home
 * items through HomeItemAdp. On the first channel the watch history leads as a card when it holds
 * at least three entries.
 */
public class ChannelFragment extends Fragment {
    /**
     * Set from the "position" argument in onViewCreated, and compared with 0 when the answer
     * arrives.
     */
    public int tabPosition;
    public int channelId;
    public HomeItemAdp adapter;

    /**
     * The shape of the home items answer, which ApiObserver receives as a class through
     * getDataClass.
     */
    public static class HomeResp extends BaseBean {
        private List<HomeItem> result;

        public List<HomeItem> getResult() {
            return result;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_channel, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabPosition = requireArguments().getInt("position");
        channelId = requireArguments().getInt("channel_id");
        RecyclerView list = view.findViewById(R.id.rv_channel);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // Starts empty, so the list shows nothing until the request answers and onSuccess replaces
        // the data.
        adapter = new HomeItemAdp(this, new ArrayList<>());
        adapter.bindToRecyclerView(list);
        ApiService.getInstance().getHomeItems(channelId).subscribe(new ApiObserver<HomeResp>() {
            @NonNull
            @Override
            public Class<HomeResp> getDataClass() {
                return HomeResp.class;
            }

            @Override
            public void onSuccess(HomeResp resp) {
                // A copy, so inserting the history card leaves the response's own list unchanged.
                List<HomeItem> items = new ArrayList<>(resp.getResult());
                List<VideoLookHistoryEntry> history = CacheUtils.getList(view.getContext(), VideoLookHistoryEntry.class);
                // Example: on tab 0 with 3 history entries, the card goes to index 0 and the items
                // follow. With 2 entries, or on tab 1, the items show exactly as received.
                if (tabPosition == 0 && history.size() >= 3) {
                    items.add(0, new HomeItem(history));
                }
                adapter.replaceData(items);
            }
        });
    }
}
