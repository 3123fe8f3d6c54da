/*
 * Shows one channel's articles. initView attaches the adapter, then asks AdHelper for page 1 of
 * /news/list for channelId. The response is parsed on OkHttp's thread into a fresh list, and only
 * the swap into items and the redraw are posted to the main thread. A non-200 code, a failed
 * request or a parse error is logged and leaves the shown list as it was. Each row shows the
 * title, source and picture, and a tap hands its NewsItem to startTimeListener.
 */
package com.kc.openset.news;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.kc.openset.R;
import com.kc.openset.listener.OSETNewsClickListener;
import com.kc.openset.log.Logger;
import com.kc.openset.model.NewsItem;
import com.kc.openset.net.AdHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * One news channel's list, loaded from the SDK's host (news/list); a tap on an article goes to the
 * StartTimeListener. Ads between the articles would need the SDK's ad entry points, which are out of
 * the build, so the ad ids and interval setData takes are not used.
 */
public class NewsTypeFragment extends BaseFragment {
    private String channelId;
    private StartTimeListener startTimeListener;
    private OSETNewsClickListener clickListener;
    private final List<NewsItem> items = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final NewsListAdapter adapter = new NewsListAdapter();

    public NewsTypeFragment setClickListener(OSETNewsClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    /**
     * Call this before initView runs: initView reads channelId for the request, and each row's tap
     * calls startTimeListener. Of the arguments, only these two are kept.
     */
    public NewsTypeFragment setData(String channelId, String adSpotId, int adInterval, String videoPosId, StartTimeListener startTimeListener) {
        this.channelId = channelId;
        this.startTimeListener = startTimeListener;
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.oset_fragment_news_type;
    }

    @Override
    public void initView(View view) {
        RecyclerView list = view.findViewById(R.id.rv_news);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        Map<String, String> params = new HashMap<>();
        params.put("channel", channelId);
        params.put("page", "1");
        AdHelper.getRequest(context, "/news/list", params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.e("NewsTypeFragment", "资讯请求失败 channel=" + channelId + " e=" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() consumes the body and can be read only once, so it is read in full
                // before the response is closed.
                String body = response.body().string();
                response.close();
                // Filled apart from items, so a failure part way through the parse leaves the
                // shown list untouched.
                List<NewsItem> loaded = new ArrayList<>();
                try {
                    JSONObject resOb = new JSONObject(body);
                    // optInt gives 0 for a missing code, so a body without a code counts as a
                    // failure.
                    if (resOb.optInt("code") != 200) {
                        Logger.e("NewsTypeFragment", "资讯请求失败 channel=" + channelId + " message=" + resOb.optString("message"));
                        return;
                    }
                    // Unlike the opt calls, getJSONArray throws JSONException when result is
                    // missing or not an array, which lands in the catch below.
                    JSONArray result = resOb.getJSONArray("result");
                    for (int i = 0; i < result.length(); i++) {
                        JSONObject o = result.getJSONObject(i);
                        NewsItem item = new NewsItem();
                        // optString returns an empty string rather than null for a missing key, so
                        // every field of the item is non-null.
                        item.title = o.optString("title");
                        item.source = o.optString("source");
                        item.image = o.optString("image");
                        item.url = o.optString("url");
                        item.htmlData = o.optString("html_data");
                        loaded.add(item);
                    }
                } catch (JSONException e) {
                    Logger.e("NewsTypeFragment", "资讯解析失败 channel=" + channelId + " e=" + e.getMessage());
                    return;
                }
                // items and the adapter are changed only on the main thread, where RecyclerView
                // reads them.
                handler.post(() -> {
                    items.clear();
                    items.addAll(loaded);
                    adapter.notifyDataSetChanged();
                });
            }
        });
    }

    /**
     * Declared as an inner class, not a static one, so it reads the fragment's items and
     * startTimeListener directly.
     */
    private class NewsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.oset_item_news, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            NewsItem item = items.get(position);
            View view = holder.itemView;
            ((TextView) view.findViewById(R.id.tv_news_title)).setText(item.title);
            ((TextView) view.findViewById(R.id.tv_news_source)).setText(item.source);
            ImageView image = view.findViewById(R.id.iv_news);
            // Glide.with(image) ties the load to the view, and loading into the same ImageView
            // again replaces that row's earlier request when the row is reused.
            Glide.with(image).load(item.image).into(image);
            // Captures the item bound at this moment, so a tap opens the article that row was
            // showing.
            view.setOnClickListener(v -> startTimeListener.startActivityDetials(item));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
