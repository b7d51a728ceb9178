package com.galnelor.run.share;

import android.app.Activity;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat sign-in for the newer screens: sends the auth request; the callback screen hands the
 * answer on to the listener kept here.
 */
public class ShareHelper {
    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    public static final int PLATFORM_WECHAT = 4;

    private static ShareListener listener;
    private static boolean login;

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
        ShareManager.getInstance().setSharing(true);
        if (!api.sendReq(req)) {
            ShareManager.getInstance().setSharing(false);
            listener.onFailed("微信未安装");
        }
    }
}
