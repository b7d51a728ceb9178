/*
 * Binds a phone number to the logged-in account in two steps: tapping the code text posts the
 * number and device id to request a verification code, then tapping the next row posts number,
 * code, token, uid and a hashed sign to the bind endpoint. Both network callbacks only post
 * numbered messages to a main-looper Handler. That Handler runs a 60-second countdown after a
 * successful code request and toasts errors. On a bind success it returns the new UserInfo as
 * result 1003, broadcasts "userinfo" and finishes. The timer field is shared: onClick resets it
 * and the Handler counts it down.
 */
package com.platform.dai.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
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
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class BindMobileActivity extends BaseActivity implements View.OnClickListener, Callback {
    private static final String TAG = "BindMobileActivity";

    TextView tv_verification_code;
    TextView btn_verification_code;

    RelativeLayout rl_next_bind;

    EditText edit_mobile_code;
    EditText edit_verification_code;

    /**
     * Seconds left in the resend countdown; reset to 60 in onClick, decremented once per 1002
     * tick.
     */
    int timer = 60;
    UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_mobile);
        // Account from the launching intent; bindMob reads its token and uid, and if it is absent
        // the resulting exception is caught and printed, so no bind request is sent.
        userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
        initTitleView();
        titleNameGone();

        initView();
    }

    private void initView(){
        edit_mobile_code = findViewById(R.id.edit_mobile_code);
        edit_verification_code = findViewById(R.id.edit_verification_code);
        tv_verification_code = this.findViewById(R.id.tv_verification_code);
        tv_verification_code.setOnClickListener(this);
        btn_verification_code = findViewById(R.id.btn_verification_code);

        rl_next_bind = findViewById(R.id.rl_next_bind);
        rl_next_bind.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_verification_code:
                if (edit_mobile_code.getText().toString().equals("")) {
                    Toast.makeText(v.getContext(), "请输入手机号码", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // Reset before the request so the countdown started by the reply begins from
                    // 60; the code text is hidden while counting, so this branch can't run again
                    // until the countdown ends.
                    timer = 60;
                    Log.d(TAG, "onClick: 获取验证码");
                    /**调取接口**/
                    Map<String, String> params = new HashMap<>();
                    params.put("mobile", edit_mobile_code.getText().toString());
                    params.put("device_id", PhoneInfoUtils_a.getIMEI(this));
                    // This activity is the callback, so the reply lands in its own onResponse and
                    // onFailure below.
                    AppHttpUitls.okhttpPostLogin(v.getContext(), MyGlabal.mobileloginCodeUrl,
                            params, this);
                }
                break;
            case R.id.rl_next_bind:
                if (edit_verification_code.getText().toString().equals("")) {
                    Toast.makeText(v.getContext(), "请输入手机号码", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    bindMob();
                }
                break;
        }
    }
    /**
     * 绑定手机号
     * */
    public void bindMob() {


        try {
            String timeStamp = "" + System.currentTimeMillis();//签名中的时间戳

            Map<String, String> params = new HashMap<>();
            params.put("token",userInfo.getData().getToken());
            params.put("device_id", PhoneInfoUtils_a.getIMEI(BindMobileActivity.this));
            params.put("uid",""+ userInfo.getData().getUid());
            params.put("mobile", edit_mobile_code.getText().toString());
            params.put("code",   edit_verification_code.getText().toString());
            /*********生成sign********/
            String unSign ="SIGN_SALT_PLACEHOLDER" + PhoneInfoUtils_a.getIMEI(this) + userInfo.getData().getUid() + timeStamp;//签名
            String sign = MD5.getMD5(SecuritySHA1Utils.shaEncode(unSign).getBytes());// md5加密
            Log.d(TAG, "uploadStepCount: sign:" + sign);
            params.put("sign", sign);
            AppHttpUitls.okhttpPost(BindMobileActivity.this, MyGlabal.bindmobUrl, params, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    handler.obtainMessage(1004, "网络异常,请检查网络").sendToTarget();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String json = response.body().string();
                    Log.d(TAG, "onResponse: response:" + json);
                    UserInfo userInfo = new Gson().fromJson(json, UserInfo.class);
                    // Code 0 means bound: the raw JSON is cached under "userinfo", which
                    // InvitationCodeActivity reads back, and the parsed object travels in message
                    // 1003; any other code sends the server msg as a 1004 toast.
                    if (userInfo.getCode() == 0) {
                        AppCache.getInstance().setValue("userinfo",json);
                        Message message = handler.obtainMessage();
                        message.obj = userInfo;
                        message.what = 1003;
                        handler.sendMessage(message);
                    } else {
                        String errorInfo = userInfo.getMsg();
                        Message message = handler.obtainMessage();
                        message.what = 1004;
                        message.obj = errorInfo;
                        handler.sendMessage(message);
                    }
                }
            });


        } catch (Exception e) {
            // Any exception while building or posting the request is only printed; the user sees
            // no toast.
            e.printStackTrace();
        }
    }
    /**
     * Failures of the code request are ignored: no toast appears and no countdown starts.
     */
    @Override
    public void onFailure(Call call, IOException e) {

    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        JSONObject json = null;
        try {
            json = new JSONObject(response.body().string());
            Log.d(TAG, "onResponse: json:" + json.toString());
            int code = json.getInt("code");
            // Code 0 starts the countdown via 1001. A non-zero code toasts the server msg. A body
            // that is not JSON, or lacks code or msg, reaches the catch and shows a generic
            // failure toast.
            if (code == 0) {
                handler.sendEmptyMessage(1001);
            } else {
                String msg = json.getString("msg");
                Message message = handler.obtainMessage();
                message.what = 1004;
                message.obj = msg;
                handler.sendMessage(message);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            handler.obtainMessage(1004, "获取验证码失败").sendToTarget();
        }
    }

    @Override
    public void clickBack() {
        Intent intent =  new Intent();
        // Result 1004 lets the caller tell backing out from a successful bind, which returns 1003.
        setResult(1004,intent);
        finish();
    }

    @Override
    public void clickrightText() {

    }

    /**
     * Bound to the main looper so callbacks, whichever thread runs them, can update views through
     * it. Codes: 1001 start countdown, 1002 tick, 1003 bind success, 1004 toast msg.obj, 1007
     * login-failed toast.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1001:
                    tv_verification_code.setVisibility(View.GONE);
                    btn_verification_code.setVisibility(View.VISIBLE);
                    // Trace: timer drops from 60 to 59 here. Ticks one second apart show 59s down
                    // to 1s, and the tick that finds 0, about 60 s after start, restores the code
                    // text.
                    timer--;
                    handler.sendEmptyMessageDelayed(1002, 1000);
                    break;
                case 1002:
                    if (timer == 0) {
                        //结束倒计时
                        tv_verification_code.setVisibility(View.VISIBLE);
                        btn_verification_code.setVisibility(View.GONE);
                    } else {
                        btn_verification_code.setText(timer + "s");
                        timer--;
                        handler.sendEmptyMessageDelayed(1002, 1000);
                    }
                    break;
                case 1007:
                    Toast.makeText(BindMobileActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                    break;
                case 1004:
                    String errorInfo = (String) msg.obj;
                    Log.d(TAG, "handleMessage: errorInfo:" + errorInfo);
                    Toast.makeText(BindMobileActivity.this, errorInfo, Toast.LENGTH_SHORT).show();
                    break;

                case 1003:
                    UserInfo userInfoStr = (UserInfo) msg.obj;
                    MobclickAgent.onEvent(BindMobileActivity.this,"bangdingshouji");
                    Intent intent = new Intent();
                    intent.putExtra("userInfo",userInfoStr);
                    setResult(1003,intent);
                    Intent intentUserinfo = new Intent("userinfo");
                    sendBroadcast(intentUserinfo);
                    finish();
                    break;

            }
        }
    };

    @Override
    protected void onDestroy() {
        // Drops the pending tick so the countdown stops touching views once the activity is gone.
        handler.removeMessages(1002);
        super.onDestroy();
    }
}
