/*
 * Drives the tab pages and their web screens under Robolectric against the shared test server.
 * Each test logs a phone user in with login, sends the "userinfo" broadcast so the pages refresh,
 * and then checks what the page's WebView last loaded or which screen it started. The helpers web,
 * bridge, url and pageFinished reach a fragment's WebView through its shadow and call the page's
 * "android" JavaScript interface directly, as the web page would. Server answers land off the main
 * thread, so started, toast, nothingStarted and noCrash poll or sleep and then drain the main
 * looper before they assert. The last test measures the custom scroll, web and grid views
 * directly.
 */
package com.platform.dai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.donews.b.start.DoNewsAdManagerHolder;
import com.galnelor.run.advert.AdInformationActivity;
import com.google.gson.Gson;
import com.platform.dai.activitys.*;
import com.platform.dai.entity.UserInfo;
import com.platform.dai.entity.ZhuanZhuanGlodInfo;
import com.platform.dai.frament.CenterFrament;
import com.platform.dai.frament.DongDongFrament;
import com.platform.dai.frament.IndexItemFragment;
import com.platform.dai.frament.ZhuanZhuanFrament;
import com.platform.dai.frament.ZouZouFrament;
import com.platform.dai.main.widget.FullyGridLayoutManager;
import com.platform.dai.main.widget.RecyclerScrollView;
import com.platform.dai.user.UserManager;
import com.platform.dai.utils.PhoneInfoUtils_a;
import com.platform.dai.webview.ui.WebViewDongActivity;
import com.platform.dai.webview.ui.WebViewZhuanActivity;
import com.platform.dai.webview.view.MyWebView;
import com.platform.dai.webview.view.NewWebView;
import com.platform.dai.webview.x5webview.X5WebView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;

/** The 动动, 赚赚 (older and newer) and 我的 pages, in a plain host and in their web screens; the custom views. */
public class TabPagesTest extends AppTest {

    /**
     * First address the newer earning page (IndexItemFragment) loads; the retry test expects the
     * error view's button to reload exactly this address.
     */
    private static final String HOME = "https://web.portal.example/v2/homeIntegral";
    /**
     * Task types that tasks() hands to showInv_code, in the same order as the screen classes
     * passed with them; type 3 is checked on its own because it opens nothing.
     */
    private static final int[] TASKS = {2, 4, 7, 8, 9, 10, 11, 12, 13};
    /**
     * Activity of the latest host() call; started(), receiveResult and the fragment transactions
     * act on it, so each host() call replaces it.
     */
    private FragmentActivity host;

    /** A phone login (status 0) of the mobile 1380000000n, stored as the app's user. */
    private static UserInfo login(int n) throws Exception {
        // n picks a distinct mobile, so login(1) gives 13800000001 and login(2) gives 13800000002.
        String mobile = "1380000000" + n;
        // The code must be requested before the login, because the login reads the code the test
        // server recorded for this mobile.
        post("user/mob_verify", "mobile", mobile);
        UserInfo user = new Gson().fromJson(post("user/mob_login", "mobile", mobile, "code", server.lastSmsCode(mobile)), UserInfo.class);
        // Pages read the stored user but only react once broadcast() sends the refresh.
        UserManager.getInstance().setUserInfo(user);
        return user;
    }

    private static void broadcast() {
        // Receivers run on the main looper, so idling after sending delivers the broadcast before
        // the caller asserts.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("userinfo"));
        idle();
    }

