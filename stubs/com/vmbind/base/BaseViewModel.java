/*
 * Stand-in for MVVMHabit's BaseViewModel (the com.vmbind fork; library not served here), written
 * from the app's callers: startActivity posts {class, bundle} for the view to start, and b(..)
 * keeps subscriptions until the screen is destroyed or the view model is cleared.
 */
package com.vmbind.base;

import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class BaseViewModel<M> extends AndroidViewModel {
    public final b.r.c.e.a<Object[]> startActivityEvent = new b.r.c.e.a<>();
    private final CompositeDisposable subscriptions = new CompositeDisposable();

    public BaseViewModel(@NonNull Application application) {
        super(application);
    }

    public void startActivity(Class<?> clz, Bundle bundle) {
        startActivityEvent.setValue(new Object[]{clz, bundle});
    }

    /** addSubscribe: disposed in onCleared. */
    public void b(Disposable disposable) {
        subscriptions.add(disposable);
    }

    /** Releases the subscriptions handed to b(..) when the screen that made them is destroyed. */
    public void onDestroy() {
        subscriptions.clear();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        subscriptions.dispose();
    }
}
