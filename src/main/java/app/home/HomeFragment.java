/*
 * Draws the home screen: a search row with rotating hint words and shortcut icons, a tab strip,
 * and a ViewPager holding one ChannelFragment per channel. initViews registers observers on the
 * inherited navConfs and words LiveData and then starts both loads. Each emitted value rebuilds
 * either the pager and tab strip or the hint flipper. A tap on the search text reads the word
 * tagged on the flipper's current child, so bindWords must have run for it to open a detail page.
 * When the channel list is empty, an empty-state panel with a retry button is shown.
 */
package app.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.topic.TopicFragment;

import app.core.util.ImageLoader;
import app.core.util.Logger;
import app.core.util.VideoFormatter;

import com.torrevik.ScaleTransitionPagerTitleView;
import com.dalvoro.actui.downlaod.DownloadActivity;
import com.dalvoro.actui.mine.RecordActivity;
import com.dalvoro.actui.videodetail.DetailActivity;
import com.dalvoro.actui.videosearch.SearchActivity;
import com.dalvoro.base.BaseApp;
import com.dalvoro.base.BaseAt;
import com.dalvoro.beans.NavConf;
import com.dalvoro.beans.OpenStatus;
import com.dalvoro.beans.WordsResp;
import com.dalvoro.widgets.UpView;
import com.moqi.sdk.R;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.BezierPagerIndicator;

public class HomeFragment extends HomeDataFragment implements View.OnClickListener {

    public ViewPager viewPager;
    public static boolean initialized;
    public UpView upView;

    /**
     * Builds pages from the current navConfs value, so it must only be created after that value is
     * set, as bindNavConfs does.
     */
    public class ChannelPagerAdapter extends FragmentStatePagerAdapter {

        public ChannelPagerAdapter(@NonNull FragmentManager fm, int behavior) {
            super(fm, behavior);
        }

        @Override
        public int getCount() {
            // Reads the LiveData on every call rather than keeping a copy.
            return navConfs.getValue().size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            List<NavConf> channels = navConfs.getValue();
            Fragment fragment = new ChannelFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("position",position);
            bundle.putInt("channel_id", channels.get(position).getNav_id());
            bundle.putString("channel_name",channels.get(position).getNav_name());
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    /**
     * Reads the LiveData value rather than the list argument. Any exception is caught and logged,
     * so a bad value does not reach the caller.
     */
    private void bindNavConfs(View view, List list) {
        try {
            List<NavConf> navConfs = this.navConfs.getValue();
            // A fresh adapter is made for each emission. Behavior 0 is FragmentStatePagerAdapter's
            // legacy user-visible-hint mode.
            viewPager.setAdapter(new ChannelPagerAdapter(getChildFragmentManager(),0));
            // Keeps every channel page alive off screen; for example, 6 channels give a limit of
            // 6.
            viewPager.setOffscreenPageLimit(navConfs.size());

            initMagicIndicator(navConfs,view);
            if (navConfs.size()==0){
                view.findViewById(R.id.fl_empty_conf).setVisibility(View.VISIBLE);
                TextView titleTv = view.findViewById(R.id.tv_empty_title);
                // The empty tip text is shown one second after the panel appears.
                view.postDelayed(()-> {
                    VideoFormatter.INSTANCE.showTip(VideoFormatter.INSTANCE.emptyTip,titleTv);
                },1000);
            }else {
                view.findViewById(R.id.fl_empty_conf).setVisibility(View.GONE);
            }

        }catch (Exception e){
            Logger.debug("=============>>> " + e.getMessage());

        }
    }

    /**
     * Inflates one TextView per word and tags it with its WordBean, which onClick reads back; the
     * list argument is ignored in favour of the LiveData value. It also assigns upView for the
     * case where initViews hid the search row.
     */
    private void bindWords(View view, List list) {
        List<WordsResp.WordBean> wordBeans  = words.getValue();
        List<View> views = new ArrayList<>();

        for (int i= 0 ; i<wordBeans.size(); i++){
            TextView wordTv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.lib_view_add_word, null);
            wordTv.setText(wordBeans.get(i).getTitle());
            wordTv.setTag(wordBeans.get(i));
            views.add(wordTv);
        }
        upView = view.findViewById(R.id.upview);
        upView.setViews(views);
    }

    /**
     * Calls loadNavConfs directly, so a retry works even after needsLoad was cleared.
     */
    private void onRetryClick(View view) {
        loadNavConfs();

    }

