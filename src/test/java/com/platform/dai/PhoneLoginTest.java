/*
 * Exercises phone-number login, binding a phone to a WeChat user and entering an invite code, on
 * both the older activitys screens and the newer user.ui screens, by typing into fields and
 * clicking views under Robolectric. Each flow asks the shared test server to send an SMS code,
 * reads back the code the server recorded for that number and types it in, so no code is
 * hardcoded. Outcomes are checked in three places: the activity's result code and its "userInfo"
 * extra, the UserManager singleton, and AppCache or the broadcasts the application has sent.
 * olderLogin chains the older LoginActivity into its phone screen and hands the result back by
 * hand, and later tests reuse it to get a logged-in phone user.
 */
package com.platform.dai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.platform.dai.entity.UserInfo;
import com.platform.dai.user.UserManager;
import com.platform.dai.utils.AppCache;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Phone login, phone binding and invite code, on the older and the newer screens. */
public class PhoneLoginTest extends AppTest {

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Looks through every broadcast the Robolectric application has recorded, not only those from
     * the latest step, so true only shows the action was sent at some point during the test.
     */
    private static boolean broadcastSent(String action) {
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    /** Logs in through the older screens and gives the user LoginActivity hands back. */
    private UserInfo olderLogin(String mobile) throws Exception {
        com.platform.dai.activitys.LoginActivity login =
                Robolectric.setupActivity(com.platform.dai.activitys.LoginActivity.class);
        click(login, com.galnelor.run.R.id.rl_mobile_login);
        // LoginActivity starts the phone screen for a result; its intent is taken back so the
        // phone screen is built from that same intent and the result can later be matched to that
        // request.
        Intent started = shadowOf(login).getNextStartedActivityForResult().intent;
        final com.platform.dai.activitys.MobileUserLoginActivity screen = Robolectric.buildActivity(
                com.platform.dai.activitys.MobileUserLoginActivity.class, started).setup().get();
        type(screen, R.id.edit_mobile_code, mobile);
        click(screen, R.id.tv_verification_code);
        // Typing the code has to wait for two things: the server has recorded a code for this
        // number, and the screen has made its countdown view visible.
        waitFor(() -> server.lastSmsCode(mobile) != null
                && screen.findViewById(R.id.btn_verification_code).getVisibility() == View.VISIBLE);
        type(screen, R.id.edit_verification_code, server.lastSmsCode(mobile));
        click(screen, R.id.rl_mobile_login);
        // Robolectric does not route a finishing activity's result to its caller, so the code and
        // intent are passed to LoginActivity with receiveResult, which must then finish with the
        // same code 1003 and its own "userInfo" extra.
        waitFor(screen::isFinishing);
        assertEquals(1003, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        shadowOf(login).receiveResult(started, 1003, result);
        assertTrue(login.isFinishing());
        assertEquals(1003, shadowOf(login).getResultCode());
        return (UserInfo) shadowOf(login).getResultIntent().getSerializableExtra("userInfo");
    }

    @Test
    public void olderPhoneLoginStoresTheUserForBothGenerations() throws Exception {
        UserInfo first = olderLogin("13800000001");
        assertEquals("13800000001", first.getData().getMobile());
        assertTrue(broadcastSent("userinfo"));
        // The two stores keep different shapes: UserManager holds the inner data object, whose
        // token and status are read directly, while AppCache keeps the whole response as JSON
        // under "userinfo", where the mobile sits under data.
        UserInfo stored = UserManager.getInstance().getUserInfo();
        assertEquals(first.getData().getToken(), stored.getToken());
        assertEquals(0, stored.getStatus());
        assertEquals("13800000001", new Gson().fromJson(AppCache.getInstance().getValue("userinfo"),
                UserInfo.class).getData().getMobile());
    }

    @Test
    public void olderLoginRulesEmptyPhoneWrongCodeAndClear() throws Exception {
        final com.platform.dai.activitys.MobileUserLoginActivity screen =
                Robolectric.setupActivity(com.platform.dai.activitys.MobileUserLoginActivity.class);
        // With the number field empty, the send button only shows a toast, and the server records
        // no code for an empty number.
        click(screen, R.id.tv_verification_code);
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastSmsCode(""));

        type(screen, R.id.edit_mobile_code, "13800000003");
        click(screen, R.id.tv_verification_code);
        waitFor(() -> server.lastSmsCode("13800000003") != null);
        String code = server.lastSmsCode("13800000003");
        // The typed code is always different from the real one: if the server sent "000000" the
        // test types "111111", otherwise "000000", so login fails with an error toast and the
        // screen stays open.
        type(screen, R.id.edit_verification_code, code.equals("000000") ? "111111" : "000000");
        click(screen, R.id.rl_mobile_login);
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!screen.isFinishing());

        // The close icon beside the number clears the number field.
        click(screen, R.id.iv_login_close_edit);
        assertEquals("", ((EditText) screen.findViewById(R.id.edit_mobile_code)).getText().toString());
    }

