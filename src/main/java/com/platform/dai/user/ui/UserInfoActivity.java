/*
 * Profile screen showing the avatar, name, phone and WeChat binding status, and invite code.
 * loadUserInfo fetches the profile through RunRecordApi, stores it in userInfo and calls
 * refreshView to fill the views. Tapping an unbound phone status opens BindMobileActivity for a
 * result, and a 1003 result triggers a reload. Tapping an unbound WeChat status starts
 * ShareHelper.authorize with this activity as listener. A success broadcasts "userinfo" and
 * reloads, while a failure shows its message in the LoadingDialog.
 */
package com.platform.dai.user.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galnelor.run.base.BaseActivity;
import com.galnelor.run.base.LoadingDialog;
import com.galnelor.run.image.view.CircleImageView;
import com.galnelor.run.network.HttpCallback;
import com.galnelor.run.share.ShareHelper;
import com.galnelor.run.share.ShareListener;
import com.platform.dai.R;
import com.platform.dai.api.run.RunRecordApi;
import com.platform.dai.entity.UserInfomation;
import com.umeng.analytics.MobclickAgent;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener, ShareListener {
    private CircleImageView avatarImage;
    private TextView nameText;
    /**
     * Latest profile from the server. It stays null until the first fetch succeeds, and
     * refreshView checks for that.
     */
    private UserInfomation userInfo;
    private TextView mobileStatusText;
    private TextView wechatStatusText;
    private TextView inviteCodeText;

    private RelativeLayout mobileBindLayout;
    private RelativeLayout wechatBindLayout;
    private TextView labelText;

    @Override
    public void onBackClicked() {
        finish();
    }

    @Override
    public void onRightClicked() {
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // BindMobileActivity returns 1003 after a successful bind. Its back path returns 1004,
        // which leaves this screen unchanged.
        if (resultCode == 1003) {
            loadUserInfo();
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the two status text ids match a case. The bind layouts also send clicks here
            // but match neither.
            case R.id.mobile_status_text:
                MobclickAgent.onEvent(this,"phone_bind_1");
                // The displayed label doubles as the binding state. Once refreshView shows "已绑定",
                // taps only log the event.
                if (mobileStatusText.getText().equals("未绑定"))
                    startActivityForResult(new Intent(this, BindMobileActivity.class), 1003);
                break;
            case R.id.wechat_status_text:
                MobclickAgent.onEvent(this,"wechat_bind_1");

                if (wechatStatusText.getText().equals("未绑定"))
                    ShareHelper.authorize(4, UserInfoActivity.this);
                break;
        }
    }

    @Override
    public void onFailed(String msg) {
        LoadingDialog loadingDialog = LoadingDialog.getInstance();
        loadingDialog.setMessage(msg);
        loadingDialog.show();
    }

    @Override
    public void onSuccess() {
        // Other listeners are told about the new binding before this screen reloads its own copy.
        Intent userintent = new Intent("userinfo");
        sendBroadcast(userintent);
        loadUserInfo();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        setStatusBarDarkMode(true);
        initViews();
        findViews();
        loadUserInfo();
    }

    public void findViews() {
        avatarImage = (CircleImageView) findViewById(R.id.avair_img);
        nameText = findViewById(R.id.name_text);
        mobileStatusText = findViewById(R.id.mobile_status_text);
        labelText = findViewById(R.id.label_text);
        wechatStatusText = findViewById(R.id.wechat_status_text);
        mobileBindLayout = findViewById(R.id.mobile_bind_layout);
        wechatBindLayout = findViewById(R.id.wechat_bind_layout);
        wechatBindLayout.setOnClickListener(this);
        mobileBindLayout.setOnClickListener(this);
        inviteCodeText = findViewById(R.id.invite_code_text);
        wechatStatusText.setOnClickListener(this);
        mobileStatusText.setOnClickListener(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void loadUserInfo() {
        // A failed fetch is ignored, and the views keep whatever they already show.
        RunRecordApi.fetchUserInfo(new HttpCallback<UserInfomation>() {
            @Override
            public void onSuccess(UserInfomation o) {
                userInfo = o;
                refreshView();
            }

            @Override
            public void onFailure(String error) {
            }
        });
    }

    public void refreshView() {
        // Returns early when no fetch has succeeded yet.
        if (userInfo == null) {
            return;
        }
        // With no head image URL, the avatar view is left as it is.
        if (userInfo.getHead_img() != null) {
            Glide.with(this)
                    .load(userInfo.getHead_img())
                    .into(avatarImage);
        }

        nameText.setText(userInfo.getName());
        // Both flags are compared as strings: "1" shows as bound, and any other value shows as
        // unbound.
        if (userInfo.getMobile().equals("1")) {
            mobileStatusText.setText("已绑定");
        } else {
            mobileStatusText.setText("未绑定");
        }
        if (userInfo.getWechat().equals("1")) {
            wechatStatusText.setText("已绑定");
        } else {
            wechatStatusText.setText("未绑定");
        }
        inviteCodeText.setText(userInfo.getInv_code());
    }
}
