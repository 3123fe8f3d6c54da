/*
 * Stand-in for MVVMHabit's RxSubscriptions (library not served here), written from the app's
 * callers: add(..) keeps a subscription, remove(..) removes and disposes it.
 */
package me.goldze.mvvmhabit.bus;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class RxSubscriptions {
    private static final CompositeDisposable subscriptions = new CompositeDisposable();

    public static void add(Disposable s) {
        if (s != null) {
            subscriptions.add(s);
        }
    }

    /** CompositeDisposable.remove disposes it. */
    public static void remove(Disposable s) {
        if (s != null) {
            subscriptions.remove(s);
        }
    }
}
