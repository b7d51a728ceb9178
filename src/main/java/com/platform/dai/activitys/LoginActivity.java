/*
 * Runs the login screen, which offers a phone route through MobileUserLoginActivity and a WeChat
 * route through the WeChat open SDK. The WeChat profile does not come back to this activity
 * directly: onResume reads it as JSON from the AppCache key "wxuserinfo", then wxlogin posts it to
 * the server. The OkHttp callback hands the parsed UserInfo to the main-thread handler. The
 * handler either opens BindMobileActivity (status 2) or caches the user, returns it to the caller
 * with result code 1003, broadcasts "userinfo" and finishes.
 */
package com.platform.dai.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galnelor.run.R;
import com.platform.dai.entity.UserInfo;
import com.platform.dai.utils.AppCache;
import com.platform.dai.utils.AppHttpUitls;
import com.platform.dai.utils.PhoneInfoUtils_a;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "LoginActivity";
    IWXAPI api;
    RelativeLayout rl_mobile_login, rl_wachat_login;
    /**
     * Bound to the main looper because the OkHttp callbacks in wxlogin run on a background thread,
     * while toasts and starting or finishing activities need the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1007:
                    Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                    break;
                case 1003://微信登录接口返回成功
                    UserInfo userInfo1 = (UserInfo) msg.obj;
                    MobclickAgent.onEvent(LoginActivity.this, "weixindenglu", "weixindenglu");
                    // A status-2 user goes to BindMobileActivity, and its answer comes back
                    // through onActivityResult, which looks only at the result code.
                    if (userInfo1.getData().getStatus() == 2) {//还没有绑定手机号
                        Intent mIntent = new Intent(LoginActivity.this, BindMobileActivity.class);
                        mIntent.putExtra("userInfo", userInfo1);
                        startActivityForResult(mIntent, 1001);
                    } else {
                        // Stores the user as Gson JSON under "userinfo", the same key
                        // Main3Activity reads and parses back into UserInfo on startup.
                        Gson gson = new Gson();
                        String userStrInfo = gson.toJson(userInfo1);
                        AppCache.getInstance().setValue("userinfo", userStrInfo);
                        Intent mintent = new Intent();
                        mintent.putExtra("userInfo", userInfo1);
                        // 1003 is the same result code that onActivityResult forwards for phone
                        // login, so the caller gets one code for both routes.
                        setResult(1003, mintent);
                        Intent mIntent = new Intent("userinfo");
                        sendBroadcast(mIntent);
                        finish();
                    }
                    break;
                case 1004:
                    String mResponse = (String) msg.obj;
                    Toast.makeText(LoginActivity.this, mResponse, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setImmersiveStatusBar(true);//设置状态栏
        initTitleView();
        titleNameGone();
        initView();
        // The API object is created once here, and onClick relies on it already existing when the
        // WeChat button is tapped.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    private void initView() {
        rl_mobile_login = (RelativeLayout) findViewById(R.id.rl_mobile_login);
        rl_mobile_login.setOnClickListener(this);
        rl_wachat_login = (RelativeLayout) findViewById(R.id.rl_wachat_login);
        rl_wachat_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_mobile_login://手机登录
                Intent mIntent = new Intent(view.getContext(), MobileUserLoginActivity.class);
                // onActivityResult ignores the request code, so results from this screen and from
                // BindMobileActivity go through the same result-code branches.
                startActivityForResult(mIntent, 1003);
                break;
            case R.id.rl_wachat_login://微信登录
                // The scope asks WeChat for the user profile. The reply is handled outside this
                // activity, which only sees it later through the cache in onResume.
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                api.sendReq(req);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1003) {
            // A 1003 result without a UserInfo extra is ignored, and this activity stays open.
            UserInfo userInfo = (UserInfo) data.getSerializableExtra("userInfo");
            if (userInfo != null) {
                Intent mIntent = new Intent();
                mIntent.putExtra("userInfo", userInfo);
                setResult(1003, mIntent);
                finish();
            }
        } else if (resultCode == 1004) {
            Log.d(TAG, "onActivityResult: 清除微信缓存数据");
            // Clearing the cached WeChat reply stops the next onResume from starting another
            // wxlogin with it.
            AppCache.getInstance().setValue("wxuserinfo", "");
            finish();
        }
    }

    @Override
    public void clickrightText() {

    }

    @Override
    public void clickBack() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        String responseInfo = AppCache.getInstance().getValue("wxuserinfo");
        Log.d(TAG, "onResume: responseInfo:" + responseInfo);
        // An empty string means no WeChat reply is pending.
        if (!responseInfo.isEmpty()) {
            // The key is cleared before parsing, so each cached reply triggers at most one login
            // attempt, even if parsing fails or the activity resumes again.
            AppCache.getInstance().setValue("wxuserinfo", "");
            try {
                JSONObject mobj = new JSONObject(responseInfo);
                // getString throws JSONException when a key is missing. That case is only logged,
                // and no request is sent.
                wxlogin(mobj.getString("nickname"), mobj.getString("headimgurl"), mobj.getString("openid"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 微信登录
     */
    public void wxlogin(String nick_name, String headImg, String opid) {
        // Builds the form body: the Android ID serves as both "uid" and "device_id", and the
        // WeChat openid goes in "wechat".
        Map<String, String> bodys = new HashMap<>();
        bodys.put("name", nick_name);
        bodys.put("head_img", headImg);
        bodys.put("uid", PhoneInfoUtils_a.getAndroidID(this));
        bodys.put("wechat", opid);
        bodys.put("device_id", PhoneInfoUtils_a.getAndroidID(this));
        bodys.put("os", "android");
        AppHttpUitls.okhttpPost(this, MyGlabal.wxloginUrl, bodys, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(1007);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The response body can be read only once, so the string is kept for both logging
                // and parsing.
                String result = response.body().string();
                Log.d(TAG, "onResponse:result: " + result);

                Gson gson = new Gson();
                UserInfo userInfo = gson.fromJson(result, UserInfo.class);
                // Code 0 is success. A null parse result (for example, an empty body) or a nonzero
                // code is reported with 1007, the same message as a network failure.
                if (userInfo != null && userInfo.getCode() == 0) {
                    Message mg = handler.obtainMessage();
                    mg.obj = userInfo;
                    mg.what = 1003;
                    handler.sendMessage(mg);
                } else {
                    Message mg = handler.obtainMessage();
                    mg.obj = userInfo;
                    mg.what = 1007;
                    handler.sendMessage(mg);
                }
            }
        });
    }
}
