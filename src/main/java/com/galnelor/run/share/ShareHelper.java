/*
 * Starts a WeChat sign-in request and turns WeChat's answer into a server call. wechatLogin and
 * authorize set the static login flag, then sendAuth stores the calling screen as listener and
 * stamps a transaction id that isOwnRequest later matches against WeChat's answer. onWechatProfile
 * and onWechatFailed must come after a sendAuth, because both use that stored listener and clear
 * the id. The login flag chooses between the wechatLogin and bindWechat calls, and ShareManager's
 * sharing flag is raised before each request.
 */
package com.galnelor.run.share;

import android.app.Activity;

import com.galnelor.run.network.HttpCallback;
import com.galnelor.run.network.HttpManager;
import com.platform.dai.entity.UserInfo;
import com.platform.dai.user.UserManager;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * WeChat sign-in for the newer screens: sends the auth request; the callback screen hands the
 * WeChat profile back here, which logs in (user/wx_login) or binds WeChat to the logged-in user
 * (user/bindwx), keeps the user in UserManager and tells the listener.
 */
public class ShareHelper {
    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String WX_APP_SECRET = "YOUR_WECHAT_APP_SECRET";

    /**
     * The screen of the latest request; each sendAuth replaces it, so only the most recent screen
     * hears the result.
     */
    private static ShareListener listener;
    /**
     * Set before every request and read in onWechatProfile: true logs in, false binds to the
     * current user.
     */
    private static boolean login;
    /**
     * Id of the pending request, or null when none is pending or it has been answered.
     */
    private static String transaction;

    public static <T extends Activity & ShareListener> void wechatLogin(T activity) {
        login = true;
        sendAuth(activity);
    }

    public static <T extends Activity & ShareListener> void authorize(int platform, T activity) {
        login = false;
        sendAuth(activity);
    }

    private static <T extends Activity & ShareListener> void sendAuth(T activity) {
        listener = activity;
        IWXAPI api = WXAPIFactory.createWXAPI(activity, WX_APP_ID, false);
        api.registerApp(WX_APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        // The id is "auth" plus the current milliseconds, set on the request and kept here so
        // isOwnRequest can match an answer carrying the same id.
        req.transaction = transaction = "auth" + System.currentTimeMillis();
        // Raised before sendReq so the trip into WeChat is not taken for a return from the
        // background.
        ShareManager.getInstance().setSharing(true);
        // If sendReq returns false, nothing went out, so the id and the sharing flag are reset and
        // the listener fails at once.
        if (!api.sendReq(req)) {
            transaction = null;
            ShareManager.getInstance().setSharing(false);
            listener.onFailed("微信未安装");
        }
    }

    /** Whether WeChat's answer is to a request sent here (the older screens send their own). */
    public static boolean isOwnRequest(String answerTransaction) {
        // A null answer id, or no pending request (transaction null), gives false.
        return answerTransaction != null && answerTransaction.equals(transaction);
    }

    public static void onWechatProfile(String nickname, String headimgurl, String openid) {
        // Cleared first, so a repeated answer no longer counts as this helper's own.
        transaction = null;
        Map<String, String> fields = new HashMap<>();
        fields.put("name", nickname);
        fields.put("head_img", headimgurl);
        fields.put("wechat", openid);
        fields.put("os", "android");
        HttpCallback<UserInfo> callback = new HttpCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                // The user is stored before the listener hears of success, so the screen can read
                // it there.
                UserManager.getInstance().setUserInfo(userInfo);
                listener.onSuccess();
            }

            @Override
            public void onFailure(String error) {
                listener.onFailed(error);
            }
        };
        HttpManager http = HttpManager.getInstance();
        // Both calls share the same fields and callback; only the endpoint depends on login.
        http.enqueue(login ? http.getApi().wechatLogin(fields) : http.getApi().bindWechat(fields), callback);
    }

    public static void onWechatFailed(String msg) {
        transaction = null;
        listener.onFailed(msg);
    }
}
