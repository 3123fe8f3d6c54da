/*
 * Binds the feedback screen's layout by looking up each view once by id in the constructor and
 * keeping it in a public final field, and keeps the view model handed over through setVariable in
 * a private field.
 */
package core.feature.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvoro.R;
import com.dalvoro.actui.feedback.FeedbackViewModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import core.feature.widget.TitleBar;

/** The views of activity_feedback; variable 10 is the FeedbackViewModel. */
public class ActivityFeedbackBinding extends ViewDataBinding {
    public final View topLayout;
    public final TitleBar titleBar;
    public final View btnAdd;
    public final RecyclerView recyclerView;
    public final SmartRefreshLayout refreshLayout;
    public final TextView tvNotice;
    private FeedbackViewModel viewModel;

    public ActivityFeedbackBinding(View root) {
        super(root);
        topLayout = root.findViewById(R.id.top_layout);
        titleBar = root.findViewById(R.id.title_bar);
        btnAdd = root.findViewById(R.id.btn_add);
        recyclerView = root.findViewById(R.id.recycler_view);
        refreshLayout = root.findViewById(R.id.refresh_layout);
        tvNotice = root.findViewById(R.id.tv_notice);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Any other id returns false, telling the caller the variable does not belong to this
        // binding.
        if (variableId == 10) {
            // A value of another type throws ClassCastException here; null is stored.
            viewModel = (FeedbackViewModel) value;
            return true;
        }
        return false;
    }
}
