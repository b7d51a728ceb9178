/*
 * Drives the gold reward popup ReceiveAwardsActivity and the ad reward page AdInformationActivity
 * with rewards fetched from the test server. Each test logs a WeChat user in through the server,
 * stores it in UserManager, asks the server for a task, sign-in or new-user reward, and passes the
 * parsed ZhuanZhuanGlodInfo to the screen together with a glodtype code and an ad position. The
 * tests then check which panel shows, the gold and money text, the doubling request and its
 * failure toasts, that each close control finishes the screen, and how much visible time
 * RewardManager counts for the ad page.
 */
package com.platform.dai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnelor.run.advert.AdInformationActivity;
import com.galnelor.run.reward.RewardManager;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.platform.dai.activitys.InvitationFriendsActivity;
import com.platform.dai.activitys.MyGlabal;
import com.platform.dai.activitys.ReceiveAwardsActivity;
import com.platform.dai.entity.UserInfo;
import com.platform.dai.entity.ZhuanZhuanGlodInfo;
import com.platform.dai.user.UserManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The reward popup (ReceiveAwardsActivity) and the reward page with an ad (AdInformationActivity). */
public class RewardPagesTest extends AppTest {

    /**
     * Stores the whole parsed reply in UserManager and returns its top-level token for the reward
     * requests that follow.
     */
    private static String login(String openid) throws Exception {
        UserInfo user = new Gson().fromJson(post("user/wx_login", "name", openid, "head_img", "",
                "wechat", openid), UserInfo.class);
        UserManager.getInstance().setUserInfo(user);
        return user.getToken();
    }

    private static ZhuanZhuanGlodInfo reward(String path, String... fields) throws Exception {
        return new Gson().fromJson(post(path, fields), ZhuanZhuanGlodInfo.class);
    }

