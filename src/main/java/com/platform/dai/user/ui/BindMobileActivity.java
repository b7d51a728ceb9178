/*
 * Binds a phone number to the signed-in account using an SMS code. Pressing send checks the phone
 * field, requests a code and starts a one-minute countdown driven by handler messages 1001 and
 * then 1002. A watcher on the code field enables the submit button while both fields have text.
 * Submitting calls bindMobile, which stores the returned user, hands it back as result 1003 and
 * sends the "userinfo" broadcast. Leaving with back returns result 1004 instead. onDestroy drops
 * any pending countdown messages.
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
import android.widget.Toast;

import com.galnelor.run.base.BaseActivity;
import com.galnelor.run.base.LoadingDialog;
import com.galnelor.run.network.HttpCallback;
import com.platform.dai.R;
import com.platform.dai.entity.UserInfo;
import com.platform.dai.user.UserManager;
import com.platform.dai.api.user.UserApi;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class BindMobileActivity extends BaseActivity implements View.OnClickListener {
    private TextView sendCodeButton;
    private EditText phoneInput;
    private EditText codeInput;
    private TextView countdownText;
    private RelativeLayout submitLayout;
    private TextView submitText;
    private ImageView clearButton;

    @Override
    public void onBackClicked() {
        // Result 1004 means the screen was left without binding. LoginActivity answers this result
        // code by overwriting the stored "wxuserinfo" with an empty string and finishing.
        Intent data = new Intent();
        BindMobileActivity.this.setResult(1004, data);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_verification_code:
                // Only an exactly empty phone is caught here and shown as a toast. Any other text,
                // including spaces, is sent as is.
                if (phoneInput.getText().toString().equals("")) {
                    Toast.makeText(v.getContext(), "请输入手机号码", Toast.LENGTH_SHORT).show();
                }else {
                    // Resetting to 60 here makes each send start a full minute. The handler stops
                    // at zero but never restores the value itself.
                    countdownSeconds = 60;
                    Map<String, String> options = new HashMap<>();
                    options.put("mobile", phoneInput.getText().toString());
                    UserApi.sendSmsCode(options);
                    // Message 1001 runs at once on the main looper and hides the send button, so
                    // no second code can be requested until the countdown ends.
                    countdownHandler.sendEmptyMessage(1001);
                }
                break;
            case R.id.submit_layout:
                MobclickAgent.onEvent(this,"phone_bind_2");
                bindMobile();
                break;

            case R.id.clear_btn:
                phoneInput.setText("");
                codeInput.setText("");
                break;
        }
    }

    /**
     * Seconds left before the send button returns. onClick sets it and the handler counts it down.
     */
    int countdownSeconds = 60;

    /**
     * The handler is bound to the main looper, so its view changes run on the UI thread. Message
     * 1001 starts the countdown and 1002 is a one-second tick that reschedules itself. Traced from
     * 60: 1001 makes it 59. The ticks at 1 s through 59 s show "59s" down to "1s", decrementing
     * each time. The tick at 60 s finds 0, shows the button again and stops rescheduling.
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

    /**
     * Must run after setContentView in onCreate, because every lookup reads the inflated layout.
     */
    private void findViews() {
        phoneInput = findViewById(R.id.edit_mobile_code);
        codeInput = findViewById(R.id.edit_verification_code);
        sendCodeButton = findViewById(R.id.tv_verification_code);
        sendCodeButton.setOnClickListener(this);
        countdownText = findViewById(R.id.btn_verification_code);
        submitLayout = findViewById(R.id.submit_layout);
        submitLayout.setOnClickListener(this);
        clearButton = findViewById(R.id.clear_btn);
        clearButton.setOnClickListener(this);
        submitText=findViewById(R.id.submit_text);
        codeInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters just inserted. Typing enables submit only if
                // the phone field has non-blank text, while any deletion reports 0 and disables
                // it. Only edits to the code field re-evaluate this; editing the phone field
                // changes nothing.
                if (count != 0) {
                    if (!TextUtils.isEmpty(phoneInput.getText().toString().trim())) {
                        submitLayout.setClickable(true);
                        submitText.setTextColor(Color.parseColor("#FFFFFF"));
                        submitLayout.setBackgroundResource(R.drawable.good_login_btn);
                    } else {
                        submitLayout.setClickable(false);
                        submitLayout.setBackgroundResource(R.drawable.login_get_btn);
                        submitText.setTextColor(Color.parseColor("#AEAEAE"));
                    }
                } else {
                    submitLayout.setClickable(false);
                    submitLayout.setBackgroundResource(R.drawable.login_get_btn);
                    submitText.setTextColor(Color.parseColor("#AEAEAE"));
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

    @Override
    public void onRightClicked() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_mobile);

        initViews();
        hideTitle();
        findViews();
    }

    /**
     * Both fields must be non-empty. A missing one is reported through the shared LoadingDialog,
     * and no request is sent.
     */
    public void bindMobile() {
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
        try {
            Map<String, String> options = new HashMap<>();
            options.put("mobile", phoneInput.getText().toString());
            options.put("code", codeInput.getText().toString());

            // On success the returned user replaces the one in UserManager and goes back to the
            // caller as result 1003 under "userInfo". The "userinfo" broadcast is then sent before
            // the screen closes.
            UserApi.bindMobile(options, new HttpCallback<UserInfo>() {
                @Override
                public void onSuccess(UserInfo o) {
                    MobclickAgent.onEvent(BindMobileActivity.this,"bangdingshouji");

                    UserManager.getInstance().setUserInfo(o);
                    Intent data = new Intent();
                    data.putExtra("userInfo", o);
                    BindMobileActivity.this.setResult(1003, data);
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending 1001/1002 message, so no tick touches the views after
        // the activity is destroyed.
        countdownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
