/*
 * Finishes a WeChat sign-in that WeChat hands back to this screen, and closes the screen in every
 * other case. onCreate and onNewIntent pass the Intent to IWXAPI.handleIntent, which calls onReq
 * or onResp. For a successful SendAuth.Resp, onResp swaps the code for a token with an
 * asynchronous OkHttp call, then fetches the profile with a blocking call on that callback thread.
 * The result goes back to the main thread through handOn or failed. The field own is written in
 * onResp and read later on the UI thread, so it decides where both success and failure are
 * reported.
 */
package com.platform.dai.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galnelor.run.share.ShareHelper;
import com.platform.dai.activitys.MyGlabal;
import com.platform.dai.utils.AppCache;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The screen WeChat answers to. A sign-in's code buys the WeChat profile (nickname, headimgurl,
 * openid), which goes to ShareHelper when it sent the request, else to AppCache "wxuserinfo" for
 * the older screens' onResume.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * A single client serves both calls; the profile call runs synchronously inside the token
     * call's callback, not on the main thread.
     */
    private final OkHttpClient client = new OkHttpClient();
    private IWXAPI api;
    /**
     * Set again on every response; handOn and failed read it later, so a false value sends the
     * profile to AppCache and keeps a failure silent.
     */
    private boolean own;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, ShareHelper.WX_APP_ID, false);
        // When handleIntent returns false, no callback will call finish, so the screen closes here
        // instead of staying open blank.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest Intent from now on.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are not served; the screen just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Worked out before the error check, so that failed() also knows whether ShareHelper is
        // waiting for this answer.
        own = ShareHelper.isOwnRequest(resp.transaction);
        // A declined or cancelled sign-in, or an OK answer that is not a SendAuth.Resp (such as a
        // share result), goes straight to failed.
        if (resp.errCode != BaseResp.ErrCode.ERR_OK || !(resp instanceof SendAuth.Resp)) {
            failed();
            return;
        }
        String url = MyGlabal.wxApiUrl + "sns/oauth2/access_token?appid=" + ShareHelper.WX_APP_ID
                + "&secret=" + ShareHelper.WX_APP_SECRET + "&code=" + ((SendAuth.Resp) resp).code
                + "&grant_type=authorization_code";
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp calls back on its own thread, so finish and ShareHelper are moved onto
                // the UI thread.
                runOnUiThread(WXEntryActivity.this::failed);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // getString throws JSONException when access_token or openid is missing, as in
                    // an error body; that lands in the catch and then in failed.
                    JSONObject token = new JSONObject(response.body().string());
                    String url = MyGlabal.wxApiUrl + "sns/userinfo?access_token="
                            + token.getString("access_token") + "&openid=" + token.getString("openid");
                    final JSONObject user = new JSONObject(
                            client.newCall(new Request.Builder().url(url).build()).execute().body().string());
                    // A profile answer without openid counts as a failure and falls through to
                    // failed below.
                    if (user.has("openid")) {
                        runOnUiThread(() -> handOn(user));
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                runOnUiThread(WXEntryActivity.this::failed);
            }
        });
    }

    private void handOn(JSONObject user) {
        if (own) {
            // optString gives an empty string for any field the profile lacks.
            ShareHelper.onWechatProfile(user.optString("nickname"), user.optString("headimgurl"),
                    user.optString("openid"));
        } else {
            // The whole profile JSON is stored as one string for the older screens to read.
            AppCache.getInstance().setValue("wxuserinfo", user.toString());
        }
        finish();
    }

    private void failed() {
        if (own) {
            // Only requests that ShareHelper started get the failure message; for any other
            // request the screen just closes.
            ShareHelper.onWechatFailed("微信授权失败");
        }
        finish();
    }
}
