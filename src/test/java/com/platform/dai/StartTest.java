/*
 * Covers start-up under Robolectric: MyApplication's service start and foreground watch, the
 * WelComActivity splash, AgreementActivity, and both Main3Activity classes (main.ui and
 * activitys). Static flags on NetworkState (fromBackground, mainPageAlive, shouldShowAd), the
 * ShareManager sharing flag and the cached argeement value decide whether a splash or main page
 * acts, so tests set them before building screens. Delays run on the main looper and are advanced
 * with idle. Where the code reads the wall clock instead, awayForSixSeconds rewrites the stored
 * background time and the back-button test sleeps for real.
 */
package com.platform.dai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.galnelor.run.base.MyApplication;
import com.galnelor.run.network.NetworkState;
import com.galnelor.run.share.ShareManager;
import com.platform.dai.activitys.AgreementActivity;
import com.platform.dai.activitys.MyGlabal;
import com.platform.dai.activitys.ReceiveAwardsActivity;
import com.platform.dai.activitys.WelComActivity;
import com.platform.dai.frament.WalkFragment;
import com.platform.dai.main.ui.Main3Activity;
import com.platform.dai.servicess.MyIntentService;
import com.platform.dai.utils.AppCache;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The start: application, splash, agreement and both main pages. */
public class StartTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs the main-looper tasks due within the given seconds, so delayed splash and page steps
     * fire without real waiting.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Removes and returns the next activity started through the application; null means nothing
     * was started since the previous call.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    private static void assertStarts(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /** The watch reads the wall clock, which Robolectric does not move: move the last switch back. */
    private void awayForSixSeconds() throws Exception {
        // The field is private, so it is reached by reflection. Subtracting 6000 ms makes the last
        // switch to the background look six seconds old.
        java.lang.reflect.Field switched = MyApplication.class.getDeclaredField("backgroundTimestamp");
        switched.setAccessible(true);
        switched.setLong(app, switched.getLong(app) - 6000);
    }

    @Test
    @Config(application = MyApplication.class)
    public void applicationStartsItsServicesAndWatchesTheForeground() throws Exception {
        // Creating MyApplication has already started MyIntentService.
        assertStarts(MyIntentService.class, shadowOf(app).getNextStartedService());
        AppCache.getInstance().setValue("argeement", "");

        // The first activity of the process makes the application open the splash and set
        // fromBackground.
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        assertStarts(WelComActivity.class, nextStarted());
        assertTrue(NetworkState.fromBackground);
        first.pause().stop();
        // Coming back with no time spent away opens no splash.
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        assertNull(nextStarted());
        second.pause().stop();
        awayForSixSeconds();
        // After six seconds in the background, the return opens the splash again.
        ActivityController<Activity> third = Robolectric.buildActivity(Activity.class).setup();
        assertStarts(WelComActivity.class, nextStarted());
        third.pause().stop();
        awayForSixSeconds();
        // While a share is in progress the return opens no splash, and the sharing flag is cleared
        // afterwards.
        ShareManager.getInstance().setSharing(true);
        Robolectric.buildActivity(Activity.class).setup();
        assertNull(nextStarted());
        assertFalse(ShareManager.getInstance().isSharing());
    }

    @Test
    public void splashOpensTheMainPageOnlyOnAColdStart() {
        Activity splash = Robolectric.setupActivity(WelComActivity.class);
        // One idle second lets the splash's delayed step run; on a cold start it opens
        // Main3Activity and finishes.
        idle(1);
        assertTrue(splash.isFinishing());
        assertStarts(Main3Activity.class, nextStarted());

        // A splash shown on return from the background finishes without opening the main page and
        // resets fromBackground.
        NetworkState.fromBackground = true;
        splash = Robolectric.setupActivity(WelComActivity.class);
        idle(1);
        assertTrue(splash.isFinishing());
        assertNull(nextStarted());
        assertFalse(NetworkState.fromBackground);

        // With a main page already alive, the splash starts nothing.
        NetworkState.mainPageAlive = true;
        Robolectric.setupActivity(WelComActivity.class);
        idle(1);
        assertNull(nextStarted());
    }

    @Test
    public void agreementGatesBothMainPages() throws Exception {
        loginByPhone("13100000001");
        Main3Activity main = Robolectric.setupActivity(Main3Activity.class);
        idle(1);
        // The newer main page asks for the agreement through startActivityForResult, so the
        // request is read from the page's shadow.
        Intent ask = shadowOf(main).getNextStartedActivityForResult().intent;
        assertStarts(AgreementActivity.class, ask);
        AgreementActivity refuse = Robolectric.setupActivity(AgreementActivity.class);
        // Disagreeing finishes the agreement screen and leaves the flag at the value set before;
        // agreeing stores 1.
        refuse.findViewById(R.id.btn_disagree).performClick();
        assertTrue(refuse.isFinishing());
        assertEquals("", AppCache.getInstance().getValue("argeement"));

        AgreementActivity agreement = Robolectric.setupActivity(AgreementActivity.class);
        agreement.findViewById(R.id.btn_agree).performClick();
        assertEquals("1", AppCache.getInstance().getValue("argeement"));
        // Passing RESULT_OK back to the main page lets it go on to the new-user gold screen, with
        // glodtype 2005.
        shadowOf(main).receiveResult(ask, Activity.RESULT_OK, null);
        waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        Intent gold = shadowOf(main).getNextStartedActivityForResult().intent;
        assertStarts(ReceiveAwardsActivity.class, gold);
        assertEquals(2005, gold.getIntExtra("glodtype", 0));

        // With the flag now 1, the older Main3Activity asks for nothing, even after two idle
        // seconds.
        com.platform.dai.activitys.Main3Activity older = Robolectric.setupActivity(com.platform.dai.activitys.Main3Activity.class);
        idle(2);
        assertNull(shadowOf(older).getNextStartedActivityForResult());
    }

    @Test
    public void newerMainPageTabsThemeUpdateAdAndBack() throws Exception {
        AppCache.getInstance().setValue("argeement", "1");
        loginByPhone("13100000002");
        // A server version above the app's version makes the page show UpdateDialog, which the
        // wait below checks.
        server.setLatestVersion("1.1");
        installAdApp("com.example.runner");
        ActivityController<Main3Activity> controller = Robolectric.buildActivity(Main3Activity.class).setup();
        Main3Activity main = controller.get();
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        ViewPager pager = main.findViewById(R.id.view_pager);
        assertEquals(4, tabs.getTabCount());
        assertTrue(NetworkState.mainPageAlive);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);

        tabs.getTabAt(3).select();
        assertEquals(3, pager.getCurrentItem());
        // Selecting tab 3 sets the status bar to color m1, and the selectSecondPage and
        // selectThirdPage methods move the pager directly.
        assertEquals(main.getResources().getColor(R.color.m1), main.getWindow().getStatusBarColor());
        main.selectSecondPage();
        assertEquals(1, pager.getCurrentItem());
        main.selectThirdPage();
        assertEquals(2, pager.getCurrentItem());
        // The first color passed becomes the background of the walk fragment's today-data row;
        // #FF0000 reads back as 0xFFFF0000 with full alpha.
        main.applyThemeColor("#FF0000", "#00FF00", "#0000FF");
        WalkFragment walk = (WalkFragment) main.getSupportFragmentManager().getFragments().get(0);
        assertEquals(0xFFFF0000, ((ColorDrawable) walk.getView().findViewById(R.id.rl_today_data).getBackground()).getColor());

        // shouldShowAd set before a resume makes the page show a dialog and consume the flag.
        NetworkState.shouldShowAd = true;
        controller.pause().resume();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(NetworkState.shouldShowAd);

        // The first back shows a toast and opens a short window. After the 2.1 s sleep that window
        // has passed, so the second back only opens a new one and the third, inside it, finishes
        // the page. Finishing clears mainPageAlive and sets shouldShowAd again.
        main.onBackPressed();
        assertEquals("再按一次退出！", ShadowToast.getTextOfLatestToast());
        Thread.sleep(2100);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertFalse(NetworkState.mainPageAlive);
        assertTrue(NetworkState.shouldShowAd);
    }

    @Test
    public void olderMainPageTabsNewUserGoldAndBack() throws Exception {
        AppCache.getInstance().setValue("argeement", "1");
        // With no logged-in user, the older page shows an error toast but stays open.
        com.platform.dai.activitys.Main3Activity loggedOut = Robolectric.setupActivity(com.platform.dai.activitys.Main3Activity.class);
        assertEquals("用户信息状态错误，请重新登录", ShadowToast.getTextOfLatestToast());

        server.setNewUserStatus(true);
        // With the server's new-user status on, login reports status 3, and the older page then
        // starts the gold screen with glodtype 2005.
        assertEquals(3, loginByPhone("13100000003").getStatus());
        com.platform.dai.activitys.Main3Activity main = Robolectric.setupActivity(com.platform.dai.activitys.Main3Activity.class);
        waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        Intent gold = shadowOf(main).getNextStartedActivityForResult().intent;
        assertStarts(ReceiveAwardsActivity.class, gold);
        assertEquals(2005, gold.getIntExtra("glodtype", 0));

        TabLayout tabs = main.findViewById(R.id.tab_layout);
        assertEquals(4, tabs.getTabCount());
        // exchangeFragment moves the older page's own pager, whose id is mViewPager.
        main.exchangeFragment(1);
        assertEquals(1, ((ViewPager) main.findViewById(R.id.mViewPager)).getCurrentItem());
        // A single back key only shows the exit toast, and neither older page finishes.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing() || loggedOut.isFinishing());
    }

    @Test
    public void olderMainPageSurvivesAnEmptyNewUserGoldReply() throws Exception {
        AppCache.getInstance().setValue("argeement", "1");
        server.setNewUserStatus(true);
        loginByPhone("13100000004");
        // new_userUrl is pointed at a local server answering 502 with an empty body. The page must
        // log 不是新用户 and open no reward screen.
        HttpServer gateway = plainServer(502, new byte[0], true);
        String url = MyGlabal.new_userUrl;
        MyGlabal.new_userUrl = "http://127.0.0.1:" + gateway.getAddress().getPort() + "/";
        try {
            com.platform.dai.activitys.Main3Activity main = Robolectric.setupActivity(com.platform.dai.activitys.Main3Activity.class);
            waitFor(() -> ShadowLog.getLogsForTag("Main3Activity").stream().anyMatch(log -> log.msg.contains("不是新用户")));
            assertNull(shadowOf(main).getNextStartedActivityForResult());
        } finally {
            // The URL is static and shared by later tests, so it is restored before the server is
            // stopped.
            MyGlabal.new_userUrl = url;
            gateway.stop(0);
        }
    }
}
