/*
 * Finds the main screen's views by id when constructed. Once setVariable gets the main view model,
 * it keeps the hint bar in step with two observable fields through a helper that applies each
 * value now and again on every change. Only variable id 10 is accepted.
 */
package app.core.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.Observable;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import com.jnyueznet.ldangsp.R;
import com.torrevik.actui.MainViewModel;
import com.torrevik.widgets.TabView;

/**
 * The views of layout activity_main, doing by hand what its bindings to MainViewModel (variable 10)
 * do: the hint bar shows lastWatchText while hintVisible is true; its close and open buttons run
 * closeHintCommand and openLastWatchCommand.
 */
public class ActivityMainBinding extends ViewDataBinding {
    public final View rootLayout;
    public final FrameLayout container;
    public final View hintView;
    public final TextView hintText;
    public final View hintOpen;
    public final View hintClose;
    public final TabView tabHome;
    public final TabView tabHistory;
    public final TabView tabFeedback;
    public final TabView tabRank;
    public final TabView tabCate;
    public final TabView tabShare;
    public final TabView tabMine;

    public ActivityMainBinding(View root) {
        super(root);
        rootLayout = root.findViewById(R.id.root_layout);
        container = root.findViewById(R.id.container);
        hintView = root.findViewById(R.id.hint_view);
        hintText = root.findViewById(R.id.hint_text);
        hintOpen = root.findViewById(R.id.hint_open);
        hintClose = root.findViewById(R.id.hint_close);
        tabHome = root.findViewById(R.id.tab_home);
        tabHistory = root.findViewById(R.id.tab_history);
        tabFeedback = root.findViewById(R.id.tab_feedback);
        tabRank = root.findViewById(R.id.tab_rank);
        tabCate = root.findViewById(R.id.tab_cate);
        tabShare = root.findViewById(R.id.tab_share);
        tabMine = root.findViewById(R.id.tab_mine);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Any other variable id is refused with false and leaves the views unwired.
        if (variableId != 10) {
            return false;
        }
        // A value of another type throws ClassCastException here.
        MainViewModel vm = (MainViewModel) value;
        // Boolean.TRUE.equals treats a null field value as false, so the bar is GONE until the
        // field holds true.
        bind(vm.hintVisible, () -> hintView.setVisibility(Boolean.TRUE.equals(vm.hintVisible.get()) ? View.VISIBLE : View.GONE));
        bind(vm.lastWatchText, () -> hintText.setText(vm.lastWatchText.get()));
        hintClose.setOnClickListener(v -> vm.closeHintCommand.execute());
        hintOpen.setOnClickListener(v -> vm.openLastWatchCommand.execute());
        return true;
    }

    /**
     * Runs apply once at once, so the current value shows immediately, then again on every change
     * of the field; a second setVariable call adds another callback on top of the first.
     */
    private static void bind(ObservableField<?> field, Runnable apply) {
        apply.run();
        field.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                apply.run();
            }
        });
    }
}