    /**
     * Builds a new tab strip each time channels are bound. ViewPagerHelper.bind keeps the strip's
     * scroll and selection in step with viewPager, which must already be set.
     */
    public final void initMagicIndicator(List<NavConf> navConfs, View view) {
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // Uses the list captured when the strip was built, the same value the pager
                // adapter reads.
                return navConfs.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                BezierPagerIndicator indicator = new BezierPagerIndicator(context);
                // Five fixed colours for the Bezier indicator.
                indicator.setColors(Color.parseColor("#ff4a42"), Color.parseColor("#fcde64"), Color.parseColor("#73e8f4"),
                        Color.parseColor("#76b0ff"), Color.parseColor("#c683fe"));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Titles use text size 20, with normal and selected colours from resources;
                // tapping a title jumps the pager to that page.
                ScaleTransitionPagerTitleView titleView = new ScaleTransitionPagerTitleView(context);
                titleView.setText(navConfs.get(index).getNav_name());
                titleView.setTextSize(20);
                titleView.setNormalColor(resolveColor(R.color.c_font));
                titleView.setSelectedColor(resolveColor(R.color.select_bg));
                titleView.setOnClickListener(it ->{
                    selectItem(index, it);
                });
                return titleView;
            }

            private void selectItem(int index, View view) {
                viewPager.setCurrentItem(index);
            }
        });

        final MagicIndicator magicIndicator = view.findViewById(R.id.magic_indicator);
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }




    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.lib_fragment_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }



    /**
     * When OpenStatus.AUDIT is open or SEARCH is not, the whole search row is hidden and none of
     * its clicks are wired. Otherwise the topic icon is shown only if TOPIC is open, and it uses
     * the image URL from the startup config when that URL is not empty.
     */
    public final void initViews(View view) {

        if (VideoFormatter.INSTANCE.isOpen(OpenStatus.AUDIT) || !VideoFormatter.INSTANCE.isOpen(OpenStatus.SEARCH)){
            view.findViewById(R.id.rl_search).setVisibility(View.GONE);
        }else {
            view.findViewById(R.id.tv_search).setOnClickListener(this);
            // Set here too, so a tap on search before any words have loaded finds the empty flipper.
            upView = view.findViewById(R.id.upview);
            upView.setOnClickListener(this);
            view.findViewById(R.id.iv_download).setOnClickListener(this);
            view.findViewById(R.id.iv_record).setOnClickListener(this);
            if (VideoFormatter.INSTANCE.isOpen(OpenStatus.TOPIC)){
                view.findViewById(R.id.iv_zt).setOnClickListener(this);
                String image = BaseApp.getInstance().getSysInitBean().getSys_conf().getHome_topic_img();
                if (!TextUtils.isEmpty(image)){
                    ImageLoader.INSTANCE.load(view.findViewById(R.id.iv_zt),image);
                }
            }else {
                view.findViewById(R.id.iv_zt).setVisibility(View.GONE);
            }
        }

        viewPager = view.findViewById(R.id.viewPager);
        // Tied to the view's lifecycle, so the observers of a destroyed view are removed with it.
        navConfs.observe(getViewLifecycleOwner(), list -> {
            bindNavConfs(view,list);
        });
        words.observe(getViewLifecycleOwner(), list -> {
            bindWords(view,list);
        });

        view.findViewById(R.id.tv_retry).setOnClickListener(v -> onRetryClick(v));

        // Both loads start after the observers are registered. Values set before the view is
        // started still reach the observers once it starts, since LiveData keeps the latest value.
        loadWords();
        loadNavConfs();
    }

    @Override
    public void onClick(View view) {
        // Each case matches a view wired in initViews; iv_zt is wired only when TOPIC is open.
        switch (view.getId()){
            case R.id.iv_download:
                startActivity(new Intent(getActivity(), DownloadActivity.class));
                break;
            case R.id.tv_search:
                // When words are loaded, the search text opens the detail page of the word
                // currently on display; when there are none, it falls back to the search screen.
                if (upView.getChildCount()>0){
                    WordsResp.WordBean wordBean = (WordsResp.WordBean) ((TextView) upView.getChildAt(upView.getDisplayedChild())).getTag();
                    DetailActivity.invoke(getContext(),wordBean.getId());
                }else {
                    startActivity(new Intent(getActivity(), SearchActivity.class));
                }
                break;
            case R.id.upview:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            case R.id.iv_record:
                startActivity(new Intent(getActivity(), RecordActivity.class));
                break;
            case R.id.iv_zt:
                ((BaseAt) getActivity()).startContainerActivity(TopicFragment.class.getCanonicalName());
                break;
            default:
                break;
        }

    }
}
