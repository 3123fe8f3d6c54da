/*
 * Stand-in for blankj AndroidUtilCode's FragmentUtils (obfuscated b.c.a.b.k_2; library not served
 * here), written from the app's callers: a(..) adds fragments showing one, g(..) shows one and
 * hides the rest.
 */
package b.c.a.b;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

public final class k_2 {
    private k_2() {
    }

    /** add(fm, adds, containerId, showIndex) */
    public static void a(FragmentManager fm, List<Fragment> adds, int containerId, int showIndex) {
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

    /** showHide(showIndex, fragments) */
    public static void g(int showIndex, List<Fragment> fragments) {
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
