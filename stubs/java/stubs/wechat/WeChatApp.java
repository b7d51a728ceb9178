// Stand-in for the WeChat app (package com.tencent.mm) answering a sign-in and receiving a shared
// message. The opensdk hands a request to WeChat as a started Intent; for a sign-in this takes that
// Intent, asks WeChat's sign-in service (the stand-in server's sns/authorize, under
// MyGlabal.wxApiUrl) for a one-time code for the WeChat account signed in on the phone, and answers
// the app's <package>.wxapi.WXEntryActivity with a SendAuth.Resp in the opensdk's own message format
// (MMessageActV2), as WeChat does; a shared message it reads back from the request.
package stubs.wechat;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.platform.dai.activitys.MyGlabal;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.json.JSONObject;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class WeChatApp {
    public static final String PACKAGE = "com.tencent.mm";

    private WeChatApp() {
    }

    /**
     * The user signed in to WeChat as {@code account} allows the sign-in the request asks for; with
     * a null account the user refuses it (ERR_AUTH_DENIED).
     */
    public static void answer(Context context, Intent request, String account) throws Exception {
        Bundle extras = extras(request, ConstantsAPI.COMMAND_SENDAUTH);
        SendAuth.Req req = new SendAuth.Req(extras);
        String appId = Uri.parse(extras.getString("_mmessage_content")).getQueryParameter("appid");
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.transaction = req.transaction;
        resp.state = req.state;
        if (account == null) {
            resp.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        } else {
            String url = Uri.parse(MyGlabal.wxApiUrl + "sns/authorize").buildUpon()
                    .appendQueryParameter("appid", appId).appendQueryParameter("scope", req.scope)
                    .appendQueryParameter("state", req.state).appendQueryParameter("account", account)
                    .build().toString();
            String body = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()
                    .body().string();
            resp.code = new JSONObject(body).getString("code");
        }
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = extras.getString("_mmessage_appPackage");
        args.content = "weixin://sendresp?appid=" + appId;
        args.bundle = bundle;
        MMessageActV2.send(new ContextWrapper(context) {
            @Override
            public String getPackageName() {
                return PACKAGE;
            }
        }, args);
    }

    /** The message and scene of a share request the app sent to WeChat. */
    public static SendMessageToWX.Req received(Intent request) {
        return new SendMessageToWX.Req(extras(request, ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX));
    }

    private static Bundle extras(Intent request, int command) {
        Bundle extras = request.getExtras();
        if (request.getComponent() == null || !PACKAGE.equals(request.getComponent().getPackageName())
                || extras.getInt("_wxapi_command_type") != command) {
            throw new IllegalArgumentException("not a WeChat request of type " + command + ": " + request);
        }
        return extras;
    }
}
