/*
 * Drives the launcher screen under Robolectric and checks its tabs, bus events, last-watched hint,
 * notice and upgrade dialogs, back-key exit, phone permission request and startup network work.
 * Before each test the startup config is loaded from the backend. Each start goes through
 * Config.main, which waits until the screen's own reload has replaced that config. After each test
 * Wait.settle drains the main looper so late answers land while the screen is still alive. Tests
 * share the application singleton's config bean, the SpUtils preferences and the event-bus
 * singleton, so each test sets up the state it relies on.
 */
package com.torrevik.actui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvoro.actui.feedback.FeedbackActivity;
import com.dalvoro.actui.mine.RecordActivity;
import com.dalvoro.actui.videodetail.DetailActivity;
import com.dalvoro.base.BaseApp;
import com.dalvoro.beans.HomeTabEvent;
import com.dalvoro.beans.OpenStatus;
import com.dalvoro.beans.SPKey;
import com.jnyueznet.ldangsp.R;
import com.torrevik.beans.LastWatchVideo;
import com.torrevik.beans.MineRedDot;
import com.torrevik.widgets.TabView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.common.bus.EventBusSingleton;
import app.core.data.AppInfo;
import app.core.util.AppConfig;
import app.core.util.TimeUtils;
import app.player.NoticeDialog;
import app.utils.SpUtils;
import com.blankj.utilcode.util.FragmentUtils;
import common.util.CacheUtils;
import io.reactivex.plugins.RxJavaPlugins;
import p2p.P2pEngine;
import support.Config;
import support.Wait;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void loadConfig() {
        Config.load();
    }

    @After
    public void settle() {
        Wait.settle();
    }

    private static MainActivity start() {
        return Config.main();
    }

    /**
     * The live switch map of the current config bean, so a put here changes what the next started
     * screen reads when it builds its tabs.
     */
    private static Map<String, Integer> open() {
        return BaseApp.getInstance().getSysInitBean().getOpen();
    }

    private static TabView tab(MainActivity activity, int id) {
        return activity.findViewById(id);
    }

    private static Intent next(MainActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static long notices() {
        // getShownDialogs also keeps dialogs that were dismissed, so only those still showing are
        // counted.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof NoticeDialog && d.isShowing()).count();
    }

    @Test
    public void closesItselfAtStartAndShowsNoHintWhenNothingWasWatched() {
        MainActivity activity = start();
        // The integrity checks stay in force: no key is made, so the launcher finishes itself.
        assertTrue(activity.isFinishing());
        // The hint stays hidden because no last-watched video has been cached in this test.
        assertEquals(View.GONE, activity.findViewById(R.id.hint_view).getVisibility());
    }

    @Test
    public void tabsFollowTheOpenSwitches() {
        MainActivity all = start();
        for (int id : new int[]{R.id.tab_home, R.id.tab_history, R.id.tab_feedback, R.id.tab_rank, R.id.tab_cate, R.id.tab_share, R.id.tab_mine}) {
            assertEquals(View.VISIBLE, all.findViewById(id).getVisibility());
        }
        // The map belongs to the bean the first start reloaded, and these switches take effect
        // only on the start that follows.
        Map<String, Integer> open = open();
        open.put(OpenStatus.HISTORY, 0);
        open.put(OpenStatus.FEEDBACK, 0);
        open.put(OpenStatus.INVITE, 0);
        open.put(OpenStatus.AUDIT, 1);
        MainActivity audit = start();
        for (int id : new int[]{R.id.tab_history, R.id.tab_feedback, R.id.tab_share, R.id.tab_rank, R.id.tab_cate}) {
            assertEquals(View.GONE, audit.findViewById(id).getVisibility());
        }
        assertEquals(View.VISIBLE, audit.findViewById(R.id.tab_mine).getVisibility());

        // Fetched again because starting the audit screen replaced the bean, so the earlier
        // switches, audit included, no longer apply. With only RANK off, the rank tab goes while
        // the category tab stays.
        open = open();
        open.put(OpenStatus.RANK, 0);
        MainActivity noRank = start();
        assertEquals(View.GONE, noRank.findViewById(R.id.tab_rank).getVisibility());
        assertEquals(View.VISIBLE, noRank.findViewById(R.id.tab_cate).getVisibility());
    }

    @Test
    public void aTabTapShowsItsPageAndASecondTapDoesNothing() {
        MainActivity activity = start();
        TabView home = tab(activity, R.id.tab_home);
        TabView rank = tab(activity, R.id.tab_rank);
        assertTrue(home.isSelected());
        rank.performClick();
        assertTrue(rank.isSelected());
        assertFalse(home.isSelected());
        // Fragment indexes follow the tab order used here: home 0, rank 1, mine 4.
        assertTrue(activity.fragments.get(0).isHidden());
        assertFalse(activity.fragments.get(1).isHidden());

        tab(activity, R.id.tab_mine).performClick();
        assertFalse(activity.fragments.get(4).isHidden());
        assertTrue(activity.fragments.get(1).isHidden());

        // Shows page 0 behind the screen's back while the mine tab stays current. The next tap on
        // mine leaving page 4 hidden therefore proves a tap on the current tab is ignored rather
        // than re-showing its page.
        FragmentUtils.showHide(0, activity.fragments);
        tab(activity, R.id.tab_mine).performClick();
        assertTrue(activity.fragments.get(4).isHidden());
    }

    @Test
    public void historyAndFeedbackOpenTheirScreens() {
        MainActivity activity = start();
        tab(activity, R.id.tab_history).performClick();
        assertEquals(RecordActivity.class.getName(), next(activity).getComponent().getClassName());
        tab(activity, R.id.tab_feedback).performClick();
        assertEquals(FeedbackActivity.class.getName(), next(activity).getComponent().getClassName());
        // History and feedback open other activities instead of switching pages, so the current
        // tab is still home.
        assertSame(tab(activity, R.id.tab_home), activity.currentTab);
    }

    @Test
    public void busEventsSwitchTheTabAndFlagTheMineTab() {
        MainActivity activity = start();
        EventBusSingleton.getInstance().post(new HomeTabEvent(HomeTabEvent.Companion.getTAB_RANK()));
        // Bus events reach the screen through the main looper, so it must be idled before the
        // effect can be checked.
        ShadowLooper.idleMainLooper();
        assertSame(tab(activity, R.id.tab_rank), activity.currentTab);
        assertFalse(activity.fragments.get(1).isHidden());

        // Child 1 of the mine tab is the red-dot flag that MineRedDot events show and hide.
        View flag = ((ViewGroup) tab(activity, R.id.tab_mine)).getChildAt(1);
        assertEquals(View.GONE, flag.getVisibility());
        EventBusSingleton.getInstance().post(new MineRedDot(true));
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, flag.getVisibility());
        EventBusSingleton.getInstance().post(new MineRedDot(false));
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, flag.getVisibility());
    }

    @Test
    public void aRecreatedScreenAloneFollowsTheTabEvent() {
        // Recreating destroys the first instance and builds a new one that must alone react to the
        // event.
        MainActivity activity = Config.mainController().recreate().get();
        ArrayList<Throwable> errors = new ArrayList<>();
        // Errors RxJava cannot deliver are collected here instead of going to its default handler.
        // Reset in finally so later tests get the default back. An empty list shows that no
        // destroyed subscriber failed.
        RxJavaPlugins.setErrorHandler(errors::add);
        try {
            EventBusSingleton.getInstance().post(new HomeTabEvent(HomeTabEvent.Companion.getTAB_RANK()));
            ShadowLooper.idleMainLooper();
        } finally {
            RxJavaPlugins.reset();
        }
        assertSame(tab(activity, R.id.tab_rank), activity.currentTab);
        assertEquals(new ArrayList<Throwable>(), errors);
    }

    @Test
    public void theLastWatchHintOpensThatVideoAndHides() {
        LastWatchVideo last = new LastWatchVideo();
        last.setId(9);
        last.setName("繁花巷");
        // The same timestamp is formatted with TimeUtils below, so the expected hint text matches
        // whatever format that gives.
        last.setWatchTime(1_700_000_000_000L);
        // Cached before the start, because the screen reads the last-watched video when it opens.
        CacheUtils.save(BaseApp.getInstance(), last);

        MainActivity activity = start();
        View hint = activity.findViewById(R.id.hint_view);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals("上次观看 繁花巷  " + TimeUtils.format(1_700_000_000_000L), ((TextView) activity.findViewById(R.id.hint_text)).getText().toString());
        activity.findViewById(R.id.hint_open).performClick();
        Intent started = next(activity);
        assertEquals(DetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(9, started.getIntExtra("id", 0));
        activity.findViewById(R.id.hint_close).performClick();
        assertEquals(View.GONE, hint.getVisibility());

        // Closing the hint is not remembered: a later start shows it again, and it hides on its
        // own after more than 5 s but within 6 s.
        View later = start().findViewById(R.id.hint_view);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, later.getVisibility());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, later.getVisibility());
    }

    @Test
    public void theNoticeShowsAfterTheFirstLaunchAndKeepsLaterAndNever() {
        // The first launch never shows the notice.
        start();
        assertEquals(0, notices());

        SpUtils sp = SpUtils.getInstance();
        // With the stored launch count at 2, the next start counts as a later launch and shows the
        // notice.
        sp.putInt(SPKey.INSTANCE.getLaunchCount(), 2);
        start();
        assertEquals(1, notices());
        NoticeDialog notice = (NoticeDialog) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof NoticeDialog).findFirst().get();
        assertEquals(BaseApp.getInstance().getSysInitBean().getNotice(),
                ((TextView) notice.findViewById(com.moqi.sdk.R.id.dialog_notice_tv_message)).getText().toString());
        notice.findViewById(com.moqi.sdk.R.id.dialog_notice_btn_later).performClick();
        assertEquals(0, notices());
        // Right after "later" the notice is held back.
        start();
        assertEquals(0, notices());

        // A day after "later" it shows again; "never" ends it.
        sp.putLong(SPKey.INSTANCE.getGuanNoticeNo(), System.currentTimeMillis() - 25 * 60 * 60 * 1000L);
        start();
        assertEquals(1, notices());
        ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof NoticeDialog && d.isShowing()).findFirst().get()
                .findViewById(com.moqi.sdk.R.id.dialog_notice_btn_never).performClick();
        // Clearing the "later" time leaves only the "never" flag to keep the notice away on the
        // next start.
        sp.putLong(SPKey.INSTANCE.getGuanNoticeNo(), 0);
        start();
        assertEquals(0, notices());
        assertTrue(sp.getBoolean(SPKey.INSTANCE.getGuanNotice(), false));
    }

    @Test
    public void anOfferedUpgradeShowsInsteadOfTheNotice() {
        SpUtils.getInstance().putInt(SPKey.INSTANCE.getLaunchCount(), 2);
        BaseApp app = BaseApp.getInstance();
        // Setting the installed versionCode to 0 makes the backend's version look newer, so the
        // upgrade dialog takes the place of the notice.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
        start();
        assertEquals("发现新版本 1.0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(0, notices());
    }

    @Test
    public void backOnceTellsTwiceWithinTwoSecondsExits() {
        MainActivity activity = start();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());

        // Moving the last press 2.5 s back puts it outside the 2 s window, so this press only
        // warns again.
        activity.lastBackPressed = System.currentTimeMillis() - 2500;
        ShadowToast.reset();
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());

        SecurityManager none = System.getSecurityManager();
        // Turns System.exit into a SecurityException carrying the status, so the test survives the
        // exit and can check it was 0. checkPermission is emptied so that every other check,
        // including putting the old manager back, passes.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            fail("the second back press should end the process");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(none);
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void thePhonePermissionIsAskedWhenSwitchedOnAndADenialShowsTheTipAndPopup() {
        // The permission request is looked for on this RecordActivity, built before the main
        // screen, which is where the app's request lands.
        RecordActivity host = Robolectric.buildActivity(RecordActivity.class).setup().get();
        start();
        ShadowLooper.idleMainLooper();
        // With the phone-permission switch off, nothing is requested.
        assertNull(shadowOf(host).getLastRequestedPermission());

        SpUtils.getInstance().putBoolean(SPKey.phonePermisson, true);
        start();
        ShadowLooper.idleMainLooper();
        ShadowActivity.PermissionsRequest request = shadowOf(host).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.READ_PHONE_STATE));
        // A denial for each requested permission, matching the request's length.
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        host.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        ShadowLooper.idleMainLooper();
        assertEquals("需要授权才能正常使用，否则可能影响您使用", ShadowToast.getTextOfLatestToast());
        assertEquals("权限申请", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void theCloudTipIsStoredTheSignReachesTheP2pPortAndAdSlotTwoShows() {
        // Both values are cleared so the checks below prove this start set them.
        AppConfig.INSTANCE.cloudTip = null;
        BaseApp.port = 0;
        start();
        String device = AppInfo.getDeviceId();
        Wait.until(() -> "温馨提示：播放卡顿时可在设置中切换线路。".equals(AppConfig.INSTANCE.cloudTip));
        // The P2P side must receive a "verify" message carrying this device's id. The port it
        // reports must equal the one stored on BaseApp.
        Wait.until(() -> P2pEngine.requests.stream().anyMatch(q -> "verify".equals(q.get("msg")) && device.equals(q.get("device_id"))));
        assertEquals(P2pEngine.start(), BaseApp.port);
        assertEquals(1, adDialogs());

        BaseApp.getInstance().getSysInitBean().getAds().clear();
        start();
        assertEquals(1, adDialogs());
    }

    /**
     * Idles the looper first because ads are delivered through the main thread. A dialog counts
     * when its window holds a view whose content description contains "ad". Dismissed dialogs stay
     * in the shown list.
     */
    private static long adDialogs() {
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getShownDialogs().stream().filter(d -> {
            ArrayList<View> ads = new ArrayList<>();
            d.getWindow().getDecorView().findViewsWithText(ads, "ad", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            return !ads.isEmpty();
        }).count();
    }
}
