/*
 * Stand-in for MVVMHabit's MultiItemViewModel (library not served here), written from the app's
 * callers: an item view model whose row kind is field multiType.
 */
package me.goldze.mvvmhabit.base;

import androidx.annotation.NonNull;

public class MultiItemViewModel<VM extends BaseViewModel<?>> extends ItemViewModel<VM> {
    protected Object multiType;

    public MultiItemViewModel(@NonNull VM viewModel) {
        super(viewModel);
    }

    public Object getItemType() {
        return multiType;
    }
}
