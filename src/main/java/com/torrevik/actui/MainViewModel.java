/*
 * View model for the main screen that restores the last watched video from the cache and exposes
 * hint text and visibility for binding. It opens that video's detail screen on command and fetches
 * a cloud tip into AppConfig in the background.
 */
package com.torrevik.actui;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableField;

import app.core.data.Repository;
import app.core.util.AppConfig;
import common.util.CacheUtils;
import app.core.util.HttpFetcher;
import app.core.util.Logger;
import app.core.util.TimeUtils;

import com.jnyueznet.ldangsp.R;
import com.dalvoro.actui.videodetail.DetailActivity;
import com.dalvoro.base.BaseApp;
import com.torrevik.beans.LastWatchVideo;
import me.goldze.mvvmhabit.base.BaseViewModel;
import me.goldze.mvvmhabit.binding.command.BindingCommand;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class MainViewModel extends BaseViewModel<Repository> {

    public LastWatchVideo lastWatch;
    public ObservableField<String> lastWatchText;
    public ObservableField<Boolean> hintVisible;
    public ObservableField<Boolean> flagVisible = new ObservableField<>(false);




    public BindingCommand closeHintCommand;
    public BindingCommand openLastWatchCommand;

    public MainViewModel(@NonNull Application application) {
        super(application);
        // A cached entry drives the hint: with one, the text shows its name and formatted watch
        // time; without one, the hint starts hidden.
        this.lastWatch = CacheUtils.read(BaseApp.getInstance(),LastWatchVideo.class);
        lastWatchText = new ObservableField<>("");
        hintVisible = new ObservableField<>(true);
        closeHintCommand = new BindingCommand(() -> this.resetHint());

        openLastWatchCommand = new BindingCommand(() -> this.openLastWatchDetail());

        if (lastWatch != null) {

            lastWatchText.set("上次观看 " + lastWatch.getName() +"  "+ TimeUtils.format(lastWatch.getWatchTime()));
        } else {
            hintVisible.set(false);
        }
    }

    //事件处理
    private void resetHint() {
        hintVisible.set(false);
    }

    private void openLastWatchDetail() {
        // Does nothing when no video was cached; otherwise passes its id under the "id" key to the
        // detail screen.
        if (lastWatch != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("id", lastWatch.getId());
            startActivity(DetailActivity.class, bundle);
        }
    }

    public void loadCloudTip() {

        // The URL comes from a string resource; the fetch runs on the io scheduler and the result
        // is stored on the main thread.
        Observable
                .just(AppConfig.INSTANCE.getString(R.string.cloud_tip))
                .map(url ->  HttpFetcher.INSTANCE.fetch(url))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    // A null or empty result leaves the previous cloudTip unchanged.
                    if (!TextUtils.isEmpty(s)) {
                        AppConfig.INSTANCE.cloudTip = s;
                        Logger.debug("=============>>>> cloud tip = " + s);
                    }

                });
    }

}
