/*
 * Logs in with a phone number and an SMS code. sendSmsCode checks the phone field, requests a code
 * through UserApi and starts a countdown driven by handler messages 1001 and then 1002. The code
 * field's watcher turns the login button on or off. login checks both fields and sends the phone,
 * the code and a device value to UserApi.mobileLogin. On success the user is stored in UserManager
 * and returned as result 1003 under "userInfo", which LoginActivity forwards to its own caller.
 * The "userinfo" broadcast is then sent. Failures are shown in the shared LoadingDialog. onDestroy
 * clears any pending countdown messages.
 */
package com.platform.dai.user.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnelor.run.base.BaseActivity;
import com.galnelor.run.base.DeviceInfo;
import com.galnelor.run.base.LoadingDialog;
import com.galnelor.run.network.HttpCallback;
import com.platform.dai.R;
import com.platform.dai.entity.UserInfo;
import com.platform.dai.user.UserManager;
import com.platform.dai.api.user.UserApi;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class MobileUserLoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText phoneInput;
    private EditText codeInput;
    private TextView sendCodeButton;
    private TextView countdownText;
    private RelativeLayout loginLayout;
    private TextView loginText;
    private ImageView clearButton;

    /**
     * An empty phone is reported through the LoadingDialog and nothing is sent.
     */
    private void sendSmsCode() {
        if (phoneInput.getText().toString().equals("")) {
            LoadingDialog loadingDialog = LoadingDialog.getInstance();
            loadingDialog.setMessage("请输入手机号");
            loadingDialog.show();
        } else {
            Map<String, String> options = new HashMap<>();
            options.put("mobile", phoneInput.getText().toString());
            UserApi.sendSmsCode(options);
            // countdownSeconds is not reset here. The handler restores it to 60 when a countdown
            // ends, and the send button stays hidden until then, so each send starts from 60.
            countdownHandler.sendEmptyMessage(1001);
        }
    }


    /**
     * Both fields must be non-empty before any request is made. Each missing field stops the
     * method with its own message.
     */
    private void login() {
        if (phoneInput.getText().toString().equals("")) {
            LoadingDialog loadingDialog = LoadingDialog.getInstance();
            loadingDialog.setMessage("请输入手机号");
            loadingDialog.show();
            return;
        }
        if (codeInput.getText().toString().equals("")) {
            LoadingDialog loadingDialog = LoadingDialog.getInstance();
            loadingDialog.setMessage("请输入验证码");
            loadingDialog.show();
            return;
        }
        Map<String, String> options = new HashMap<>();
        options.put("mobile", phoneInput.getText().toString());
        options.put("code", codeInput.getText().toString());
        // The login request also carries DeviceInfo.getSup() under "sup"; the bind request in
        // BindMobileActivity does not.
        options.put("sup", DeviceInfo.getSup());

        UserApi.mobileLogin(options, new HttpCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo o) {
                MobclickAgent.onEvent(MobileUserLoginActivity.this, "shoujihaodenglu");

                // The stored user is what other screens can read back from UserManager after this
                // one finishes.
                UserManager.getInstance().setUserInfo(o);
                Intent data = new Intent();
                data.putExtra("userInfo", o);
                MobileUserLoginActivity.this.setResult(1003, data);
                Intent userintent = new Intent("userinfo");
                sendBroadcast(userintent);
                finish();
            }

            @Override
            public void onFailure(String error) {
                LoadingDialog loadingDialog = LoadingDialog.getInstance();
                loadingDialog.setMessage(error);
                loadingDialog.show();
            }
        });
    }

    @Override
    public void onBackClicked() {
        finish();
    }

    @Override
    public void onRightClicked() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_login);
        setStatusBarDarkMode(true);
        initViews();
        hideTitle();
        findViews();
    }

    private void findViews() {
        clearButton=findViewById(R.id.clear_btn);
        phoneInput = findViewById(R.id.mobile_input);
        codeInput = findViewById(R.id.code_input);
        sendCodeButton = findViewById(R.id.send_code_btn);
        sendCodeButton.setOnClickListener(this);
        loginText = findViewById(R.id.login_text);
        countdownText = findViewById(R.id.countdown_text);
        // In this layout the login button has the id phone_login_layout, and onClick dispatches on
        // that id.
        loginLayout = findViewById(R.id.phone_login_layout);
        loginLayout.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        codeInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters just inserted. Typing enables login only when
                // the phone field has non-blank text, and a deletion reports 0 and disables it.
                // Edits to the phone field do not re-run this check.
                if (count != 0) {
                    if (!TextUtils.isEmpty(phoneInput.getText().toString().trim())) {
                        loginLayout.setClickable(true);
                        loginText.setTextColor(Color.parseColor("#FFFFFF"));
                        loginLayout.setBackgroundResource(R.drawable.good_login_btn);
                    } else {
                        loginLayout.setClickable(false);
                        loginLayout.setBackgroundResource(R.drawable.login_get_btn);
                        loginText.setTextColor(Color.parseColor("#AEAEAE"));
                    }
                } else {
                    loginLayout.setClickable(false);
                    loginLayout.setBackgroundResource(R.drawable.login_get_btn);

                    loginText.setTextColor(Color.parseColor("#AEAEAE"));
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Seconds left in the current countdown. It starts at 60 and is restored to 60 by the handler,
     * never by the click path.
     */
    int countdownSeconds = 60;

    /**
     * Runs on the main looper so the view changes happen on the UI thread. Traced from 60: 1001
     * hides the send button and makes it 59. The ticks at 1 s through 59 s show "59s" down to
     * "1s". The tick at 60 s finds 0, shows the button again and resets the value.
     */
    Handler countdownHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1001:
                    sendCodeButton.setVisibility(View.GONE);
                    countdownText.setVisibility(View.VISIBLE);
                    --countdownSeconds;
                    countdownHandler.sendEmptyMessageDelayed(1002, 1000);
                    break;
                case 1002:
                    if (countdownSeconds == 0) {
                        sendCodeButton.setVisibility(View.VISIBLE);
                        countdownText.setVisibility(View.GONE);
                        // This reset is what lets the next sendSmsCode start a fresh 60-second
                        // countdown.
                        countdownSeconds = 60;
                    } else {
                        countdownText.setText(countdownSeconds + "s");
                        --countdownSeconds;
                        countdownHandler.sendEmptyMessageDelayed(1002, 1000);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_btn:
                phoneInput.setText("");
                codeInput.setText("");
                break;
            case R.id.send_code_btn:
                sendSmsCode();
                break;
            case R.id.phone_login_layout:
                login();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every queued tick, so no message updates the views after the
        // activity is destroyed.
        countdownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