    /**
     * When info is null the intent gets no extras at all, not even glodtype, so the screen runs
     * its no-extra path and the glodtype argument is ignored.
     */
    private static <T extends Activity> ActivityController<T> build(Class<T> type, int glodtype, ZhuanZhuanGlodInfo info) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        if (info != null) {
            intent.putExtra("glodtype", glodtype).putExtra("zhuanZhuanGlodInfo", info).putExtra("adPosition", "home_reward");
        }
        return Robolectric.buildActivity(type, intent);
    }

    private static ReceiveAwardsActivity awards(int glodtype, ZhuanZhuanGlodInfo info) {
        return build(ReceiveAwardsActivity.class, glodtype, info).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** The stage panel shows 100 gold, the balance and its money. */
    private static void assertStage(Activity a, int balance) {
        assertEquals("恭喜你获得100金币", text(a, R.id.tv_stage_text));
        assertEquals(balance + "", text(a, R.id.tv_stage_text_b));
        assertEquals("0.0" + balance / 100 + "元", text(a, R.id.tv_stage_text_d));
    }

    @Test
    public void doublingShowsTheNewAmount() throws Exception {
        String token = login("wx-1");
        final ReceiveAwardsActivity screen = awards(2001, reward("zhuanzhuan/draw", "token", token, "task_id", "t1"));
        assertStage(screen, 100);
        for (int step = 1; step <= 2; step++) { // a task reward has no multiple: signs in; then doubles
            click(screen, R.id.rl_glod_double);
            // Each click adds another 100 to the shown balance: step 1 expects 200, step 2 expects
            // 300.
            final String balance = 100 * (1 + step) + "";
            waitFor(() -> balance.equals(text(screen, R.id.tv_stage_text_b)));
            assertStage(screen, 100 * (1 + step));
        }
    }

    @Test
    public void secondDoublingRefusedIsSaidAndKeepsTheAmount() throws Exception {
        final ReceiveAwardsActivity screen = awards(2001, reward("zhuanzhuan/sign", "token", login("wx-2")));
        click(screen, R.id.rl_glod_double);
        waitFor(() -> "200".equals(text(screen, R.id.tv_stage_text_b)));
        click(screen, R.id.rl_glod_double); // the server doubles once a day
        waitFor(() -> "今日已翻倍".equals(ShadowToast.getTextOfLatestToast()));
        assertStage(screen, 200);
    }

    @Test
    public void unreadableDoublingAnswerIsSaidAndKeepsTheAmount() throws Exception {
        ReceiveAwardsActivity screen = awards(2001, reward("zhuanzhuan/sign", "token", login("wx-3")));
        String url = MyGlabal.getMultipleUrl;
        // The doubling URL is a static field, so the broken URL is put back in finally, or later
        // tests would keep hitting it.
        MyGlabal.getMultipleUrl = server.baseUrl() + "image/none"; // 404, text/plain
        try {
            click(screen, R.id.rl_glod_double);
            waitFor(() -> "网络异常,请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            MyGlabal.getMultipleUrl = url;
        }
        // After the failed request the panel still shows the balance from the sign-in reward, 100.
        assertStage(screen, 100);
    }

    @Test
    public void eachGlodtypeAndNoExtraShowItsPanelAndEveryCloseFinishes() throws Exception {
        String token = login("wx-types");
        ZhuanZhuanGlodInfo task = reward("zhuanzhuan/draw", "token", token, "task_id", "1");
        // Glodtypes 2001, 2002 and 2003 all show the same stage panel with the task's 100 gold,
        // and none of the other three panels.
        for (int type = 2001; type <= 2003; type++) {
            ReceiveAwardsActivity screen = awards(type, task);
            assertTrue(shown(screen, R.id.rl_getstage_glod_content));
            assertFalse(shown(screen, R.id.rl_qiandao_content) || shown(screen, R.id.rl_new_user_glod)
                    || shown(screen, R.id.rl_lucky_glod_content));
            assertStage(screen, 100);
            click(screen, R.id.iv_stage_glod_close);
            assertTrue(screen.isFinishing());
        }

        // The same sign-in reply is passed twice, once whole and once as only its data object, and
        // both must give the same sign-in panel text.
        String sign = post("zhuanzhuan/sign", "token", token);
        ZhuanZhuanGlodInfo envelope = new Gson().fromJson(sign, ZhuanZhuanGlodInfo.class);
        ZhuanZhuanGlodInfo flat = new Gson().fromJson(
                JsonParser.parseString(sign).getAsJsonObject().get("data"), ZhuanZhuanGlodInfo.class);
        for (ZhuanZhuanGlodInfo info : new ZhuanZhuanGlodInfo[] {envelope, flat}) {
            ReceiveAwardsActivity screen = awards(2004, info);
            assertTrue(shown(screen, R.id.rl_qiandao_content));
            assertFalse(shown(screen, R.id.rl_getstage_glod_content));
            assertEquals("已签到1天，获得100金币", text(screen, R.id.tv_qiandao_text));
            click(screen, R.id.iv_qiandao_close);
            assertTrue(screen.isFinishing());
        }

        // On the new-user panel the start button is hidden until the open control is clicked;
        // clicking it shows the 10000-gold text and hides the open control.
        ReceiveAwardsActivity newUser = awards(2005, reward("gold/new_user", "token", token));
        assertTrue(shown(newUser, R.id.rl_new_user_glod));
        assertFalse(shown(newUser, R.id.rl_start_app));
        click(newUser, R.id.iv_new_user_glod_open);
        assertEquals("恭喜获得10000金币", text(newUser, R.id.tv_new_user_glod_text));
        assertEquals("已存入现金收益，可提现", text(newUser, R.id.tv_new_user_glod_text_desc));
        assertFalse(shown(newUser, R.id.iv_new_user_glod_open));
        click(newUser, R.id.rl_start_app);
        assertTrue(newUser.isFinishing());
        // The new-user close control finishes the screen even when the passed reward is a task
        // reward.
        ReceiveAwardsActivity closed = awards(2005, task);
        click(closed, R.id.iv_new_user_glod_close);
        assertTrue(closed.isFinishing());

        // With no extras the lucky panel shows instead of the stage panel.
        ReceiveAwardsActivity none = awards(0, null);
        assertTrue(shown(none, R.id.rl_lucky_glod_content));
        assertFalse(shown(none, R.id.rl_getstage_glod_content));
        click(none, R.id.iv_lucky_glod_close);
        assertTrue(none.isFinishing());

        // Tapping the ad image opens InvitationFriendsActivity and leaves the popup open.
        ReceiveAwardsActivity invite = awards(2001, task);
        click(invite, R.id.ci_ad_image);
        assertEquals(InvitationFriendsActivity.class.getName(),
                shadowOf(invite).getNextStartedActivity().getComponent().getClassName());
        assertFalse(invite.isFinishing());
    }

    @Test
    public void adPageShowsTheRewardAndClosesOnlyWhenReady() throws Exception {
        String token = login("wx-ad");
        // A task draw is posted first, so the balance is 100 before the new-user 10000 gold,
        // giving 10100 and "1.01元" on the page.
        post("zhuanzhuan/draw", "token", token, "task_id", "t1");
        ActivityController<AdInformationActivity> controller = build(AdInformationActivity.class, 2001,
                reward("gold/new_user", "token", token)).create();
        AdInformationActivity page = controller.get();
        View close = page.findViewById(R.id.continueBtn);
        // After create alone neither the close nor the start control is clickable; the close
        // control becomes clickable only after start, resume and visible.
        assertFalse(close.isClickable() || page.findViewById(R.id.start).isClickable());
        controller.start().resume().visible();
        assertEquals("恭喜你获得10000金币", text(page, R.id.jinbi));
        assertEquals("10100", text(page, R.id.all_jinb));
        assertEquals("1.01元", text(page, R.id.qian));
        waitFor(close::isClickable);
        // This test installs no ad app, and the page shows the local ad and the start row, with
        // the native ad container hidden.
        assertTrue(shown(page, R.id.localAd) && shown(page, R.id.startLl));
        assertFalse(shown(page, R.id.nativeAd));
        close.performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void adPageWithAnAdShowsTheExpressAd() throws Exception {
        // With the ad app installed and no extras, the native ad container shows instead of the
        // start row, and it ends up holding one child view.
        installAdApp("com.example.ad");

        final AdInformationActivity page = build(AdInformationActivity.class, 0, null).setup().get();
        assertEquals("恭喜你获得金币", text(page, R.id.jinbi));
        waitFor(page.findViewById(R.id.start)::isClickable);
        assertTrue(shown(page, R.id.nativeAd));
        assertFalse(shown(page, R.id.startLl));
        waitFor(() -> ((ViewGroup) page.findViewById(R.id.nativeAd)).getChildCount() == 1);
        // The back key finishes the page once the start control has become clickable.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }

    /**
     * Reads RewardManager's private visibleMillis field by reflection from its singleton.
     */
    private static long visibleMillis() throws Exception {
        java.lang.reflect.Field field = RewardManager.class.getDeclaredField("visibleMillis");
        field.setAccessible(true);
        return field.getLong(RewardManager.getInstance());
    }

    @Test
    public void adPageCountsItsTimeAgainWhenTheUserComesBack() throws Exception {
        String token = login("wx-ad-back");
        ActivityController<AdInformationActivity> controller = build(AdInformationActivity.class, 2001,
                reward("gold/new_user", "token", token)).setup().pause();
        long before = visibleMillis();
        controller.resume();
        // SystemClock.sleep advances Robolectric's simulated clock, so exactly 5000 ms pass
        // between resume and pause and the count must grow by exactly that much.
        SystemClock.sleep(5000);
        controller.pause();
        assertEquals(before + 5000, visibleMillis());
    }
}
