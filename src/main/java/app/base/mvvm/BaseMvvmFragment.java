/*
 * Gives subclasses a data-bound view in a fixed order. onCreateView inflates the layout the
 * subclass names, binds it, creates the view model and hands it to the binding under the
 * subclass's variable id. onViewCreated then runs initView and observeData. Both hooks can
 * therefore rely on binding and viewModel already being set, while a subclass constructor or field
 * initialiser cannot.
 */
package app.base.mvvm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;

/**
 * MVVM base fragment: inflates getLayoutId(..), binds it (the binding class is B) to
 * createViewModel() under getBindingVariable(), then initView() and observeData().
 */
public abstract class BaseMvvmFragment<B extends ViewDataBinding, VM> extends Fragment {
    /**
     * Set in onCreateView; null before the view is created.
     */
    protected B binding;
    protected VM viewModel;

    public abstract int getBindingVariable();

    public abstract int getLayoutId(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    public abstract VM createViewModel();

    public void initView() {
    }

    public void observeData() {
    }

    /**
     * requireContext throws IllegalStateException when the fragment is not attached, so call this
     * only while it is.
     */
    public int getResColor(int colorRes) {
        return ContextCompat.getColor(requireContext(), colorRes);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutId(inflater, container, savedInstanceState), container, false);
        binding = ViewDataBinding.bind(this, root);
        viewModel = createViewModel();
        binding.setVariable(getBindingVariable(), viewModel);
        // With the fragment as lifecycle owner, LiveData used in the layout updates the views only
        // while the fragment is active.
        binding.setLifecycleOwner(this);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The hooks run after the base call, on a view that is already fully bound.
        super.onViewCreated(view, savedInstanceState);
        initView();
        observeData();
    }
}
