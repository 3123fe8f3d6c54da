/*
 * Shows a horizontal tab strip of ten fixed news channels. Each tab has a NewsTypeFragment child
 * placed in fl_news. initView builds titles, channel ids and fragments at matching indexes, and a
 * tap on the adapter calls selectTab to hide every child and show or add the chosen one. setData
 * must run before the view is created, because initView and startTimeListener read the position
 * ids, adInterval and activity it stores. Opening an item starts OSETNewsWebViewActivity with the
 * item's url, its HTML and the insert and banner ids.
 */
package com.kc.openset.news;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kc.openset.R;
import com.kc.openset.net.AdHelper;
import com.kc.openset.model.NewsItem;
import com.kc.openset.adapter.NewsAdapter;
import com.kc.openset.listener.OSETNewsClickListener;
import com.kc.openset.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsFragment extends BaseFragment {

    public RecyclerView recyclerView;
    public NewsAdapter newsAdapter;
    public List<String> titles;
    public List<String> channelIds;
    public RelativeLayout titleLayout;
    /**
     * Index i here matches index i in titles and channelIds, and selectTab relies on that to map a
     * tab position to its fragment.
     */
    public ArrayList<Fragment> fragments = new ArrayList<>();
    public String adSpotId, videoPosId, insertId, bannerId;
    public OSETNewsClickListener clickListener;
    public Activity activity;
    /**
     * Kept in the range 5 to 10 by setData and passed unchanged to every channel fragment.
     */
    public int adInterval;

    public NewsFragment setClickListener(OSETNewsClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.oset_activity_news;
    }

    @Override
    public void initView(View view) {
        Logger.d("NewsFragment", "initView 资讯页绑定数据");
        titleLayout = view.findViewById(R.id.rl_title);
        // The title bar from the shared layout is always hidden in this fragment.
        titleLayout.setVisibility(View.GONE);
        Map<String, String> map = new HashMap<>();
        map.put("adSpotId", adSpotId);
        map.put("deviceId", AdHelper.getDeviceId(getContext()));
        // Reports that the news page was opened, sending the position id and device id.
        AdHelper.track(getContext(), "http://track.adplatform.example/track/content/tt/open", map);
        recyclerView = view.findViewById(R.id.rv);
        titles = new ArrayList<>();
        channelIds = new ArrayList<>();
        titles.add("推荐");
        channelIds.add("top");
        // Each channel fragment gets the same click listener, ad ids, interval and
        // startTimeListener, and differs only by channel id.
        fragments.add(new NewsTypeFragment().setClickListener(clickListener).setData("top", adSpotId, adInterval, videoPosId, startTimeListener));
        titles.add("社会");
        channelIds.add("shehui");
        fragments.add(new NewsTypeFragment().setClickListener(clickListener).setData("shehui", adSpotId, adInterval, videoPosId, startTimeListener));
        titles.add("国内");
        channelIds.add("guonei");
        fragments.add(new NewsTypeFragment().setClickListener(clickListener).setData("guonei", adSpotId, adInterval, videoPosId, startTimeListener));
        titles.add("国际");
        channelIds.add("guoji");
        fragments.add(new NewsTypeFragment().setClickListener(clickListener).setData("guoji", adSpotId, adInterval, videoPosId, startTimeListener));
        titles.add("娱乐");
        channelIds.add("yule");
        fragments.add(new NewsTypeFragment().setClickListener(clickListener).setData("yule", adSpotId, adInterval, videoPosId, startTimeListener));
        titles.add("体育");
        channelIds.add("tiyu");
        fragments.add(new NewsTypeFragment().setClickListener(clickListener).setData("tiyu", adSpotId, adInterval, videoPosId, startTimeListener));
        titles.add("军事");
        channelIds.add("junshi");
        fragments.add(new NewsTypeFragment().setClickListener(clickListener).setData("junshi", adSpotId, adInterval, videoPosId, startTimeListener));
        titles.add("科技");
        channelIds.add("keji");
        fragments.add(new NewsTypeFragment().setClickListener(clickListener).setData("keji", adSpotId, adInterval, videoPosId, startTimeListener));
        titles.add("财经");
        channelIds.add("caijing");
        fragments.add(new NewsTypeFragment().setClickListener(clickListener).setData("caijing", adSpotId, adInterval, videoPosId, startTimeListener));
        titles.add("时尚");
        channelIds.add("shishang");
        fragments.add(new NewsTypeFragment().setClickListener(clickListener).setData("shishang", adSpotId, adInterval, videoPosId, startTimeListener));

        // On a tap, the adapter's selected index is updated and its handler is messaged before the
        // fragment switch, so the strip and the content change together.
        newsAdapter = new NewsAdapter(getContext(), titles, new RecycleItemListener() {
            @Override
            public void onItemClick(int position) {
                newsAdapter.selectedPosition = position;
                newsAdapter.handler.sendEmptyMessage(1);
                selectTab(position);
            }
        });
        recyclerView.setAdapter(newsAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The first channel ("top") is shown when the view is first built.
        selectTab(0);
    }

    /**
     * This field is set when the object is built, before initView passes it to the children. It
     * reads activity, insertId and bannerId when an item is opened, so the values from setData are
     * used.
     */
    public StartTimeListener startTimeListener = new StartTimeListener() {

        @Override
        public void startActivityDetials(NewsItem newsItem) {
            Intent intent = new Intent(activity, OSETNewsWebViewActivity.class);
            intent.putExtra("url", newsItem.url);
            intent.putExtra("html_data", newsItem.htmlData);
            // maxTime is always 0 for items opened from this page.
            intent.putExtra("maxTime", 0);
            intent.putExtra("insertId", insertId);
            intent.putExtra("bannerId", bannerId);
            activity.startActivity(intent);
        }

        @Override
        public void start() {
        }
    };

    /**
     * Clamps adInterval to the range 5 to 10, so 12 becomes 10, 3 becomes 5 and 7 stays 7. It
     * stores the ids and activity and returns this for chaining.
     */
    public NewsFragment setData(Activity activity, String newsPosId, int adInterval, String videoPosId, String insertPosId, String bannerPosId) {
        if (adInterval > 10) {
            this.adInterval = 10;
        } else if (adInterval < 5) {
            this.adInterval = 5;
        } else {
            this.adInterval = adInterval;
        }
        this.adSpotId = newsPosId;
        this.videoPosId = videoPosId;
        this.insertId = insertPosId;
        this.bannerId = bannerPosId;
        this.activity = activity;
        // Logs the adInterval argument as passed (for example 12), not the clamped value.
        Logger.d("NewsFragment", String.format("setData 咨询页绑定数据 posId=%s bannerId=%s insertId=%s videoPosId=%s adInterval=%s",
                newsPosId, bannerPosId, insertPosId, videoPosId, adInterval));
        return this;
    }

    /**
     * Hides every current child in one transaction, then adds or shows the chosen one in a second.
     * position must be a valid index into fragments.
     */
    public void selectTab(int position) {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment != null) {
                fragmentTransaction.hide(fragment);
            }
        }
        fragmentTransaction.commit();
        // A fragment is added once with its index as the tag, and later selections look it up by
        // that tag and show it.
        if (!fragments.get(position).isAdded()) {
            getChildFragmentManager().beginTransaction().add(R.id.fl_news, fragments.get(position), "" + position).commit();
        } else {
            Fragment currentFragment = getChildFragmentManager().findFragmentByTag("" + position);
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.show(currentFragment);
            ft.commit();
        }
    }
}
