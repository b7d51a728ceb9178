/*
 * Opens each web screen with a user signed in through user/wx_login and checks the screen's first
 * URL and its title. It then plays the page finish by calling the screen's
 * WebViewClient.onPageFinished directly. The last loaded URL shows which script, if any, the
 * screen ran in answer. setDeviceID builds the expected script in the same form as
 * UrlBuilder.getUserInfoUrl. The JS bridges are reached through the object each screen registers
 * as "android".
 */
package com.platform.dai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;

import com.galnelor.run.base.BaseActivity;
import com.google.gson.Gson;
import com.platform.dai.activitys.CustomerServiceAvtivity;
import com.platform.dai.activitys.InvitationFriendsActivity;
import com.platform.dai.activitys.MyGlabal;
import com.platform.dai.activitys.WalletActivity;
import com.platform.dai.activitys.WithdrawalHistoryActivity;
import com.platform.dai.entity.UserInfo;
import com.platform.dai.user.UserManager;
import com.platform.dai.utils.PhoneInfoUtils_a;
import com.platform.dai.webview.javascript.InvitationJsInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The H5 screens: wallet, customer service, invite friends, withdrawal, and the invite page's bridge. */
public class H5ScreensTest extends AppTest {

    /**
     * The openid is used as both the name and the WeChat id, so each test's user is a different
     * user on the server.
     */
    private static UserInfo login(String openid) throws Exception {
        UserInfo user = new Gson().fromJson(post("user/wx_login", "name", openid, "head_img", "",
                "wechat", openid), UserInfo.class);
        UserManager.getInstance().setUserInfo(user);
        return user;
    }

    private static WebView web(BaseActivity screen, int id) {
        return screen.findViewById(id);
    }

    /** Opens the screen, checks its page and title, finishes the page load and gives the script it ran. */
    private static String load(Class<? extends BaseActivity> type, int webId, String url, String title) {
        // setupActivity takes the screen to resumed, so its page URL has already been loaded when
        // the checks run.
        BaseActivity screen = Robolectric.setupActivity(type);
        WebView web = web(screen, webId);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals(title, screen.titleView.getText().toString());
        // Page loads do not finish by themselves under Robolectric, so the test calls the screen's
        // WebViewClient with the page's own URL.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        shadowOf(screen.getMainLooper()).idle();
        // Whatever the screen loaded in answer to the finish; if it loaded nothing, this is still
        // the page URL.
        String script = shadowOf(web).getLastLoadedUrl();
        // The shadow web view cannot go back unless told so, so the back button must close the
        // screen.
        screen.backButton.performClick();
        assertTrue(screen.isFinishing());
        return script;
    }

    private static String setDeviceID(UserInfo user) {
        // Device id, uid, token and invite code, each in single quotes and separated by commas.
        return "javascript:setDeviceID('" + PhoneInfoUtils_a.getIMEI(RuntimeEnvironment.getApplication())
                + "','" + user.getUid() + "','" + user.getToken() + "','" + user.getInv_code() + "')";
    }

    @Test
    public void walletInviteAndWithdrawalPagesAreToldTheUser() throws Exception {
        UserInfo user = login("wx-h5-a");
        // The wallet, invite and withdrawal screens each pass the signed-in user to their page
        // once it finishes.
        assertEquals(setDeviceID(user), load(WalletActivity.class, R.id.wb_wallet_web, MyGlabal.wallet, "我的钱包"));
        assertEquals(setDeviceID(user), load(InvitationFriendsActivity.class, R.id.web_view_obj,
                MyGlabal.invitationurl, "邀请好友"));
        assertEquals(setDeviceID(user), load(WithdrawalHistoryActivity.class, R.id.web_view_obj,
                MyGlabal.cash, "立即提现"));
        // After logout, the withdrawal screen runs no script after the finish, so its last URL
        // stays MyGlabal.cash.
        UserManager.getInstance().logout();
        assertEquals(MyGlabal.cash, load(WithdrawalHistoryActivity.class, R.id.web_view_obj, MyGlabal.cash, "立即提现"));
    }

    @Test
    public void walletAndInvitePagesTellTheUserOnlyToTheAppsOwnPages() throws Exception {
        login("wx-h5-e");
        for (BaseActivity screen : new BaseActivity[] {Robolectric.setupActivity(WalletActivity.class),
                Robolectric.setupActivity(InvitationFriendsActivity.class)}) {
            WebView web = web(screen, screen instanceof WalletActivity ? R.id.wb_wallet_web : R.id.web_view_obj);
            String page = shadowOf(web).getLastLoadedUrl();
            // The finish is reported for a URL outside the app's pages; the last loaded URL must
            // stay the screen's own page, so that page's script is not called for it.
            shadowOf(web).getWebViewClient().onPageFinished(web, "https://elsewhere.example/");
            shadowOf(screen.getMainLooper()).idle();
            assertEquals(page, shadowOf(web).getLastLoadedUrl());
        }
    }

    @Test
    public void customerServicePage() {
        // The customer service screen runs no script after its page finishes; the last URL is the
        // page itself.
        assertEquals(MyGlabal.customer, load(CustomerServiceAvtivity.class, R.id.web_customer_service,
                MyGlabal.customer, "我的客服"));
    }

    @Test
    public void walletEventReportAndBackInThePage() throws Exception {
        login("wx-h5-c");
        WalletActivity wallet = Robolectric.setupActivity(WalletActivity.class);
        WebView web = web(wallet, R.id.wb_wallet_web);
        ((WalletActivity.Js3JavaInterface) shadowOf(web).getJavascriptInterface("android")).eventReport("tixian");
        // The eventReport call above only has to return without an exception; then, with the web
        // view able to go back, the back button calls goBack once and the wallet stays open.
        shadowOf(web).setCanGoBack(true);
        wallet.backButton.performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertTrue(!wallet.isFinishing());
    }

    @Test
    public void invitationBridgeHidesShowsAndColoursTheTitleBar() throws Exception {
        login("wx-h5-d");
        InvitationFriendsActivity screen = Robolectric.setupActivity(InvitationFriendsActivity.class);
        InvitationJsInterface bridge = (InvitationJsInterface) shadowOf(web(screen, R.id.web_view_obj))
                .getJavascriptInterface("android");
        bridge.closeTitle();
        assertEquals(View.GONE, screen.topBarLayout.getVisibility());
        bridge.openTitle();
        assertEquals(View.VISIBLE, screen.topBarLayout.getVisibility());
        // onSetTitleBg takes the page URL and a colour string; the bar gets that colour and the
        // title text turns white.
        bridge.onSetTitleBg(MyGlabal.invitationurl, "#FF8800");
        assertEquals(Color.parseColor("#FF8800"), ((ColorDrawable) screen.topBarLayout.getBackground()).getColor());
        assertEquals(Color.WHITE, screen.titleView.getCurrentTextColor());
        // An empty colour leaves the previous colour in place.
        bridge.onSetTitleBg(MyGlabal.invitationurl, "");
        assertEquals(Color.parseColor("#FF8800"), ((ColorDrawable) screen.topBarLayout.getBackground()).getColor());
    }
}
