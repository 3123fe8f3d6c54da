/*
 * Holds the home screen's data as LiveData, namely the channel navigation list and the search hint
 * words, and loads both for a subclass that observes and draws them. Words come from a local cache
 * first and then from the server. Channels come from the app's startup config when it has any, and
 * otherwise from the server behind a loading dialog. needsLoad lets a later show of the fragment
 * trigger a channel load.
 */
package app.home;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;

import common.network.ApiObserver;
import common.network.ApiService;
import common.util.CacheUtils;
import app.core.util.VideoFormatter;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.torrevik.actui.MainActivity;
import com.dalvoro.base.BaseApp;
import com.dalvoro.beans.NavConf;
import com.dalvoro.beans.NavConfResp;
import com.dalvoro.beans.WordsResp;

import java.util.List;

public class HomeDataFragment extends Fragment {
    public  MutableLiveData<List<NavConf>> navConfs = new MutableLiveData<>();
    public  MutableLiveData<List<WordsResp.WordBean>> words = new MutableLiveData<>();

    public boolean needsLoad = true;

    /**
     * Needs the fragment to be attached, because getContext returns null otherwise.
     */
    public int resolveColor(int color) {
        return ContextCompat.getColor(getContext() , color);
    }

    public void loadWords(){

        // Cached words are shown at once. The network result is then saved for next time but shown
        // only if the cache was empty. For example, with 3 cached words and 5 from the server, 3
        // stay on screen and 5 are stored.
        List<WordsResp.WordBean> cached = CacheUtils.getList(BaseApp.getInstance(),WordsResp.WordBean.class);
        if (cached.size()>0){
            words.setValue(cached);
        }

        ApiService.getInstance().getWords().subscribe(new ApiObserver<WordsResp>(){
            @NonNull
            @Override
            public Class<WordsResp> getDataClass() {
                return WordsResp.class;
            }

            @Override
            public void onSuccess(WordsResp wordsResp) {
                super.onSuccess(wordsResp);
                if (VideoFormatter.INSTANCE.isSuccess(wordsResp.getCode())){
                    CacheUtils.saveList(BaseApp.getInstance(),wordsResp.getResult());
                    if (cached.size()==0)
                        words.setValue(wordsResp.getResult());
                }
            }
        });

    }

    public void loadNavConfs() {
        // Cleared before loading, so onHiddenChanged will not repeat the load even if this one
        // fails; the retry button calls this method directly.
        needsLoad = false;
        if (BaseApp.getInstance().getSysInitBean()!=null){
            List<NavConf> results = BaseApp.getInstance().getSysInitBean().getNav_conf();
            // An empty list in the startup config counts as missing and falls through to the
            // network request.
            if (results.size()>0){
                navConfs.setValue(results);
                return;
            }
        }

        if (getActivity() instanceof MainActivity){
            ((MainActivity) getActivity()).showLoaddingDialog();
        }

        ApiService.getInstance().getNavConf()
                .subscribe(new ApiObserver<NavConfResp>() {
                    @NonNull
                    @Override
                    public Class<NavConfResp> getDataClass() {
                        return NavConfResp.class;
                    }

                    @SuppressLint("MissingPermission")
                    @Override
                    public void onComplete(boolean ok, @Nullable NavConfResp navConfResp, @Nullable Throwable e) {
                        // Runs on both success and failure, so the loading dialog is closed either
                        // way. A null response shows the no-network toast only when the device is
                        // offline.
                        super.onComplete(ok, navConfResp, e);
                        if (getActivity() instanceof MainActivity){
                            ((MainActivity) getActivity()).dismissDialog();
                        }
                        if (navConfResp!=null){
                            navConfs.setValue(navConfResp.getResult());
                        }else if (!NetworkUtils.isConnected()){
                            ToastUtils.showShort("没有网络，请检查网络连接状态");
                        }
                    }
                });

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Loads channels when the fragment is shown again, but only while needsLoad is still true.
        if (!hidden){
            if (needsLoad){
                loadNavConfs();
            }
        }
    }
}
