/*
 * Entry screen offering phone or WeChat login. Either path ends by returning result 1003 with a
 * "userInfo" extra to this screen's own caller. Phone login starts MobileUserLoginActivity for a
 * result, and onActivityResult forwards that screen's 1003 result and user onward. WeChat login
 * goes through ShareHelper, with this activity as the ShareListener. Its onSuccess builds the same
 * 1003 result from UserManager and sends the "userinfo" broadcast. A 1004 result clears the stored
 * "wxuserinfo" value and closes the screen.
 */
package com.platform.dai.user.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;

import com.galnelor.run.base.BaseActivity;
import com.galnelor.run.share.ShareHelper;
import com.galnelor.run.share.ShareListener;
import com.platform.dai.R;
import com.platform.dai.entity.UserInfo;
import com.platform.dai.user.UserManager;
import com.platform.dai.utils.AppInitializer;
import com.umeng.analytics.MobclickAgent;

public class LoginActivity extends BaseActivity implements View.OnClickListener, ShareListener {
    private RelativeLayout wechatLoginLayout;
    private RelativeLayout phoneLoginLayout;

    private void findViews() {
        phoneLoginLayout = findViewById(R.id.phone_login_layout);
        phoneLoginLayout.setOnClickListener(this);
        wechatLoginLayout = findViewById(R.id.wechat_login_layout);
        wechatLoginLayout.setOnClickListener(this);
    }

    @Override
    public void onBackClicked() {
        finish();
    }

    @Override
    public void onRightClicked() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code picks the branch; the request code is not checked.
        if (resultCode == 1003) {
            UserInfo mUerInfo = (UserInfo) data.getSerializableExtra("userInfo");
            // Without a user in the extra, the screen stays open rather than reporting a login
            // with no data.
            if (mUerInfo != null) {
                Intent rlData = new Intent();
                rlData.putExtra("userInfo", mUerInfo);
                setResult(1003, rlData);
                finish();
            }
        } else if (resultCode == 1004) {
            AppInitializer.getInstance().putString("wxuserinfo", "");
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.phone_login_layout:
                MobclickAgent.onEvent(this,"phone_login");
                // Request code 1003 matches the result code that MobileUserLoginActivity returns
                // on success.
                startActivityForResult(new Intent(v.getContext(), MobileUserLoginActivity.class), 1003);

                break;
            case R.id.wechat_login_layout:
                MobclickAgent.onEvent(this,"wechat_login");
                ShareHelper.wechatLogin(LoginActivity.this);
                break;
        }
    }

    /**
     * A failed WeChat login is ignored, leaving this screen open for another attempt.
     */
    @Override
    public void onFailed(String msg) {
    }

    @Override
    public void onSuccess() {
        // onSuccess carries no data, so the user is read back from UserManager.
        UserInfo u = UserManager.getInstance().getUserInfo();
        Intent data = new Intent();
        data.putExtra("userInfo", u);
        LoginActivity.this.setResult(1003, data);
        Intent userintent = new Intent("userinfo");
        sendBroadcast(userintent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setStatusBarDarkMode(true);
        initViews();
        hideTitle();
        findViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
