/*
 * Stand-in for MVVMHabit's BaseFragment (library not served here), written from the app's
 * callers: inflates layout initContentView(..), binds it, creates the view model (initViewModel(),
 * or through ViewModelProvider from the second type argument), sets variable initVariableId() and
 * the lifecycle owner, starts the activities the view model asks for, then runs initData() and
 * initViewObservable().
 */
package me.goldze.mvvmhabit.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class BaseFragment<V extends ViewDataBinding, VM extends BaseViewModel<?>> extends Fragment {
    protected V binding;
    protected VM viewModel;

    /** The layout id. */
    public abstract int initContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    /** The binding variable of the view model. */
    public abstract int initVariableId();

    /** Null lets the base create it. */
    public VM initViewModel() {
        return null;
    }

    public void initData() {
    }

    public void initViewObservable() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(initContentView(inflater, container, savedInstanceState), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding = ViewDataBinding.bind(this, view);
        viewModel = initViewModel();
        if (viewModel == null) {
            viewModel = new ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory
                    .getInstance(requireActivity().getApplication())).get(viewModelClass());
        }
        binding.setVariable(initVariableId(), viewModel);
        binding.setLifecycleOwner(getViewLifecycleOwner());
        // Only the start-activity event is observed; the library's base also handles dialog,
        // finish and back events and adds the view model as a lifecycle observer.
        viewModel.startActivityEvent.observe(getViewLifecycleOwner(),
                params -> startActivity((Class<?>) params[0], (Bundle) params[1]));
        initData();
        initViewObservable();
    }

    public void startActivity(Class<?> clz, Bundle bundle) {
        Intent intent = new Intent(getContext(), clz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    @SuppressWarnings("unchecked")
    private Class<VM> viewModelClass() {
        Class<?> c = getClass();
        while (c != null && !(c.getGenericSuperclass() instanceof ParameterizedType)) {
            c = c.getSuperclass();
        }
        Type vm = c == null ? null : ((ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments()[1];
        return (Class<VM>) (vm instanceof Class ? vm : BaseViewModel.class);
    }
}
