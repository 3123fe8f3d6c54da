/*
 * Shows a ranking screen with one tab per block from the view model. initView starts the load.
 * Each emission of blockLiveData then rebuilds the parallel title and VideoListFragment lists,
 * which feed both a TabPagerAdapter and a MagicIndicator navigator. The navigator adapter reads
 * the shared titles list lazily, so that list must be filled before the navigator is built. The
 * indicator is bound to the ViewPager, so swiping pages and tapping titles stay in sync.
 */
package app.ui.rank;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.base.mvvm.BaseMvvmFragment;
import app.main.adapter.TabPagerAdapter;
import app.main.databinding.RankFragmentBinding;

import com.bumptech.glide.Glide;
import com.torrevik.ScaleTransitionPagerTitleView;
import com.dalvoro.actui.rank.RankViewModel;
import com.dalvoro.base.BaseApp;
import com.dalvoro.beans.BlockBean;
import com.moqi.sdk.R;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class RankFragment extends BaseMvvmFragment<RankFragmentBinding, RankViewModel> {

    /**
     * A new adapter is built on every block emission; the previous instance is discarded.
     */
    public TabPagerAdapter pagerAdapter = null;

    /**
     * fragments and titles are parallel lists: index i in both describes the same block, and
     * newInstance receives that same i as its position.
     */
    public ArrayList<Fragment> fragments = new ArrayList<>();
    public ArrayList<String> titles = new ArrayList<>();

    @Override
    public int getBindingVariable() {
        return 10;
    }

    @Override
    public int getLayoutId(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return R.layout.rank_fragment;
    }

    @Override
    public RankViewModel createViewModel() {
        return new RankViewModel(BaseApp.getInstance());
    }

    @Override
    public void initView() {
        super.initView();

        // Glide loads the background image before data is requested. The loadData results arrive
        // later through blockLiveData, which observeData watches.
        Glide.with(this).load(R.drawable.rank_bg).into(binding.ivBackground);

        viewModel.loadData();
    }

    @Override
    public void observeData() {
        super.observeData();
        // Observing with the view lifecycle owner stops delivery once the view is destroyed, so
        // loadRankData only runs while binding is usable.
        viewModel.blockLiveData.observe(getViewLifecycleOwner(), blocks ->{
            loadRankData(blocks);
        });
    }

    /**
     * 功能描述 加载排行榜数据
     *
     * @return void
     */
    private void loadRankData(List<BlockBean> blocks){
        // Both lists are cleared first, so each emission replaces the tabs rather than appending a
        // second copy of every block.
        titles.clear();
        fragments.clear();
        // The block list is read back from the LiveData's current value.
        List<BlockBean> blockBeans = viewModel.blockLiveData.getValue();
        for (int i=0; i<blockBeans.size(); i++) {
            titles.add(blockBeans.get(i).getBlock_name());
            fragments.add(VideoListFragment.newInstance(i, blockBeans.get(i).getBlock_id(), blockBeans.get(i).getBlock_name()));
        }

        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), this);
        binding.viewPager.setAdapter(pagerAdapter);
        // The offscreen limit equals the block count, so every page stays alive once created. With
        // 5 blocks, up to 5 pages on each side are retained instead of being rebuilt on tab
        // switches.
        binding.viewPager.setOffscreenPageLimit(blockBeans.size());

        // The navigator is built after titles is filled, because getCount and getTitleView read
        // that list.
        initNavigator();
        pagerAdapter.setFragments(fragments);
        pagerAdapter.setTitles(titles);
        // The adapter gets the new lists after the indicator is bound, and the notify makes the
        // ViewPager pick them up.
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * 功能描述 初始化Navigator
     *
     * @return void
     */
    public final void initNavigator() {
        CommonNavigator navigator = new CommonNavigator(getContext());
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // There is one title view per entry in titles, matching the page count.
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(titles.get(index));
                simplePagerTitleView.setTextSize(18);
                simplePagerTitleView.setNormalColor(getResColor(R.color.C_93));
                simplePagerTitleView.setSelectedColor(getResColor(R.color.C_91));
                // The index is captured per title, so tapping title 2 moves the ViewPager to page
                // 2.
                simplePagerTitleView.setOnClickListener(v -> onTitleClick(index, v));
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY keeps the underline at the fixed 10dp width set below instead of
                // stretching it to the title text.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 6));
                indicator.setLineWidth(UIUtil.dip2px(context, 10));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(getResColor(R.color.C_26));
                return indicator;
            }
        });
        binding.magicIndicator.setNavigator(navigator);
        // The binding forwards the ViewPager's scroll and selection events to the indicator, so it
        // follows swipes as well as taps.
        ViewPagerHelper.bind(binding.magicIndicator, binding.viewPager);
    }

    private void onTitleClick(int index, View v) {
        binding.viewPager.setCurrentItem(index);
    }
}
