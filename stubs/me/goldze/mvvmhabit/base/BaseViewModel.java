/*
 * Stand-in for MVVMHabit's BaseViewModel (library not served here), written from the app's
 * callers: startActivity posts {class, bundle} for the view to start, and addSubscribe(..) keeps
 * subscriptions until the screen is destroyed or the view model is cleared.
 */
package me.goldze.mvvmhabit.base;

import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import me.goldze.mvvmhabit.bus.event.SingleLiveEvent;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class BaseViewModel<M> extends AndroidViewModel {
    public final SingleLiveEvent<Object[]> startActivityEvent = new SingleLiveEvent<>();
    private final CompositeDisposable subscriptions = new CompositeDisposable();

    public BaseViewModel(@NonNull Application application) {
        super(application);
    }

    public void startActivity(Class<?> clz, Bundle bundle) {
        startActivityEvent.setValue(new Object[]{clz, bundle});
    }

    /** Disposed in onCleared. */
    public void addSubscribe(Disposable disposable) {
        subscriptions.add(disposable);
    }

    /** Releases the subscriptions handed to addSubscribe(..) when the screen that made them is destroyed. */
    public void onDestroy() {
        subscriptions.clear();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        subscriptions.dispose();
    }
}
