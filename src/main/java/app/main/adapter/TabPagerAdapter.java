package app.main.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of fragments with titles, both set after construction. Pages get setUserVisibleHint when
 * shown, which lazy pages load on. The owner fragment is the one whose child manager is given.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
    /**
     * Empty until setFragments; the list is kept by reference, so later changes to it show only
     * after notifyDataSetChanged.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Indexed by page position, so titles must hold at least getCount() entries or getPageTitle
     * fails.
     */
    private List<String> titles = new ArrayList<>();

    @SuppressWarnings("deprecation")
    public TabPagerAdapter(FragmentManager fm, Fragment owner) {
        super(fm);
    }

    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
    }

    public void setTitles(List<String> titles) {
        this.titles = titles;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
