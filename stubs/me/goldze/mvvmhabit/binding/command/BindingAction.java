/*
 * Stand-in for MVVMHabit's BindingAction (library not served here), written from the app's
 * callers: the zero-argument action a BindingCommand runs.
 */
package me.goldze.mvvmhabit.binding.command;

public interface BindingAction {
    void call();
}
