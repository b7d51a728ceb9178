/*
 * Phone-number login screen: it requests an SMS code, submits phone plus code, and then either
 * finishes with the logged-in user or runs a WeChat binding step first. Network callbacks never
 * touch views; they post numbered messages to the main-looper handler, which drives the resend
 * countdown (1001, 1002), login success (1003), server messages (1004) and bind failure (1007).
 * When the server reports status 1, the handler keeps the user in the userInfo field and starts
 * WeChat authorization; onResume later finds a WeChat profile in AppCache and calls bindWX, whose
 * success re-enters 1003. The activity finishes only through 1003 with a status other than 1 or
 * through the back action.
 */
package com.platform.dai.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galnelor.run.R;
import com.platform.dai.entity.UserInfo;
import com.platform.dai.utils.AppCache;
import com.platform.dai.utils.AppHttpUitls;
import com.platform.dai.utils.MD5;
import com.platform.dai.utils.PhoneInfoUtils_a;
import com.platform.dai.utils.SecuritySHA1Utils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the OkHttp Callback for the verification-code request itself; the login and bind
 * requests use separate callback objects.
 */
public class MobileUserLoginActivity extends BaseActivity implements View.OnClickListener, Callback {

    private static final String TAG = "MobileUserLoginActivity";
    ImageView iv_login_close_edit;
    EditText edit_mobile_code, edit_verification_code;
    TextView tv_verification_code, tv_login_text, btn_verification_code;
    RelativeLayout rl_mobile_login;
    /**
     * WeChat API handle, created in onCreate and used by handler case 1003 to send the
     * authorization request.
     */
    IWXAPI api;
    /**
     * User from the last 1003 message; bindWX reads its uid and token from here, so a login reply
     * must have set it before a WeChat bind runs.
     */
    UserInfo userInfo;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_mobile_user_login);
            setImmersiveStatusBar(true);
            initTitleView();
            titleNameGone();
            initView();
            // Created and registered here, before any click can lead to case 1003, which calls
            // api.sendReq.
            api = WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID", false);
            api.registerApp("YOUR_WECHAT_APP_ID");
        }

        private void initView() {
            iv_login_close_edit = findViewById(R.id.iv_login_close_edit);
            edit_mobile_code = findViewById(R.id.edit_mobile_code);
            edit_verification_code = findViewById(R.id.edit_verification_code);
            tv_verification_code = findViewById(R.id.tv_verification_code);
            tv_verification_code.setOnClickListener(this);
            tv_login_text = findViewById(R.id.tv_login_text);
            btn_verification_code = findViewById(R.id.btn_verification_code);
            rl_mobile_login = findViewById(R.id.rl_mobile_login);
            rl_mobile_login.setOnClickListener(this);
            iv_login_close_edit.setOnClickListener(this);
            edit_verification_code.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    Log.d(TAG, "onTextChanged: change");
                    // i2 is the number of characters this edit inserted, so any pure deletion
                    // turns the button back to the inactive background, even if text remains,
                    // while typing switches it to the active one; the text colour is set only on
                    // the active path.
                    if (i2 == 0 ){
                        rl_mobile_login.setBackgroundResource(R.drawable.mobile_login_bg);
                    }else {
                        tv_login_text.setTextColor(Color.parseColor("#FFFFFF"));
                        rl_mobile_login.setBackgroundResource(R.drawable.mobile_login_bg_y);

                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }

            });

        }

        @Override
        public void clickrightText() {

        }

        @Override
        public void clickBack() {
            finish();
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_login_close_edit:
                    edit_mobile_code.setText("");
                    break;
                case R.id.tv_verification_code:
                    // An empty phone field only shows a toast; no request is sent.
                    if (this.edit_mobile_code.getText().toString().equals("")){
                        Toast.makeText(view.getContext(),"请输入手机号码",Toast.LENGTH_SHORT).show();
                    }else {
                        Log.d(TAG, "onClick: 获取验证码");
                        Map<String,String> map = new HashMap<> ();
                        map.put("mobile",edit_mobile_code.getText().toString());
                        // The callback is this activity, so the reply lands in onResponse below,
                        // which starts the countdown on success.
                        map.put("device_id", PhoneInfoUtils_a.getIMEI(this));
                        AppHttpUitls.okhttpPostLogin(view.getContext(),  MyGlabal.mobileloginCodeUrl,  map,  this);
                    }
                    break;
                case R.id.rl_mobile_login:
                    if (this.edit_mobile_code.getText().toString().equals("")){
                        Toast.makeText(view.getContext(),"请输入手机号码",Toast.LENGTH_SHORT).show();
                    }else if (this.edit_verification_code.getText().toString().equals("")){
                        Toast.makeText(view.getContext(),"请输入验证码",Toast.LENGTH_SHORT).show();
                    }else {
                        Map<String, String> map = new HashMap<>();
                        map.put("mobile", edit_mobile_code.getText().toString());
                        map.put("code",edit_verification_code.getText().toString());
                        // uid and device_id are both filled with the IMEI.
                        map.put("uid",PhoneInfoUtils_a.getIMEI(this));
                        map.put("device_id",PhoneInfoUtils_a.getIMEI(this));
                        // loginCallback, not this, handles the reply, so code-request replies and
                        // login replies go through different parsing.
                        AppHttpUitls.okhttpPostLogin(view.getContext(), MyGlabal.mobileloginUrl, map, loginCallback);
                    }
                    break;
            }

        }

        @Override
        public void onFailure(Call call, IOException e) {
            // A transport failure for the code request only logs; no toast appears and no
            // countdown starts, so the send-code text stays tappable.
            Log.d(TAG, "onFailure: e:"+ Log.getStackTraceString(e));
            Log.d(TAG, "onFailure: 失败");
        }

    @Override
    protected void onResume() {
        super.onResume();
        String wxuserinfo = AppCache.getInstance().getValue("wxuserinfo");
        // Clearing the cached value before parsing makes each stored WeChat profile trigger at
        // most one bind, even if parsing fails or the activity resumes again.
        if (!wxuserinfo.isEmpty()){
            AppCache.getInstance().setValue("wxuserinfo", "");
            try {
                JSONObject json = new JSONObject(wxuserinfo);
                // A missing nickname, headimgurl or openid key throws JSONException, which skips
                // the bind and only logs.
                bindWX(json.getString("nickname"),
                        json.getString("headimgurl"),
                        json.getString("openid"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
        public void onResponse(Call call, Response response) throws IOException {
            try {
                JSONObject json = new JSONObject(response.body().string());
                Log.d(TAG, "onResponse: json:"+json.toString());
                // Only code 0 starts the countdown; any other code shows the server's msg.
                if (json.getInt("code")==0){
                    handler.sendEmptyMessage(1001);
                }else {
                    String msg = json.getString("msg");
                    Message msgs =  handler.obtainMessage();
                    msgs.what = 1004;
                    msgs.obj =msg;
                    handler.sendMessage(msgs);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure to read or parse the body, including a missing code or msg key,
                // falls back to a fixed failure toast.
                handler.obtainMessage(1004, "获取验证码失败").sendToTarget();
            }

    }

    public void bindWX(String name,String headImg,String openid) {
            try {
                // The millisecond timestamp feeds only the signature input below.
                String timeStr =  System.currentTimeMillis()+"";

                Map<String, String> map = new HashMap<>();
                map.put("name",name);
                // If no login reply has set userInfo, this throws NullPointerException, which the
                // surrounding catch logs, so no request is sent.
                map.put("uid",userInfo.getData().getUid()+"");
                map.put("head_img", headImg);
                map.put("token", userInfo.getData().getToken());
                map.put("wechat", openid);
                map.put("device_id",  PhoneInfoUtils_a.getAndroidID(this));

                // The signature input joins a fixed prefix, the IMEI, the uid and the timestamp;
                // it goes through shaEncode, and the bytes of that result are then passed to
                // MD5.getMD5.
                String unsign = "YOUR_SIGN_SALT" + PhoneInfoUtils_a.getIMEI(this) + userInfo.getData().getUid() + timeStr;

                String sha = SecuritySHA1Utils.shaEncode(unsign);
                String md5Str = MD5.getMD5(sha.getBytes());
                Log.d(TAG, "uploadStepCount: sign:" + md5Str);
                map.put("sign", md5Str);

                // Network failures are dropped silently; success re-enters case 1003 with the
                // returned user, so a status of 1 there starts another WeChat authorization.
                AppHttpUitls.okhttpPost(this, MyGlabal.bindwxUrl, map, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String result = response.body().string();
                        Log.d(TAG, "onResponse:result: " + result);
                        UserInfo userInfo = new Gson().fromJson(result, UserInfo.class);
                        if (userInfo != null && userInfo.getCode() == 0) {
                            Message msg = handler.obtainMessage();
                            msg.obj = userInfo;
                            msg.what = 1003;
                            handler.sendMessage(msg);
                        } else {
                            // A null parse result also lands here; case 1007 ignores msg.obj and
                            // shows a fixed toast.
                            Message msg = handler.obtainMessage();
                            msg.obj = userInfo;
                            msg.what = 1007;
                            handler.sendMessage(msg);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Handles the login reply; it reads the handler field only when a reply arrives, so it
         * works even though it is initialized before handler.
         */
        Callback loginCallback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "onFailure: 失败:" + Log.getStackTraceString(e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Log.d(TAG, "onResponse:result: " + result);
                UserInfo userInfo = new Gson().fromJson(result, UserInfo.class);
                // A null parse result or nonzero code goes to 1004 with the server's msg, which is
                // null when nothing parsed.
                if (userInfo != null && userInfo.getCode() == 0) {
                    Message msg = handler.obtainMessage();
                    msg.obj = userInfo;
                    msg.what = 1003;
                    handler.sendMessage(msg);
                } else {
                    String msg = userInfo != null ? userInfo.getMsg() : null;
                    Message msgs = handler.obtainMessage();
                    msgs.what = 1004;
                    msgs.obj = msg;
                    handler.sendMessage(msgs);
                }
            }
        };



        /**
         * Seconds left on the resend countdown; the handler decrements it and resets it to 60 once
         * it reaches 0.
         */
        int timer = 60;
        /**
         * Bound to the main looper so message handling, and with it every view update caused by a
         * network reply, runs on the UI thread whatever thread the callbacks use.
         */
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1001:
                        // Swaps the send-code text for the countdown view and schedules the first
                        // tick; timer drops from 60 to 59 here.
                        tv_verification_code.setVisibility(View.GONE);
                        btn_verification_code.setVisibility(View.VISIBLE);
                        timer--;
                        handler.sendEmptyMessageDelayed(1002, 1000);
                        break;
                    case 1002:

                        // Trace: ticks one second apart show 59s down to 1s, decrementing after
                        // each display; the tick after showing 1s finds 0, restores the send-code
                        // text and resets to 60, about 60 seconds after 1001.
                        if (timer == 0) {
                            tv_verification_code.setVisibility(View.VISIBLE);
                            btn_verification_code.setVisibility(View.GONE);
                            timer = 60;
                        } else {
                            btn_verification_code.setText(timer + "s");
                            timer--;
                            handler.sendEmptyMessageDelayed(1002, 1000);
                        }

                        break;
                    case 1003:
                        userInfo = (UserInfo) msg.obj;
                        // Status 1 keeps the activity open and sends a WeChat authorization
                        // request; the bind itself happens when onResume later finds a profile in
                        // AppCache.
                        if (userInfo.getData().getStatus() == 1) {//需要绑定微信
                            final SendAuth.Req req = new SendAuth.Req();
                            req.scope = "snsapi_userinfo";
                            req.state = "wechat_sdk_demo_test";
                            api.sendReq(req);
                        } else {
                            MobclickAgent.onEvent(MobileUserLoginActivity.this, "shoujihaodenglu");
                            // Stores the user as JSON in AppCache under userinfo, returns it to
                            // the caller with result code 1003, and broadcasts an intent with
                            // action userinfo before finishing.
                            String json = new Gson().toJson(userInfo);
                            AppCache.getInstance().setValue("userinfo", json);
                            Intent it = new Intent();
                            it.putExtra("userInfo",  userInfo);
                            setResult(1003, it);
                            Intent localIntent = new Intent("userinfo");

                            sendBroadcast(localIntent);
                            finish();
                        }
                        break;
                    case 1004:
                        // msg.obj is null when the login reply had no parsable message.
                        String message = (String) msg.obj;
                        Toast.makeText(MobileUserLoginActivity.this, message, Toast.LENGTH_SHORT).show();
                        break;
                    case 1007:
                        Toast.makeText(MobileUserLoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                        break;

                }
            }
        };

    @Override
    protected void onDestroy() {
        // Removing pending 1002 ticks stops the countdown from rescheduling itself after the
        // activity is gone; other queued message codes are left in place.
        handler.removeMessages(1002);
        super.onDestroy();
    }
}
