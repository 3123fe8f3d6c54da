/*
 * Main screen with a bottom tab bar: five tabs switch among fragments in one container, while the
 * history and feedback tabs open separate activities. setupTabs builds the tabs and fragments in a
 * fixed order that onClick relies on. initData then runs startup checks, popups, config refresh,
 * local SDK setup and an ad. initViewObservable subscribes to bus events that select tabs, set the
 * mine-tab badge and react to restarts. A connectivity receiver lives from onCreate to onDestroy,
 * and the activity finishes itself when either of two startup value comparisons fails.
 */
package com.torrevik.actui;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.core.data.AppInfo;
import app.core.databinding.ActivityMainBinding;
import app.core.ui.aggregate.Aggregate;
import app.core.ui.category.CategoryFragment;
import app.home.HomeFragment;
import app.core.ui.mine.MineAltFragment;
import app.core.ui.mine.MineFragment;
import app.ui.rank.RankFragment;
import app.core.ui.upgrade.UpgradeHelper;
import app.core.util.AdManager;
import app.core.util.AppConfig;
import app.core.util.HttpUtil;
import app.core.util.Logger;
import app.core.util.PopupManager;
import b.c.a.b.d_2;
import b.c.a.b.h_2;
import b.c.a.b.i_2;
import com.blankj.utilcode.util.FragmentUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SPUtils;
import me.goldze.mvvmhabit.bus.RxBus;
import me.goldze.mvvmhabit.utils.ToastUtils;

import com.jnyueznet.ldangsp.R;
import com.dalvoro.actui.feedback.FeedbackActivity;
import com.dalvoro.actui.mine.RecordActivity;
import com.dalvoro.base.BaseApp;
import com.dalvoro.base.BaseAt;
import com.dalvoro.beans.AdResp;
import com.torrevik.beans.AppRestart;
import com.dalvoro.beans.Constant;
import com.dalvoro.beans.HomeTabEvent;
import com.torrevik.beans.MineRedDot;
import com.dalvoro.beans.OpenStatus;
import com.dalvoro.beans.SPKey;
import com.torrevik.beans.SysConfigBean;
import com.torrevik.netupgrade.NetBroadcastReceiver;
import com.torrevik.widgets.TabView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.Response;

public class MainActivity extends BaseAt<ActivityMainBinding, MainViewModel> implements View.OnClickListener {
    /**
     * Registered for connectivity changes in onCreate and unregistered in onDestroy, so both calls
     * must stay paired.
     */
    public NetBroadcastReceiver netReceiver = new NetBroadcastReceiver();
    /**
     * The tab drawn as selected; it starts as the home tab and changes only for tabs that swap
     * fragments.
     */
    public TabView currentTab;

    /**
     * Its order is the index order used with FragmentUtils in setupTabs and onClick.
     */
    public List<Fragment> fragments = new ArrayList<>();
    /**
     * Maps bus tab keys to the five fragment tabs; history and feedback have no entry.
     */
    public SparseArray<TabView> tabViews = new SparseArray<>();

    /**
     * Time of the last back press in milliseconds; starting at 0 makes the first press only show
     * the toast.
     */
    public long lastBackPressed = 0;






    private void hideHint() {
        viewModel.hintVisible.set(false);
    }

    /**
     * Looks up the tab registered in setupTabs and clicks it, so a bus-driven switch goes through
     * onClick like a tap, including the same-tab no-op.
     */
    private void onTabEvent(HomeTabEvent evt) throws Exception{
        TabView tabView = tabViews.get(evt.getTab());
         tabView.performClick();

    }

    private void onAppRestart(AppRestart bean) throws Exception{

        // Defers onDelayedTick by 3000 ms, run on the main thread through the home tab's message
        // queue.
        binding.tabHome.postDelayed(()->onDelayedTick(), 3000);
    }

    private void updateMineRedDot(MineRedDot mineRedDot) throws Exception{
        // Shows or hides the badge flag on the mine tab according to the event.
        binding.tabMine.setFlag(mineRedDot.isShow());
    }



