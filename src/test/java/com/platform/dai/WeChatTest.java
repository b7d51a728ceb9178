/*
 * Runs WeChat login and binding from start to end on the older activitys screens and the newer
 * user.ui screens, and checks what both profile screens show. Each test builds an activity with
 * Robolectric and clicks a control. weChat then answers the request the app started and runs
 * WXEntryActivity. The test checks the result code, the user in the UserManager singleton, the
 * "userinfo" broadcast and the cached "wxuserinfo" entry in AppCache. phoneUser and bindPhone call
 * the test server directly and read back the SMS code it recorded, so phone accounts and bindings
 * exist without any screen.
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
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.platform.dai.entity.UserInfo;
import com.platform.dai.user.UserManager;
import com.platform.dai.utils.AppCache;
import com.platform.dai.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.wechat.WeChatApp;

/** WeChat login and binding through the stand-in WeChat app, and the profile screens. */
public class WeChatTest extends AppTest {

    private static Application app() {
        // The Robolectric application whose shadow collects every started activity and every
        // broadcast, whichever activity sent them.
        return RuntimeEnvironment.getApplication();
    }

    private static String text(Activity activity, int id) {
        // Any view that extends TextView works here, EditText included; another view type fails
        // with ClassCastException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean broadcastSent(String action) {
        // True if any broadcast sent so far has this action; extras and the number of sends are
        // not checked.
        for (Intent intent : shadowOf(app()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    /** WeChat, signed in as the account (null: the user refuses), answers the app's last request. */
    private static void weChat(String account) throws Exception {
        // getNextStartedActivity removes the intent it returns, so the second call below sees only
        // what WeChatApp.answer started. answer must therefore run between the two calls.
        Intent request = shadowOf(app()).getNextStartedActivity();
        WeChatApp.answer(app(), request, account);
        // setup takes WXEntryActivity through create, start and resume so it handles WeChat's
        // answer; the wait ends when it finishes itself.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class,
                shadowOf(app()).getNextStartedActivity()).setup().get();
        waitFor(entry::isFinishing);
    }

    /** 微信登录 on the older LoginActivity, WeChat's answer, and the screen back in front. */
    private static com.platform.dai.activitys.LoginActivity olderWechatLogin(String account) throws Exception {
        ActivityController<com.platform.dai.activitys.LoginActivity> controller =
                Robolectric.buildActivity(com.platform.dai.activitys.LoginActivity.class).setup();
        // Pausing before weChat and resuming after gives the login screen the same lifecycle as
        // when WeChat comes to the front and then leaves.
        controller.get().findViewById(R.id.rl_wachat_login).performClick();
        controller.pause();
        weChat(account);
        controller.resume();
        return controller.get();
    }

    private static UserInfo phoneUser(String mobile) throws Exception {
        // mob_verify makes the server record an SMS code for the mobile; mob_login sends that code
        // back, and the reply parses to a UserInfo whose getData holds the account.
        post("user/mob_verify", "mobile", mobile);
        return new Gson().fromJson(post("user/mob_login", "mobile", mobile, "code",
                server.lastSmsCode(mobile)), UserInfo.class);
    }

    private static UserInfo bindPhone(String token, String mobile) throws Exception {
        // Same code request as phoneUser, then bindmob ties the mobile to the account of the given
        // token.
        post("user/mob_verify", "mobile", mobile);
        return new Gson().fromJson(post("user/bindmob", "token", token, "mobile", mobile, "code",
                server.lastSmsCode(mobile)), UserInfo.class);
    }

    @Test
    public void olderWechatLoginNewUserBindsPhoneReturningUserIsStored() throws Exception {
        // A first login as "alice" makes a new account, so the screen starts BindMobileActivity
        // instead of finishing. The start follows a server reply, hence the wait.
        com.platform.dai.activitys.LoginActivity first = olderWechatLogin("alice");
        waitFor(() -> shadowOf(first).peekNextStartedActivity() != null);
        Intent bind = shadowOf(first).getNextStartedActivity();
        assertEquals(com.platform.dai.activitys.BindMobileActivity.class.getName(),
                bind.getComponent().getClassName());
        UserInfo alice = (UserInfo) bind.getSerializableExtra("userInfo");
        assertEquals(2, alice.getData().getStatus());
        assertEquals("微信用户1", alice.getData().getName());
        // After the login the cached WeChat profile holds nothing.
        assertEquals("", AppCache.getInstance().getValue("wxuserinfo"));
        UserInfo bound = bindPhone(alice.getData().getToken(), "13800000021");
        // Hands the bound user back under result code 1003, which the login screen passes on as
        // its own result.
        shadowOf(first).receiveResult(bind, 1003, new Intent().putExtra("userInfo", bound));
        assertEquals(1003, shadowOf(first).getResultCode());

        // The same WeChat account now has a mobile, so the second login finishes straight away and
        // stores the user with that mobile.
        com.platform.dai.activitys.LoginActivity again = olderWechatLogin("alice");
        waitFor(again::isFinishing);
        assertEquals(1003, shadowOf(again).getResultCode());
        UserInfo stored = UserManager.getInstance().getUserInfo();
        assertEquals(alice.getData().getUid(), stored.getUid());
        assertEquals("13800000021", stored.getMobile());
        assertTrue(broadcastSent("userinfo"));
    }

    @Test
    public void olderWechatLoginRefusedInWeChatOrByServer() throws Exception {
        // When WeChat refuses, the screen neither finishes nor starts anything, even after the
        // main looper has run all pending work.
        com.platform.dai.activitys.LoginActivity refused = olderWechatLogin(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(refused.isFinishing());
        assertNull(shadowOf(refused).peekNextStartedActivity());

        // A cached profile with an empty openid is posted when a new LoginActivity is set up; the
        // server refuses it, so only the 登录失败 toast appears and no user is stored.
        AppCache.getInstance().setValue("wxuserinfo", "{\"nickname\":\"x\",\"headimgurl\":\"\",\"openid\":\"\"}");
        com.platform.dai.activitys.LoginActivity login =
                Robolectric.setupActivity(com.platform.dai.activitys.LoginActivity.class);
        waitFor(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(UserManager.getInstance().getUserInfo());
    }

    @Test
    public void newerWechatLogin() throws Exception {
        com.platform.dai.user.ui.LoginActivity login =
                Robolectric.setupActivity(com.platform.dai.user.ui.LoginActivity.class);
        // One round on the newer screen is enough: it finishes with 1003 and carries the stored
        // user in its userInfo extra.
        login.findViewById(R.id.wechat_login_layout).performClick();
        weChat("carol");
        waitFor(login::isFinishing);
        assertEquals(1003, shadowOf(login).getResultCode());
        UserInfo user = (UserInfo) shadowOf(login).getResultIntent().getSerializableExtra("userInfo");
        assertEquals(user.getUid(), UserManager.getInstance().getUserInfo().getUid());
        assertTrue(broadcastSent("userinfo"));
        assertEquals("", AppCache.getInstance().getValue("wxuserinfo"));
    }

    @Test
    public void newerWechatLoginRefusedKeepsTheScreen() throws Exception {
        com.platform.dai.user.ui.LoginActivity login =
                Robolectric.setupActivity(com.platform.dai.user.ui.LoginActivity.class);
        login.findViewById(R.id.wechat_login_layout).performClick();
        weChat(null);
        // Runs any work the refusal posted before checking that the screen is still open.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(login.isFinishing());
        assertNull(UserManager.getInstance().getUserInfo());
    }

    @Test
    public void olderPhoneLoginWithStatus1BindsWeChat() throws Exception {
        // With WeChat required, a correct phone login stores no user yet and starts a WeChat
        // request instead (checked below).
        server.setWechatRequired(true);
        ActivityController<com.platform.dai.activitys.MobileUserLoginActivity> controller =
                Robolectric.buildActivity(com.platform.dai.activitys.MobileUserLoginActivity.class).setup();
        com.platform.dai.activitys.MobileUserLoginActivity screen = controller.get();
        ((EditText) screen.findViewById(R.id.edit_mobile_code)).setText("13800000031");
        screen.findViewById(R.id.tv_verification_code).performClick();
        // Tapping the code button makes the server send a code; the test waits until one is
        // recorded before typing it.
        waitFor(() -> server.lastSmsCode("13800000031") != null);
        ((EditText) screen.findViewById(R.id.edit_verification_code)).setText(server.lastSmsCode("13800000031"));
        screen.findViewById(R.id.rl_mobile_login).performClick();
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        assertNull(UserManager.getInstance().getUserInfo());
        controller.pause();
        weChat("erin");
        controller.resume();
        waitFor(screen::isFinishing);
        assertEquals(1003, shadowOf(screen).getResultCode());
        UserInfo stored = UserManager.getInstance().getUserInfo();
        assertEquals(0, stored.getStatus());
        assertEquals("13800000031", stored.getMobile());
        // The server's own user/info reply shows that the binding reached it, not only the local
        // copy.
        assertTrue(post("user/info", "token", stored.getToken()).contains("\"wechat\":\"1\""));
    }

    @Test
    public void newerProfileBindsWeChatThroughShareHelper() throws Exception {
        // The phone account is put into UserManager directly. The screen shows 用户 plus the
        // mobile's last four digits, so 13800000041 gives 用户0041.
        UserManager.getInstance().setUserInfo(phoneUser("13800000041").getData());
        com.platform.dai.user.ui.UserInfoActivity screen =
                Robolectric.setupActivity(com.platform.dai.user.ui.UserInfoActivity.class);
        waitFor(() -> text(screen, R.id.name_text).equals("用户0041"));
        assertEquals("未绑定", text(screen, R.id.wechat_status_text));
        screen.findViewById(R.id.wechat_status_text).performClick();
        // A refused authorisation shows the 微信授权失败 dialog and keeps the screen, so the next click
        // starts a new round.
        weChat(null);
        assertEquals("微信授权失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        screen.findViewById(R.id.wechat_status_text).performClick();
        weChat("gina");
        waitFor(() -> text(screen, R.id.wechat_status_text).equals("已绑定"));
        // Binding replaces the phone-derived name with the WeChat name on screen and in the stored
        // user.
        assertEquals("微信用户1", text(screen, R.id.name_text));
        assertEquals("微信用户1", UserManager.getInstance().getUserInfo().getName());
        assertTrue(broadcastSent("userinfo"));
    }

    @Test
    public void olderProfileShowsTheStoredUser() throws Exception {
        server.setWechatRequired(true);
        // wx_login is posted directly, which gives an account that has WeChat but no mobile.
        UserInfo wx = new Gson().fromJson(post("user/wx_login", "name", "小红", "head_img", "",
                "wechat", "openid-red"), UserInfo.class);
        UserManager.getInstance().setUserInfo(wx.getData());
        Activity screen = Robolectric.setupActivity(com.platform.dai.activitys.UserInfoActivity.class);
        assertEquals("小红", text(screen, R.id.tv_userinfo_name));
        assertEquals("未绑定", text(screen, R.id.tv_userinfo_mobile));
        assertEquals("已绑定", text(screen, R.id.tv_userinfo_wachat));
        assertEquals(wx.getData().getInv_code(), text(screen, R.id.tv_userinfo_yaoqing_code));

        // The older profile screen is set up again with the new stored user, since the first
        // instance still shows 小红's fields.
        UserManager.getInstance().setUserInfo(phoneUser("13800000051").getData());
        screen = Robolectric.setupActivity(com.platform.dai.activitys.UserInfoActivity.class);
        assertEquals("用户0051", text(screen, R.id.tv_userinfo_name));
        assertEquals("13800000051", text(screen, R.id.tv_userinfo_mobile));
        assertEquals("未绑定", text(screen, R.id.tv_userinfo_wachat));
    }

    @Test
    public void newerProfileShowsFlagsAndBindsPhone() throws Exception {
        UserManager.getInstance().setUserInfo(phoneUser("13800000061").getData());
        com.platform.dai.user.ui.UserInfoActivity phone =
                Robolectric.setupActivity(com.platform.dai.user.ui.UserInfoActivity.class);
        waitFor(() -> text(phone, R.id.name_text).equals("用户0061"));
        assertEquals("已绑定", text(phone, R.id.mobile_status_text));
        assertEquals("未绑定", text(phone, R.id.wechat_status_text));

        UserInfo wx = new Gson().fromJson(post("user/wx_login", "name", "小明", "head_img", "",
                "wechat", "openid-ming"), UserInfo.class);
        UserManager.getInstance().setUserInfo(wx.getData());
        com.platform.dai.user.ui.UserInfoActivity screen =
                Robolectric.setupActivity(com.platform.dai.user.ui.UserInfoActivity.class);
        waitFor(() -> text(screen, R.id.name_text).equals("小明"));
        assertEquals("未绑定", text(screen, R.id.mobile_status_text));
        assertEquals("已绑定", text(screen, R.id.wechat_status_text));
        assertEquals(wx.getData().getInv_code(), text(screen, R.id.invite_code_text));
        // On a WeChat-only account, tapping the mobile status opens BindMobileActivity. The result
        // carries no user, so the screen must fetch the account again from the server before it
        // shows 已绑定.
        screen.findViewById(R.id.mobile_status_text).performClick();
        Intent bind = shadowOf(screen).getNextStartedActivity();
        assertEquals(com.platform.dai.user.ui.BindMobileActivity.class.getName(),
                bind.getComponent().getClassName());
        bindPhone(wx.getData().getToken(), "13800000062");
        shadowOf(screen).receiveResult(bind, 1003, new Intent());
        waitFor(() -> text(screen, R.id.mobile_status_text).equals("已绑定"));
    }
}
