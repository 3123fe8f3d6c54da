/*
 * Holds the rank layout's three views, which the constructor looks up once by id. setVariable
 * keeps the view model passed under id 10.
 */
package app.main.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.dalvoro.actui.rank.RankViewModel;
import com.moqi.sdk.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

/** The views of layout rank_fragment; variable 10 is the RankViewModel (the layout binds nothing of it). */
public class RankFragmentBinding extends ViewDataBinding {
    public final ImageView ivBackground;
    public final ViewPager viewPager;
    public final MagicIndicator magicIndicator;
    public RankViewModel viewModel;

    public RankFragmentBinding(View root) {
        super(root);
        ivBackground = root.findViewById(R.id.iv_background);
        viewPager = root.findViewById(R.id.view_pager);
        magicIndicator = root.findViewById(R.id.magic_indicator);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Any other id returns false, which means this binding has no such variable. For id 10 the
        // value is cast, so a non-null value of another type throws ClassCastException.
        if (variableId != 10) {
            return false;
        }
        viewModel = (RankViewModel) value;
        return true;
    }
}
