/*
 * Stand-in for MVVMHabit's BaseFragment (obfuscated b.r.a.c_2; library not served here), written
 * from the app's callers: inflates layout e(..), binds it, creates the view model (j(), or through
 * ViewModelProvider from the second type argument), sets variable h() and the lifecycle owner,
 * starts the activities the view model asks for, then runs f() (initData) and k()
 * (initViewObservable). Fields: b_4 binding, c_4 view model.
 */
package b.r.a;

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

import com.vmbind.base.BaseViewModel;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class c_2<V extends ViewDataBinding, VM extends BaseViewModel<?>> extends Fragment {
    protected V b_4;
    protected VM c_4;

    /** initContentView: the layout id */
    public abstract int e(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    /** initVariableId: the binding variable of the view model */
    public abstract int h();

    /** initViewModel: null lets the base create it */
    public VM j() {
        return null;
    }

    /** initData */
    public void f() {
    }

    /** initViewObservable */
    public void k() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(e(inflater, container, savedInstanceState), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        b_4 = ViewDataBinding.bind(this, view);
        c_4 = j();
        if (c_4 == null) {
            c_4 = new ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory
                    .getInstance(requireActivity().getApplication())).get(viewModelClass());
        }
        b_4.setVariable(h(), c_4);
        b_4.setLifecycleOwner(getViewLifecycleOwner());
        c_4.startActivityEvent.observe(getViewLifecycleOwner(),
                params -> startActivity((Class<?>) params[0], (Bundle) params[1]));
        f();
        k();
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