    @Test
    public void olderCountdownRunsSixtySecondsThenResets() throws Exception {
        final com.platform.dai.activitys.MobileUserLoginActivity screen =
                Robolectric.setupActivity(com.platform.dai.activitys.MobileUserLoginActivity.class);
        type(screen, R.id.edit_mobile_code, "13800000004");
        click(screen, R.id.tv_verification_code);
        final TextView countdown = screen.findViewById(R.id.btn_verification_code);
        waitFor(() -> countdown.getVisibility() == View.VISIBLE);
        // The main looper's clock is moved forward 30 seconds; both 30s and 31s are accepted, so
        // the check does not depend on whether the tick at exactly 30 seconds has already updated
        // the text.
        shadowOf(screen.getMainLooper()).idleFor(java.time.Duration.ofSeconds(30));
        assertTrue(countdown.getText().toString().matches("3[01]s"));
        // Another 31 seconds brings the total to 61, past the 60-second countdown, after which the
        // countdown view is gone and the send button is visible again.
        shadowOf(screen.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31));
        assertEquals(View.GONE, countdown.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_verification_code).getVisibility());
    }

    @Test
    public void newerPhoneLogin() throws Exception {
        final com.platform.dai.user.ui.MobileUserLoginActivity screen =
                Robolectric.setupActivity(com.platform.dai.user.ui.MobileUserLoginActivity.class);
        click(screen, R.id.login_text);
        click(screen, R.id.phone_login_layout);
        // On this screen an empty number is reported in an alert dialog rather than a toast.
        assertEquals("请输入手机号", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        type(screen, R.id.mobile_input, "13900000001");
        click(screen, R.id.send_code_btn);
        waitFor(() -> server.lastSmsCode("13900000001") != null);
        type(screen, R.id.code_input, server.lastSmsCode("13900000001"));
        click(screen, R.id.phone_login_layout);
        waitFor(screen::isFinishing);
        // The two stores are shaped the other way round from the older screen: the result's
        // "userInfo" carries mobile and token at the top level, while UserManager's copy keeps
        // them under data; the token is also cached on its own under "token".
        assertEquals(1003, shadowOf(screen).getResultCode());
        UserInfo user = (UserInfo) shadowOf(screen).getResultIntent().getSerializableExtra("userInfo");
        assertEquals("13900000001", user.getMobile());
        assertEquals("13900000001", UserManager.getInstance().getUserInfo().getData().getMobile());
        assertEquals(user.getToken(), AppCache.getInstance().getValue("token"));
        assertTrue(broadcastSent("userinfo"));
    }

    @Test
    public void newerLoginScreenHandsThePhoneLoginOn() {
        com.platform.dai.user.ui.LoginActivity login =
                Robolectric.setupActivity(com.platform.dai.user.ui.LoginActivity.class);
        click(login, R.id.phone_login_layout);
        Intent started = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(com.platform.dai.user.ui.MobileUserLoginActivity.class.getName(),
                started.getComponent().getClassName());
        // The result handed back is an empty UserInfo, so this test only checks that the code 1003
        // is passed on and the screen finishes, not what the user contains.
        Intent result = new Intent().putExtra("userInfo", new UserInfo());
        shadowOf(login).receiveResult(started, 1003, result);
        assertEquals(1003, shadowOf(login).getResultCode());
        assertTrue(login.isFinishing());
    }

    private UserInfo wechatUser(String openid) throws Exception {
        // Logs in through the server's WeChat endpoint directly, with no screen, and parses the
        // reply as a UserInfo whose fields sit under data.
        return new Gson().fromJson(post("user/wx_login", "name", "微信" + openid, "head_img", "",
                "wechat", openid), UserInfo.class);
    }

    @Test
    public void olderBindPhoneReturnsTheBoundUser() throws Exception {
        UserInfo wx = wechatUser("openid-older");
        // A fresh WeChat user comes back with status 2; after binding, the same uid comes back
        // with status 0.
        assertEquals(2, wx.getData().getStatus());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(),
                com.platform.dai.activitys.BindMobileActivity.class).putExtra("userInfo", wx);
        final com.platform.dai.activitys.BindMobileActivity screen = Robolectric.buildActivity(
                com.platform.dai.activitys.BindMobileActivity.class, intent).setup().get();
        type(screen, R.id.edit_mobile_code, "13700000001");
        click(screen, R.id.tv_verification_code);
        waitFor(() -> server.lastSmsCode("13700000001") != null);
        type(screen, R.id.edit_verification_code, server.lastSmsCode("13700000001"));
        click(screen, R.id.rl_next_bind);
        waitFor(screen::isFinishing);
        assertEquals(1003, shadowOf(screen).getResultCode());
        UserInfo bound = (UserInfo) shadowOf(screen).getResultIntent().getSerializableExtra("userInfo");
        assertEquals("13700000001", bound.getData().getMobile());
        assertEquals(0, bound.getData().getStatus());
        // UserManager holds the inner data object here too, which is why uid is read from it
        // without getData.
        assertEquals(wx.getData().getUid(), UserManager.getInstance().getUserInfo().getUid());
    }

    @Test
    public void newerBindPhoneAndItsTitleBack() throws Exception {
        UserInfo wx = wechatUser("openid-newer");
        // This screen is set up with no intent extra, so the WeChat user is put into UserManager
        // before the screen is created.
        UserManager.getInstance().setUserInfo(wx.getData());
        final com.platform.dai.user.ui.BindMobileActivity screen =
                Robolectric.setupActivity(com.platform.dai.user.ui.BindMobileActivity.class);
        type(screen, R.id.edit_mobile_code, "13600000001");
        click(screen, R.id.tv_verification_code);
        waitFor(() -> server.lastSmsCode("13600000001") != null);
        type(screen, R.id.edit_verification_code, server.lastSmsCode("13600000001"));
        click(screen, R.id.submit_layout);
        waitFor(screen::isFinishing);
        assertEquals(1003, shadowOf(screen).getResultCode());
        assertEquals("13600000001", UserManager.getInstance().getUserInfo().getMobile());

        // A second screen with nothing typed: its back button, looked up in the com.galnelor.run
        // resources, finishes with code 1004 instead of 1003.
        com.platform.dai.user.ui.BindMobileActivity other =
                Robolectric.setupActivity(com.platform.dai.user.ui.BindMobileActivity.class);
        click(other, com.galnelor.run.R.id.back_btn);
        assertEquals(1004, shadowOf(other).getResultCode());
    }

    @Test
    public void inviteCodeOnBothScreens() throws Exception {
        // The inviter is a separate WeChat user whose invite code is read from the parsed data.
        UserInfo inviter = new Gson().fromJson(post("user/wx_login", "name", "A", "head_img", "",
                "wechat", "inviter"), UserInfo.class);
        // The older invite screen acts for the user currently in UserManager, so a phone user is
        // logged in first.
        olderLogin("13500000001");
        final com.platform.dai.activitys.InvitationCodeActivity older =
                Robolectric.setupActivity(com.platform.dai.activitys.InvitationCodeActivity.class);
        // Submitting with an empty field gives a toast and sends nothing; the unknown code
        // "nobody" then draws an error toast from the server.
        click(older, R.id.rl_upload_code);
        assertEquals("请填写邀请码", ShadowToast.getTextOfLatestToast());
        type(older, R.id.edt_invitation_code, "nobody");
        click(older, R.id.rl_upload_code);
        waitFor(() -> "邀请码不存在".equals(ShadowToast.getTextOfLatestToast()));
        type(older, R.id.edt_invitation_code, inviter.getData().getInv_code());
        click(older, R.id.rl_upload_code);
        waitFor(older::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());

        // A second phone user is logged in, so the newer screen starts from a user who has not
        // bound a code yet.
        olderLogin("13500000002");
        com.platform.dai.user.ui.InvitationCodeActivity newer =
                Robolectric.setupActivity(com.platform.dai.user.ui.InvitationCodeActivity.class);
        type(newer, R.id.edt_invitation_code, inviter.getData().getInv_code());
        click(newer, R.id.submit_code_btn);
        // An unknown code binds nothing: the answer says whether the screen's code was recorded.
        waitFor(() -> post("user/bindinv", "token", UserManager.getInstance().getUserInfo().getToken(),
                "invite_code", "nobody").contains("已填写过邀请码"));
    }
}
