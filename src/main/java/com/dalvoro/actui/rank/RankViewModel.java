/*
 * Loads the rank tab's blocks. loadData asks ApiService for them and puts the result list into
 * blockLiveData, which observers read. Only onSuccess writes the value, so a failed request leaves
 * the previous list in place.
 */
package com.dalvoro.actui.rank;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.dalvoro.beans.BaseBean;
import com.dalvoro.beans.BlockBean;
import me.goldze.mvvmhabit.base.BaseViewModel;

import java.util.List;

import app.core.data.Repository;
import common.network.ApiObserver;
import common.network.ApiService;

/** The rank tab's blocks. */
public class RankViewModel extends BaseViewModel<Repository> {
    /**
     * Empty until the first successful load, after which it holds the list the answer carried.
     */
    public final MutableLiveData<List<BlockBean>> blockLiveData = new MutableLiveData<>();

    /**
     * The shape of the answer, which ApiObserver receives through getDataClass.
     */
    public static class BlocksResp extends BaseBean {
        private List<BlockBean> result;

        public List<BlockBean> getResult() {
            return result;
        }
    }

    public RankViewModel(@NonNull Application application) {
        super(application);
    }

    /** Fills blockLiveData with the rank blocks from the backend. */
    public void loadData() {
        ApiService.getInstance().getRankBlocks().subscribe(new ApiObserver<BlocksResp>() {
            @NonNull
            @Override
            public Class<BlocksResp> getDataClass() {
                return BlocksResp.class;
            }

            @Override
            public void onSuccess(BlocksResp resp) {
                // setValue must run on the main thread, so this depends on the callback arriving
                // there.
                blockLiveData.setValue(resp.getResult());
            }
        });
    }
}
