/*
 * Drives SettingActivity under Robolectric against the test server in three cases. A logged-in
 * user opens the profile and about screens, flips the remind icon twice and logs out through a
 * confirmation dialog. A logged-out user is sent to login instead. A session already ended on the
 * server is refused and the local user is kept. The login helper runs the same SMS verify and
 * login calls a client makes, and clickText finds the dialog button through find. Each test that
 * needs a user calls login before setupActivity, so the screen is built with that user already in
 * UserManager.
 */
package com.platform.dai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.platform.dai.activitys.LoginActivity;
import com.platform.dai.activitys.MyGlabal;
import com.platform.dai.activitys.SettingActivity;
import com.platform.dai.activitys.UserInfoActivity;
import com.platform.dai.activitys.WebViewObjActivity;
import com.platform.dai.entity.UserInfo;
import com.platform.dai.user.UserManager;
import com.platform.dai.utils.AppCache;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings: version, profile and about rows, remind toggle, logout. */
public class SettingTest extends AppTest {

    /** Logs the mobile in as another client would and stores the user as the app does. */
    static UserInfo login(String mobile) throws Exception {
        // The verify call makes the server issue an SMS code, which server.lastSmsCode reads back
        // for the login request.
        post("user/mob_verify", "mobile", mobile);
        UserInfo user = new Gson().fromJson(post("user/mob_login", "mobile", mobile,
                "code", server.lastSmsCode(mobile)), UserInfo.class);
        // The parsed user is put into UserManager as the app's own login would, so screens built
        // afterwards see a logged-in user.
        UserManager.getInstance().setUserInfo(user);
        return user;
    }

    /** Clicks the view showing the text in the latest dialog. */
    static void clickText(String text) {
        // Only the most recent dialog is searched, so this must follow the click that opens it.
        // The isShowing check fails at once if that dialog is already gone.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View view = find(dialog.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        view.performClick();
    }

    /**
     * Depth-first search in child index order that returns the first TextView whose text equals
     * the given string, or null if none matches. contentEquals compares against any CharSequence,
     * so styled text matches too.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Returns the resource id the remind icon's background was created from, which is how the on
     * and off images are told apart.
     */
    private static int remindIcon(SettingActivity screen) {
        return shadowOf(screen.findViewById(com.galnelor.run.R.id.iv_setting_remind).getBackground()).getCreatedFromResId();
    }

    @Test
    public void settingsOpensProfileAndAboutTogglesRemindAndLogsOut() throws Exception {
        UserInfo user = login("13800000101");
        // A wxuserinfo value is stored only so the test can check that logout clears it.
        AppCache.getInstance().setValue("wxuserinfo", "{\"openid\":\"o1\"}");
        SettingActivity screen = Robolectric.setupActivity(SettingActivity.class);
        assertEquals("1.0", ((TextView) screen.findViewById(com.galnelor.run.R.id.tv_setting_check_update_info)).getText().toString());

        screen.findViewById(com.galnelor.run.R.id.rl_setting_userInfo).performClick();
        // getNextStartedActivity removes the intent it returns, so each click's started screen is
        // read exactly once.
        assertEquals(UserInfoActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(com.galnelor.run.R.id.rl_setting_about_me).performClick();
        Intent about = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewObjActivity.class.getName(), about.getComponent().getClassName());
        assertEquals(MyGlabal.aboutMeUrl, about.getStringExtra("url"));
        assertEquals("关于我们", about.getStringExtra("titleName"));

        // The first click switches the icon to remind_close and the second back to remind_start.
        screen.findViewById(com.galnelor.run.R.id.rl_setting_remind).performClick();
        assertEquals(com.galnelor.run.R.mipmap.remind_close, remindIcon(screen));
        screen.findViewById(com.galnelor.run.R.id.rl_setting_remind).performClick();
        assertEquals(com.galnelor.run.R.mipmap.remind_start, remindIcon(screen));

        assertTrue(screen.findViewById(com.galnelor.run.R.id.rl_exit_login).isClickable());
        screen.findViewById(com.galnelor.run.R.id.rl_exit_login).performClick();
        // Confirming in the dialog sends the logout request, whose reply arrives asynchronously;
        // waitFor holds until the screen finishes.
        clickText("退出");
        waitFor(screen::isFinishing);
        assertNull(UserManager.getInstance().getUserInfo());
        assertEquals("", AppCache.getInstance().getValue("wxuserinfo"));
        assertEquals("userinfo", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
        // The old token must now be refused: a non-zero code shows the server ended the session,
        // not only the app.
        JSONObject info = new JSONObject(post("user/info", "token", user.getData().getToken()));
        assertTrue(info.getInt("code") != 0);
    }

    @Test
    public void loggedOutSettingsOpensLoginAndCannotLogOut() {
        SettingActivity screen = Robolectric.setupActivity(SettingActivity.class);
        // Without a stored user the logout row is not clickable, and the profile row leads to
        // login.
        assertFalse(screen.findViewById(com.galnelor.run.R.id.rl_exit_login).isClickable());
        screen.findViewById(com.galnelor.run.R.id.rl_setting_userInfo).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutRefusedByTheServerIsShownAndKeepsTheUser() throws Exception {
        UserInfo user = login("13800000102");
        // Signing out on the server first makes the screen's own logout request fail, which drives
        // the refusal path.
        post("user/signout", "token", user.getData().getToken());
        SettingActivity screen = Robolectric.setupActivity(SettingActivity.class);
        screen.findViewById(com.galnelor.run.R.id.rl_exit_login).performClick();
        clickText("退出");
        // The refusal is shown as a toast, the screen stays open and the same uid remains in
        // UserManager.
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertEquals(user.getData().getUid(), UserManager.getInstance().getUserInfo().getUid());
    }
}