    private static void idle() {
        // Runs everything queued on the paused main looper, so posted page callbacks have happened
        // before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <F extends Fragment> F host(F fragment) {
        // A bare host activity; commitNow adds the fragment at once, so its view exists on return
        // for web() and findViewById.
        host = Robolectric.setupActivity(FragmentActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        return fragment;
    }

    private static WebView web(Fragment f, int id) {
        View v = f.getView().findViewById(id);
        // X5WebView wraps a platform WebView, and only that inner view has the shadow that records
        // loads and interfaces.
        return v instanceof X5WebView ? (WebView) ((X5WebView) v).getView() : (WebView) v;
    }

    @SuppressWarnings("unchecked")
    private static <T> T bridge(WebView web) {
        // The object the page registered under the name "android"; the cast is unchecked, so a
        // wrong T fails only where the caller assigns it.
        return (T) shadowOf(web).getJavascriptInterface("android");
    }

    private static String url(WebView web) {
        // Idles first because pages issue some loads from posted callbacks; the result is only the
        // latest load, so a javascript: call replaces the page address.
        idle();
        return shadowOf(web).getLastLoadedUrl();
    }

    private static void pageFinished(WebView web) {
        // The shadow never finishes a load by itself, so the page's own client is told that the
        // last loaded URL finished.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        idle();
    }

    private static String text(Object root, int id) {
        // The root may be an Activity or a View; the id must name a TextView, or the cast fails.
        View v = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private static String setDeviceID(String uid, String token, String code) {
        // The exact javascript: call a page makes to pass the device id, uid, token and invite
        // code; with "0" and two empty strings it matches what a page loads after logout.
        return "javascript:setDeviceID('" + PhoneInfoUtils_a.getIMEI(RuntimeEnvironment.getApplication()) + "','"
                + uid + "','" + token + "','" + code + "')";
    }

    private static String setDeviceID(UserInfo u) {
        // The uid is joined with an empty string to turn it into text.
        return setDeviceID(u.getUid() + "", u.getToken(), u.getInv_code());
    }

    /** The next screen started, once the network answer that starts it has landed. */
    private static Intent started(Activity a) throws Exception {
        // The one-element array lets the polling lambda keep the intent; getNextStartedActivity
        // removes it from the queue, so each call consumes one start.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    private static Intent started(Activity a, Class<?> type, int glodtype) throws Exception {
        Intent i = started(a);
        // Class name and glodtype are compared as one string, so a mismatch in either shows both;
        // a missing extra reads as 0. For example, ReceiveAwardsActivity with 2001 must read
        // "com.platform.dai.activitys.ReceiveAwardsActivity2001".
        assertEquals(type.getName() + glodtype, i.getComponent().getClassName() + i.getIntExtra("glodtype", 0));
        return i;
    }

    private static ZhuanZhuanGlodInfo reward(Intent i) {
        return (ZhuanZhuanGlodInfo) i.getSerializableExtra("zhuanZhuanGlodInfo");
    }

    /** Lets pending answers land, then checks that nothing was started. */
    private static void nothingStarted(Activity a) throws Exception {
        // A fixed wait, since nothing signals that no answer will come; the looper is then drained
        // so that a late start would show.
        Thread.sleep(300);
        idle();
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    private static void toast(String text) throws Exception {
        // Polls until the latest toast equals the text; an earlier toast with the same text also
        // passes.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private interface Steps {
        void run() throws Exception;
    }

    /** Runs the steps, lets the answers they cause land, and fails on a crash of any thread. */
    private static void noCrash(Steps steps) throws Exception {
        // The array carries the throwable out of the handler lambda; only the last crash is kept.
        Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Replaces the process-wide handler, so a crash on a network callback thread is recorded
        // instead of being lost.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
        try {
            steps.run();
            // Half a second for the answers the steps set off, then the looper runs what they
            // posted.
            Thread.sleep(500);
            idle();
        } finally {
            // Restored even when the steps throw, so later tests keep the usual crash handling.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertNull(crash[0]);
    }

    /** Each task type in TASKS opens its screen; type 3 has none. */
    private static void tasks(Activity a, IntConsumer open, Class<?>... screens) throws Exception {
        // screens[i] must match TASKS[i]; passing fewer screens than TASKS has entries throws.
        for (int i = 0; i < TASKS.length; i++) {
            open.accept(TASKS[i]);
            started(a, screens[i], 0);
        }
        open.accept(3);
        nothingStarted(a);
    }

    @Test
    public void dongdongLoginPanelThenUsersPageAndTaskGoldOnce() throws Exception {
        // Without a user, the not-logged-in panel is visible and its button starts LoginActivity
        // with no glodtype.
        DongDongFrament dong = host(new DongDongFrament());
        View panel = dong.getView().findViewById(R.id.rl_dongodng_no_login);
        assertEquals(View.VISIBLE, panel.getVisibility());
        dong.getView().findViewById(R.id.btn_dongdong_login).performClick();
        started(host, LoginActivity.class, 0);

        UserInfo user = login(1);
        broadcast();
        WebView web = web(dong, R.id.dongdong_webview);
        assertEquals(View.VISIBLE, web.getVisibility());
        // The first load is the base address with uid, device_id, token and invite_code appended,
        // in that order.
        assertEquals(MyGlabal.dongdongurl + "?uid=" + user.getUid() + "&device_id="
                + PhoneInfoUtils_a.getIMEI(host) + "&token=" + user.getToken() + "&invite_code=" + user.getInv_code(), url(web));
        // Marks the page visible before the finish event, as the next assertion expects
        // motionInitPage at that point.
        dong.setUserVisibleHint(true);
        pageFinished(web);
        assertEquals("javascript:motionInitPage()", url(web));

        DongDongFrament.Js3JavaInterface bridge = bridge(web);
        // The first gold call for task 3 starts ReceiveAwardsActivity with glodtype 2001 and 100
        // gold; a repeat for the same task only shows a toast.
        bridge.showglod(3);
        Intent reward = started(host, ReceiveAwardsActivity.class, 2001);
        assertEquals(100, reward(reward).getData().getGold());
        bridge.showglod(3);
        toast("金币已领取");
        // After the repeat the page sends the device call again.
        assertEquals(setDeviceID(user), url(web));
        // Coming back from the reward screen with RESULT_OK makes the page call motionInitPage
        // again.
        shadowOf(host).receiveResult(reward, Activity.RESULT_OK, null);
        assertEquals("javascript:motionInitPage()", url(web));

        // Logout alone, with no broadcast, hides the web view and shows the panel again.
        UserManager.getInstance().logout();
        idle();
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.VISIBLE, panel.getVisibility());
    }

    @Test
    public void dongdongInItsScreenStartsItsPage() throws Exception {
        UserInfo user = login(2);
        WebViewDongActivity screen = Robolectric.setupActivity(WebViewDongActivity.class);
        // The screen has its own title bar, and its back button finishes it.
        assertEquals("每日运动", text(screen, R.id.title_bar_title));
        Fragment dong = screen.getSupportFragmentManager().findFragmentById(R.id.dong_fragment_container);
        WebView web = web(dong, R.id.dongdong_webview);
        // The hosted page already carries the logged-in uid in its first load.
        assertTrue(url(web).contains("?uid=" + user.getUid() + "&"));
        pageFinished(web);
        assertEquals("javascript:motionInitPage()", url(web));
        screen.findViewById(R.id.title_bar_back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void olderZhuanzhuanSignInDoublingTaskGoldAndScreens() throws Exception {
        ZhuanZhuanFrament zhuan = host(new ZhuanZhuanFrament());
        WebView web = web(zhuan, R.id.zhuanzhuan_webview);
        // Before login the page loads the bare base address, with no user parameters.
        assertEquals(MyGlabal.zhuanzhuangurl, url(web));
        ZhuanZhuanFrament.Js3JavaInterface bridge = bridge(web);
        // Task 2 without a user leads to LoginActivity instead of the task's screen.
        bridge.showInv_code(2);
        started(host, LoginActivity.class, 0);

        UserInfo user = login(1);
        broadcast();
        assertEquals(setDeviceID(user), url(web));
        // initPage plus a finished load makes the day's sign-in request; the first sign-in opens
        // the reward screen with glodtype 2004 and sign_day 1.
        zhuan.initPage();
        pageFinished(web);
        assertEquals(1, reward(started(host, ReceiveAwardsActivity.class, 2004)).getData().getSign_day());
        // A second initPage on the same day starts nothing.
        zhuan.initPage();
        nothingStarted(host);
        // Doubling the sign-in reward opens a 2001 reward with 100 gold.
        bridge.qiandaodouble(2);
        assertEquals(100, reward(started(host, ReceiveAwardsActivity.class, 2001)).getData().getGold());
        // Task 4's gold opens the reward with current_gold 300; a repeat for the same task starts
        // nothing.
        bridge.showglod(4);
        Intent draw = started(host, ReceiveAwardsActivity.class, 2001);
        assertEquals(300, reward(draw).getData().getCurrent_gold());
        bridge.showglod(4);
        nothingStarted(host);
        // Returning from that reward screen with RESULT_OK makes the page call initPage.
        shadowOf(host).receiveResult(draw, Activity.RESULT_OK, null);
        assertEquals("javascript:initPage()", url(web));

        // With a user logged in, each task type opens its screen from the activitys package.
        tasks(host, bridge::showInv_code, InvitationCodeActivity.class,
                InvitationFriendsActivity.class, InvitationFriendsActivity.class, WebViewObjActivity.class,
                BindMobileActivity.class, LoginActivity.class, WithdrawalHistoryActivity.class,
                AchievementActivity.class, LoginActivity.class);
        // Loading the base address first makes the next check depend on logout itself, which makes
        // the page send the device call with uid "0" and an empty token and invite code.
        web.loadUrl(MyGlabal.zhuanzhuangurl);
        UserManager.getInstance().logout();
        assertEquals(setDeviceID("0", "", ""), url(web));
    }

    @Test
    public void olderZhuanzhuanTaskOneSelectsTheDongdongTab() throws Exception {
        login(2);
        Main3Activity main = Robolectric.setupActivity(Main3Activity.class);
        // Main3Activity holds the older earning page at index 2 of its fragment list; task 1
        // switches the pager to item 1.
        ZhuanZhuanFrament zhuan = (ZhuanZhuanFrament) main.getSupportFragmentManager().getFragments().get(2);
        zhuan.gotoTask(1);
        idle();
        assertEquals(1, ((ViewPager) main.findViewById(R.id.mViewPager)).getCurrentItem());
    }

    @Test
    public void newerZhuanzhuanUserCallsLinksAndRetry() throws Exception {
        IndexItemFragment earn = host(IndexItemFragment.newInstance());
        WebView web = web(earn, R.id.wv_webView);
        assertEquals(HOME, url(web));
        IndexItemFragment.Js3JavaInterface bridge = bridge(web);
        // Gold without a user shows the login toast and starts nothing.
        bridge.showglod(5);
        toast("请先登录");
        nothingStarted(host);

        UserInfo user = login(1);
        broadcast();
        assertEquals(setDeviceID(user), url(web));
        // pullDown("show") makes the page call initPage.
        bridge.pullDown("show");
        assertEquals("javascript:initPage()", url(web));
        // Full progress makes the page send the device call again.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(setDeviceID(user), url(web));
        // Becoming visible makes the page call initPage and sign in, which opens the 2004 reward
        // with sign_day 1.
        earn.setUserVisibleHint(true);
        assertEquals("javascript:initPage()", url(web));
        assertEquals(1, reward(started(host, ReceiveAwardsActivity.class, 2004)).getSign_day());
        UserManager.getInstance().logout();
        assertEquals(setDeviceID("0", "", ""), url(web));

        // A link followed inside the page opens WebViewObjActivity with the address in its "url"
        // extra.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://web.portal.example/v2/task");
        assertEquals("https://web.portal.example/v2/task", started(host, WebViewObjActivity.class, 0).getStringExtra("url"));

        // A load error shows the error view; its retry button reloads HOME.
        shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_INTERNET_DISCONNECTED", HOME);
        View error = earn.getView().findViewById(R.id.error_view);
        assertEquals(View.VISIBLE, error.getVisibility());
        error.findViewById(R.id.error_retry_btn).performClick();
        assertEquals(HOME, url(web));
        // A new start of HOME followed by full progress hides the error view again.
        shadowOf(web).getWebViewClient().onPageStarted(web, HOME, null);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void newerZhuanzhuanTaskGoldVideoDoublingAndScreens() throws Exception {
        installAdApp("com.example.ad");
        login(2);
        IndexItemFragment earn = host(IndexItemFragment.newInstance());
        // With a user already logged in, hosting signs in at once, so that reward screen is taken
        // from the queue before the task checks.
        started(host, ReceiveAwardsActivity.class, 2004);
        WebView web = web(earn, R.id.wv_webView);
        IndexItemFragment.Js3JavaInterface bridge = bridge(web);
        bridge.showglod(5);
        // Task 5's gold opens AdInformationActivity with glodtype 2001, current_gold 200 and the
        // ad position "home_reward".
        Intent task = started(host, AdInformationActivity.class, 2001);
        assertEquals(200, reward(task).getCurrent_gold());
        assertEquals("home_reward", task.getStringExtra("adPosition"));
        // A repeat for the same task shows the toast and then initPage is called.
        bridge.showglod(5);
        toast("金币已领取");
        assertEquals("javascript:initPage()", url(web));

        // Each doubling shows a dialog whose first inner child is clicked, which closes it; after
        // both passes one reward with current_gold 300 has started and the daily-doubled toast is
        // shown.
        for (int i = 0; i < 2; i++) {
            bridge.qiandaodouble(2);
            idle();
            Dialog video = ShadowDialog.getLatestDialog();
            ((ViewGroup) ((ViewGroup) video.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
            assertFalse(video.isShowing());
        }
        assertEquals(300, reward(started(host, AdInformationActivity.class, 2001)).getCurrent_gold());
        toast("今日已翻倍");

        // In the newer page, task 1 opens WebViewDongActivity.
        bridge.showInv_code(1);
        started(host, WebViewDongActivity.class, 0);
        // The newer page opens the user.ui versions of the code, binding and login screens.
        tasks(host, bridge::showInv_code, com.platform.dai.user.ui.InvitationCodeActivity.class,
                InvitationFriendsActivity.class, InvitationFriendsActivity.class, WebViewObjActivity.class,
                com.platform.dai.user.ui.BindMobileActivity.class, com.platform.dai.user.ui.LoginActivity.class,
                WithdrawalHistoryActivity.class, AchievementActivity.class, com.platform.dai.user.ui.LoginActivity.class);
    }

    @Test
    public void newerZhuanzhuanInItsScreenDoublesWithoutAnAd() throws Exception {
        DoNewsAdManagerHolder.init(RuntimeEnvironment.getApplication(), false);
        login(3);
        WebViewZhuanActivity screen = Robolectric.setupActivity(WebViewZhuanActivity.class);
        assertEquals("赚赚", text(screen, R.id.title_bar_title));
        // Starting the screen with a user signs in and opens the 2004 reward with 100 gold.
        assertEquals(100, reward(started(screen, ReceiveAwardsActivity.class, 2004)).getGold());
        Fragment earn = screen.getSupportFragmentManager().findFragmentById(R.id.zhuan_fragment_container);
        IndexItemFragment.Js3JavaInterface bridge = bridge(web(earn, R.id.wv_webView));
        // Here doubling opens the 2001 reward with current_gold 200 directly, with no dialog
        // clicked.
        bridge.qiandaodouble(2);
        assertEquals(200, reward(started(screen, AdInformationActivity.class, 2001)).getCurrent_gold());
    }

    @Test
    public void pagesThatLeaveStopListeningAndTakeNoLateAnswer() throws Exception {
        login(1);
        // The receiver count before any page is hosted; each page must leave it unchanged once it
        // has been removed.
        int receivers = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size();
        // Each page is hosted, detached, attached again and removed before the broadcasts, so both
        // broadcasts and any late server answers reach a page that has left.
        for (Fragment page : new Fragment[] {new ZouZouFrament(), new DongDongFrament(), new ZhuanZhuanFrament(), new CenterFrament()}) {
            noCrash(() -> {
                host(page);
                host.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
                host.getSupportFragmentManager().beginTransaction().attach(page).commitNow(); // its view again
                host.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
                RuntimeEnvironment.getApplication().sendBroadcast(new Intent("currentStep"));
                // broadcast() also idles, so both broadcasts are delivered inside noCrash.
                broadcast();
            });
        }
        assertEquals(receivers, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
    }

    @Test
    public void zhuanzhuanAnswersThatAreEmptyOrNotJsonStartNothing() throws Exception {
        login(1);
        ZhuanZhuanFrament zhuan = host(new ZhuanZhuanFrament());
        WebView web = web(zhuan, R.id.zhuanzhuan_webview);
        // a server that answers with an empty body
        HttpServer empty = plainServer(200, new byte[0], true);
        // The static endpoints are saved so that finally can restore them for the other tests.
        String sign = MyGlabal.getsign;
        String draw = MyGlabal.getdraw;
        // Sign-in now goes to a server that returns status 200 with an empty body.
        MyGlabal.getsign = "http://127.0.0.1:" + empty.getAddress().getPort() + "/";
        MyGlabal.getdraw = server.baseUrl() + "image/none"; // a plain-text 404
        try {
            noCrash(() -> {
                zhuan.initPage();
                pageFinished(web);
                ((ZhuanZhuanFrament.Js3JavaInterface) bridge(web)).showglod(4);
            });
            // Neither the empty answer nor the 404 text opens a reward screen.
            nothingStarted(host);
        } finally {
            MyGlabal.getsign = sign;
            MyGlabal.getdraw = draw;
            empty.stop(0);
        }
    }

    @Test
    public void centerShowsUserAndGoldAndOpensEveryRow() throws Exception {
        // Without a user, the placeholder name, logo and "--" amounts show, and the cash view is
        // hidden.
        CenterFrament me = host(new CenterFrament());
        View v = me.getView();
        assertEquals("点击登录", text(v, R.id.tv_userinfo_name));
        assertEquals(R.mipmap.center_login_no, shadowOf(((ImageView) v.findViewById(R.id.iv_user_logo)).getDrawable()).getCreatedFromResId());
        assertEquals("--", text(v, R.id.tv_glod_count));
        assertEquals("--", text(v, R.id.tv_glod_count_money));
        assertEquals(View.GONE, v.findViewById(R.id.tv_cash).getVisibility());
        // The info row leads to LoginActivity; that start is kept so a login result can be
        // returned to it later.
        v.findViewById(R.id.rl_center_info).performClick();
        Intent login = started(host, LoginActivity.class, 0);

        UserInfo a = login(1);
        // One draw for task 1 before the refresh; 100 gold is then shown as money "0.01".
        post("zhuanzhuan/draw", "token", a.getToken(), "task_id", "1");
        broadcast();
        assertEquals("用户0001", text(v, R.id.tv_userinfo_name));
        assertEquals("邀请码: " + a.getInv_code(), text(v, R.id.tv_userinfo_yaoqing_code));
        // The gold comes from a separate request, so the test polls for it.
        waitFor(() -> "100".equals(text(v, R.id.tv_glod_count)));
        assertEquals("0.01", text(v, R.id.tv_glod_count_money));
        assertEquals(View.VISIBLE, v.findViewById(R.id.tv_cash).getVisibility());
        // The copy button puts the invite code on the clipboard and shows a toast.
        v.findViewById(R.id.btn_copy).performClick();
        assertEquals(a.getInv_code(), ((ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        // rows and screens are parallel; each row's click must start the screen at the same index.
        int[] rows = {R.id.iv_center_email, R.id.btn_yaoqingcode, R.id.iv_center_setting, R.id.rl_center_info,
                R.id.rl_center_achievement, R.id.rl_center_count_record, R.id.rl_center_body_data, R.id.rl_yaoqing_frends,
                R.id.rl_glod_count, R.id.rl_glod_count_money, R.id.rl_center_my_service};
        Class<?>[] screens = {WebViewObjActivity.class, InvitationCodeActivity.class,
                SettingActivity.class, UserInfoActivity.class, AchievementActivity.class,
                RunningRecordActivity.class, WebViewObjActivity.class, InvitationFriendsActivity.class, WalletActivity.class,
                WithdrawalHistoryActivity.class, CustomerServiceAvtivity.class};
        for (int i = 0; i < rows.length; i++) {
            v.findViewById(rows[i]).performClick();
            started(host, screens[i], 0);
        }

        UserInfo b = login(2);
        post("zhuanzhuan/draw", "token", b.getToken(), "task_id", "1");
        post("zhuanzhuan/draw", "token", b.getToken(), "task_id", "2");
        // A second user with two draws comes back through the login screen's result, code 1003
        // with the user in "userInfo"; the page shows that user without a broadcast, and its gold
        // reaches 200.
        shadowOf(host).receiveResult(login, 1003, new Intent().putExtra("userInfo", b));
        assertEquals("用户0002", text(v, R.id.tv_userinfo_name));
        waitFor(() -> "200".equals(text(v, R.id.tv_glod_count)));
    }

    @Test
    public void customViewsTouchScrollInterceptAndMeasure() {
        FragmentActivity a = Robolectric.setupActivity(FragmentActivity.class);
        MyWebView my = new MyWebView(a, null);
        // A down event on MyWebView leaves it scrolled to y 1.
        my.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(1, my.getScrollY());

        List<String> scrolls = new ArrayList<>();
        NewWebView page = new NewWebView(a, null);
        page.setOnScrollChangeListener(new NewWebView.OnScrollChangeListener() {
            public void onScrollToTop(int l, int t, int oldl, int oldt) {
                scrolls.add("top " + t);
            }

            public void onScrollToBottom(int l, int t, int oldl, int oldt) {
                scrolls.add("bottom " + t);
            }

            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                scrolls.add("moved " + t);
            }
        });
        // Scrolling to 5 reports a move; returning to 0 is reported through onScrollToBottom, and
        // no top event is recorded.
        page.scrollTo(0, 5);
        page.scrollTo(0, 0);
        assertEquals("[moved 5, bottom 0]", scrolls.toString());

        RecyclerScrollView scroll = new RecyclerScrollView(a);
        // Down at y 100 and a move to 101 + slop is one pixel past the touch slop, so the move is
        // intercepted and the down is not.
        int slop = ViewConfiguration.get(a).getScaledTouchSlop();
        assertFalse(scroll.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 100, 0)));
        assertTrue(scroll.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 101 + slop, 0)));

        RecyclerView list = new RecyclerView(a);
        // Each item's view type is also its height: 10, 20 and 30. With two spans, items 0 and 1
        // share the first row and item 2 fills the second.
        FullyGridLayoutManager grid = new FullyGridLayoutManager(a, 2);
        list.setLayoutManager(grid);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                View item = new View(parent.getContext());
                item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, type));
                return new RecyclerView.ViewHolder(item) { };
            }

            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            public int getItemViewType(int position) {
                return 10 * (position + 1);
            }

            public int getItemCount() {
                return 3;
            }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 100, 1000);
        int atMost = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST);
        // The manager's onMeasure is called directly with AT_MOST 1000 and sets the list's
        // measured size; the expected 10 + 30 adds the first item's height in each row.
        grid.onMeasure(list.new Recycler(), new RecyclerView.State(), atMost, atMost);
        assertEquals(10 + 30, list.getMeasuredHeight());
    }
}
