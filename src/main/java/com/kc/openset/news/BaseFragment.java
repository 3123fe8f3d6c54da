/*
 * Base fragment that inflates the layout id a subclass supplies, stores the context and then calls
 * initView on the new view. Subclasses provide only getLayoutId and initView.
 */
package com.kc.openset.news;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {

    public Context context;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so the XML root's layout params are not
        // resolved against the container.
        View view = inflater.inflate(getLayoutId(), null);
        // context is assigned before initView so that subclasses can use it there.
        context = getContext();
        initView(view);
        return view;
    }

    public abstract void initView(View view);

    public abstract int getLayoutId();

}
