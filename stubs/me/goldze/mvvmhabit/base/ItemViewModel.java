/*
 * Stand-in for MVVMHabit's ItemViewModel (library not served here), written from the app's
 * callers: a list row's view model holding its page view model.
 */
package me.goldze.mvvmhabit.base;

import androidx.annotation.NonNull;

public class ItemViewModel<VM extends BaseViewModel<?>> {
    protected VM viewModel;

    public ItemViewModel(@NonNull VM viewModel) {
        this.viewModel = viewModel;
    }
}
