/*
 * Stand-in for blankj AndroidUtilCode's FragmentUtils (library not served here), written from the
 * app's callers: add(..) adds fragments showing one, showHide(..) shows one and hides the rest.
 */
package com.blankj.utilcode.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

public final class FragmentUtils {
    private FragmentUtils() {
    }

    public static void add(FragmentManager fm, List<Fragment> adds, int containerId, int showIndex) {
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < adds.size(); i++) {
            Fragment fragment = adds.get(i);
            String tag = fragment.getClass().getName();
            Fragment old = fm.findFragmentByTag(tag);
            if (old != null && old.isAdded()) {
                ft.remove(old);
            }
            ft.add(containerId, fragment, tag);
            if (i != showIndex) {
                ft.hide(fragment);
            }
        }
        ft.commitAllowingStateLoss();
        fm.executePendingTransactions();
    }

    public static void showHide(int showIndex, List<Fragment> fragments) {
        Fragment show = fragments.get(showIndex);
        FragmentManager fm = show.getParentFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (Fragment fragment : fragments) {
            if (fragment != show) {
                ft.hide(fragment);
            }
        }
        ft.show(show);
        ft.commitAllowingStateLoss();
        fm.executePendingTransactions();
    }
}