    private void onDelayedTick(){
    }

    public final void requestSign(){
        // Acts only when a local port is set; the request goes to a loopback server with the
        // device id and a timestamp, and its outcome is only logged, never acted on.
        if (BaseApp.port > 0) {
            HttpUtil.get("http://127.0.0.1:" + BaseApp.port + "/control?msg=verify&device_id=" + AppInfo.getDeviceId() + "&ts=" + System.currentTimeMillis(), new HttpUtil.Callback() {
                @Override
                public void onFailure(IOException e) {
                    Logger.debug("===========>>> getSign failed ");
                }

                @Override
                public void onResponse(Response response) {
                    try{
                        Logger.debug("===========>>> getSign success " + response.body().string());
                    }catch(Exception e){}

                }
            });
        }

    }

    /**
     * Labels and icons are set for all seven tabs, but only five get fragments and map entries;
     * history and feedback are handled as activity launches in onClick.
     */
    public final void setupTabs(){
        binding.tabHome.setup("首页", R.drawable.ic_tab_home, R.drawable.ic_tab_home_selector);
        binding.tabHistory.setup("历史", R.drawable.ic_tab_history, R.drawable.ic_tab_history_selector);
        binding.tabFeedback.setup("消息", R.drawable.ic_tab_feedback, R.drawable.ic_tab_feedback_selector);
        binding.tabRank.setup("排行", R.drawable.ic_tab_rank, R.drawable.ic_tab_rank_selector);
        binding.tabCate.setup("分类", R.drawable.ic_tab_channel, R.drawable.ic_tab_channel_selector);
        binding.tabShare.setup("邀请", R.drawable.ic_tab_share, R.drawable.ic_tab_share_selector);
        binding.tabMine.setup("我的", R.drawable.ic_tab_mine, R.drawable.ic_tab_mine_selector);
        tabViews.put(HomeTabEvent.Companion.getTAB_HOME(), binding.tabHome);
        tabViews.put(HomeTabEvent.Companion.getTAB_RANK(), binding.tabRank);
        tabViews.put(HomeTabEvent.Companion.getTAB_CATE(), binding.tabCate);
        tabViews.put(HomeTabEvent.Companion.getTAB_SHARE(), binding.tabShare);
        tabViews.put(HomeTabEvent.Companion.getTAB_MINE(), binding.tabMine);

        fragments.add(new HomeFragment());
        fragments.add(new RankFragment());
        fragments.add(new CategoryFragment());
        fragments.add(new Aggregate());
        AppConfig appConfig = AppConfig.INSTANCE;

        // The "hema" template gets the alternate mine page; either way it sits at index 4.
        if (appConfig.template .equals("hema")) {
            fragments.add(new MineAltFragment());
        } else {
            fragments.add(new MineFragment());
        }

        currentTab = binding.tabHome;
        currentTab.setonSelected(true);
        // Adds every fragment to the container and shows index 0, matching the home tab selected
        // just above.
        FragmentUtils.add(getSupportFragmentManager(), fragments, binding.container.getId(), 0);

        // One listener serves all tabs; onClick tells them apart by identity and id.
        binding.tabHome.setOnClickListener(this);
        binding.tabRank.setOnClickListener(this);
        binding.tabCate.setOnClickListener(this);
        binding.tabShare.setOnClickListener(this);
        binding.tabMine.setOnClickListener(this);
        binding.tabHistory.setOnClickListener(this);
        binding.tabFeedback.setOnClickListener(this);

        // Hiding a tab keeps its listener and map entry, so a bus event can still click it.
        if (!appConfig.isOpen(OpenStatus.HISTORY)) {
            binding.tabHistory.setVisibility(View.GONE);
        }

        if (!appConfig.isOpen(OpenStatus.FEEDBACK)) {
            binding.tabFeedback.setVisibility(View.GONE);
        }


        if (!appConfig.isOpen( OpenStatus.INVITE)) {
            binding.tabShare.setVisibility(View.GONE);
        }
        // The AUDIT flag overrides RANK and CATE: when it is open, both tabs are hidden whatever
        // those flags say.
        if (appConfig.isOpen( OpenStatus.AUDIT)) {
            binding.tabRank.setVisibility(View.GONE);
            binding.tabCate.setVisibility(View.GONE);
        } else {
            if (!appConfig.isOpen ( OpenStatus.RANK)) {
                binding.tabRank.setVisibility(View.GONE);
            }
            if (!appConfig.isOpen(OpenStatus.CATE)) {
                binding.tabCate.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void initData() {
        super.initData();
        setupTabs();
        // The hint hides itself after six seconds even if the user never dismisses it.
        binding.hintView.postDelayed(()->hideHint(), 6000);

        boolean hasUpgrade = false;
        SysConfigBean sysInitBean = BaseApp.getInstance().getSysInitBean();
        if (sysInitBean != null) {
            hasUpgrade = UpgradeHelper.showIfNeeded(false, sysInitBean.getUpgrade_info());
            if (!hasUpgrade) {
                int launchCount = SPUtils.getInstance().getInt(SPKey.INSTANCE.getLaunchCount());
                // A stored launch count of exactly 1 skips the launch popup; any other value shows
                // it, and only when no upgrade dialog was shown.
                if (launchCount != 1) {
                    PopupManager.INSTANCE.showLaunchPopup(this);
                }
            }
        }
        if (BaseApp.restartApp) {
            RxBus.getDefault().post(new AppRestart());
        }

        viewModel.loadCloudTip();
        // Failures in SDK loading or config start and refresh are logged and swallowed, so the
        // checks, permission request and ad below still run.
        try {
            initP2pSdk();
            AppConfig appConfig = AppConfig.INSTANCE;
            appConfig.start(this, hasUpgrade);
            appConfig.refresh();
        } catch (Exception e) {
            Logger.debug("==========>>> " + e.getMessage());
        }


        // Derives a value from device info and the template and compares it with a string
        // resource; on mismatch the activity finishes, but finish() only schedules closing, so the
        // rest of this method still runs.
        String deviceInfo = d_2.f().toString();
        AppConfig appConfig = AppConfig.INSTANCE;
        String devinfo = i_2.c(deviceInfo, appConfig.template);
        if (!devinfo.equals(appConfig.getString(R.string.app_cudgel))) {
            finish();
        }


        requestPhonePermission();
        // The ad for key "2" is shown only when that key is open in the OpenSet config and an ad
        // bean exists for it.
        if (appConfig.isAdOpen("2", Constant.INSTANCE.OpenSet)) {

            AdResp.AdBean adBean = appConfig.getAd("2");
            if (adBean != null) {
                AdManager.INSTANCE.showAd(this, adBean, "2", true);
            }
        }
    }

    @Override
    public void initViewObservable() {
        // Each subscription observes on the main thread because its handler touches views, and is
        // handed to viewModel.addSubscribe so its lifetime is tied to the view model.
        Disposable subscribe = RxBus.getDefault().toObservable(HomeTabEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(evt -> onTabEvent(evt));
        //将订阅者加入管理站
        viewModel.addSubscribe(subscribe);


        Disposable subscribe2 = RxBus.getDefault().toObservable(AppRestart.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(evt -> onAppRestart(evt));
        viewModel.addSubscribe(subscribe2);

        Disposable subscribe3 = RxBus.getDefault().toObservable(MineRedDot.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(evt -> updateMineRedDot(evt));
        viewModel.addSubscribe(subscribe3);



    }


    @Override
    public void onClick(View view) {
        // The cast holds because setupTabs registers this listener only on TabView instances.
        TabView tabView = (TabView) view;
            if (currentTab == tabView) {
                return;
            }
            // History and feedback open activities without changing currentTab, so the previously
            // selected tab stays highlighted.
            if (tabView == binding.tabHistory) {
                startActivity(RecordActivity.class);
            } else if (tabView == binding.tabFeedback) {
                //FeedbackActivity
                startActivity(FeedbackActivity.class);
            } else {
                currentTab.setonSelected(false);
                currentTab = tabView;

                // The index passed to FragmentUtils.showHide must match the order fragments were added in
                // setupTabs: home 0, rank 1, cate 2, aggregate 3, mine 4. Reordering either list
                // breaks the mapping.
                int id = currentTab.getId();
                if (id == binding.tabHome.getId()) {
                    FragmentUtils.showHide(0, fragments);
                } else if (id == binding.tabRank.getId()) {
                    FragmentUtils.showHide(1, fragments);
                } else if (id == binding.tabCate.getId()) {
                    FragmentUtils.showHide(2, fragments);
                } else if (id == binding.tabShare.getId()) {
                    // The share tab shows the Aggregate fragment at index 3.
                    FragmentUtils.showHide(3, fragments);
                } else if (id == binding.tabMine.getId()) {
                    FragmentUtils.showHide(4, fragments);
                }
                currentTab.setonSelected(true);
            }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //检测网络变化
        IntentFilter filter = new IntentFilter();
        // Listens for connectivity broadcasts for as long as the activity exists.
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        //动态注册广播
        registerReceiver(netReceiver, filter);

        // Finishes when AppInfo.checkValue differs from the value h_2.a() returns; Objects.equals
        // treats two nulls as equal, and finish() does not stop the rest of creation.
        final String hx_face= AppInfo.checkValue;
        final String last_face= h_2.a();
        if (!Objects.equals(hx_face, last_face)){
            MainActivity.this.finish();
        }
    }


    @Override
    public MainViewModel initViewModel() {
        // Built on the application instance rather than this activity.
        return new MainViewModel(BaseApp.getInstance());
    }

    @Override
    public int initContentView(Bundle bundle) {
        return R.layout.activity_main;
    }

    @Override
    public int initVariableId() {
        // Data-binding variable id under which the base class binds the view model into the
        // layout; it must match the id the layout generates.
        return 10;
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration from onCreate.
        unregisterReceiver(netReceiver);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Two back presses within 2000 ms exit: a press at t=0 toasts and records t, a second at
        // t=1500 finishes and ends the process with System.exit(0), while a second at t=2500 only
        // toasts again.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (System.currentTimeMillis() - lastBackPressed > 2000) {
                    ToastUtils.showShort("再按一次退出程序");
                    lastBackPressed = System.currentTimeMillis();
                } else {
                    finish();
                    System.exit(0);
                }
            // Back is always consumed here, so the base class never handles it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }



    public final void initP2pSdk() {
        // The SDK is loaded only while no port is set; requestSign then sends only if loading set
        // a positive port, since it checks the port again.
        if (BaseApp.port <= 0) {
            BaseApp.loadP2pSdk();
            requestSign();
        }
    }

    public final void requestPhonePermission() {
        // Nothing is asked unless the stored phonePermisson flag is true and the PHONE group is
        // not already granted.
        if (SPUtils.getInstance().getBoolean(SPKey.phonePermisson, false)) {

            if (!PermissionUtils.isGranted( "PHONE")) {
                PermissionUtils.permission(   "PHONE")
                        .rationale((activity, callback) -> callback.again(false))
                        .callback(new  PermissionUtils.FullCallback() {
                            @Override
                            public void onGranted(@NonNull List<String> granted) {}
                            @Override
                            public void onDenied(@NonNull List<String> deniedForever, @NonNull List<String> denied) {
                                // On denial a tip is shown on the root layout, followed by the
                                // permission popup while the flag is still set.
                                AppConfig.INSTANCE
                                        .showTip(binding.rootLayout, false, "需要授权才能正常使用，否则可能影响您使用");
                                if (SPUtils.getInstance().getBoolean(SPKey.phonePermisson, false)) {
                                    PopupManager.INSTANCE.showPermissionPopup(MainActivity.this);
                                }
                            }

                        })
                        .request();
            }
        }
    }



}
