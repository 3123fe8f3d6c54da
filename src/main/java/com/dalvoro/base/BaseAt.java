/*
 * Base activity for data-binding screens. Subclasses supply only the layout and binding variable
 * ids. The view model comes from initViewModel or, when that returns null, from a
 * ViewModelProvider keyed by the class given as BaseAt's second type argument. initParam runs
 * before the layout is set, so binding and viewModel are still null there but are ready in
 * initData and initViewObservable. The view model's startActivityEvent is routed to startActivity,
 * and a progress dialog built on first use is shown and hidden through showLoaddingDialog and
 * dismissDialog.
 */
package com.dalvoro.base;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import me.goldze.mvvmhabit.base.BaseViewModel;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * MVVM base screen: initParam, then the layout of initContentView bound to the view model under
 * initVariableId, then initData and initViewObservable. The subscriptions handed to the view model
 * are released when the screen is destroyed.
 */
public abstract class BaseAt<V extends ViewDataBinding, VM extends BaseViewModel<?>> extends FragmentActivity {
    protected V binding;
    protected VM viewModel;
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initParam();
        setContentView(initContentView(savedInstanceState));
        // Binds the view that was just set: the first child of android.R.id.content, which is the
        // root of the layout from initContentView.
        binding = ViewDataBinding.bind(this, ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
        // An override of initViewModel wins; a null return falls back to the reflective lookup in
        // createViewModel.
        viewModel = initViewModel();
        if (viewModel == null) {
            viewModel = createViewModel();
        }
        binding.setVariable(initVariableId(), viewModel);
        // Lets LiveData used in the layout update the views while this screen is active.
        binding.setLifecycleOwner(this);
        // target is an array: element 0 is the activity class and element 1 is an optional Bundle.
        viewModel.startActivityEvent.observe(this, target -> startActivity((Class<?>) target[0], (Bundle) target[1]));
        initData();
        initViewObservable();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes the destroy on to the view model so it releases the subscriptions it holds.
        viewModel.onDestroy();
    }

    @SuppressWarnings("unchecked")
    private VM createViewModel() {
        Type type = getClass().getGenericSuperclass();
        // Walks up to the first parameterized superclass. Example: A extends B, and B extends
        // BaseAt<X, Y>. A's generic superclass is B, a plain Class, and B's is BaseAt<X, Y>, so
        // the loop stops there and index 1 gives Y. Some class in the chain must supply the type
        // arguments.
        while (!(type instanceof ParameterizedType)) {
            type = ((Class<?>) type).getGenericSuperclass();
        }
        Class<VM> cls = (Class<VM>) ((ParameterizedType) type).getActualTypeArguments()[1];
        // The provider ties the instance to this activity's ViewModelStore, so a recreated
        // activity gets the same view model back; the Android factory builds VM through a
        // constructor taking the Application.
        return new ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication())).get(cls);
    }

    public abstract int initContentView(Bundle savedInstanceState);

    public abstract int initVariableId();

    public VM initViewModel() {
        return null;
    }

    public void initParam() {
    }

    public void initData() {
    }

    public void initViewObservable() {
    }

    public void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /** Opens ContainerActivity showing the fragment of that class name. */
    public void startContainerActivity(String canonicalName) {
        startActivity(new Intent(this, ContainerActivity.class).putExtra(ContainerActivity.FRAGMENT, canonicalName));
    }

    public void showLoaddingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this);
            loadingDialog.setContentView(new ProgressBar(this));
            loadingDialog.setCancelable(false);
        }
        // The dialog is built once and reused; it is not shown again while visible or on an
        // activity that is finishing.
        if (!loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.show();
        }
    }

    public void dismissDialog() {
        // Does nothing when the dialog was never built or is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
