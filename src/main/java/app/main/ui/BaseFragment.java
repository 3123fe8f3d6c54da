package app.main.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/** Base page: inflates getLayoutId() into rootView, then initView() and initData(). */
public abstract class BaseFragment extends Fragment {
    /** The inflated layout. */
    protected View rootView;
    /** Whether a lazy page has asked for its data. */
    protected boolean loaded;

    public abstract int getLayoutId();

    public void initView() {
    }

    public void initData() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching; the container attaches the returned view itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs before initData, so loading can use views found in initView; both run
        // again whenever the view is recreated.
        initView();
        initData();
    }
}
