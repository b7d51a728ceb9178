package com.platform.dai.activitys;

import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.galnelor.run.R;
import com.platform.dai.entity.UserInfo;
import com.platform.dai.user.UserManager;
import com.platform.dai.utils.PhoneInfoUtils_a;

/**
 * 立即提现 / 提现记录: the H5 page MyGlabal.cash, told the user on load.
 */
public class WithdrawalHistoryActivity extends BaseActivity {
    WebView web_view_obj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_obj);
        YCAppBar.translucentStatusBar(this, true);
        initTitleView();
        setTitleText("立即提现", Color.parseColor("#FFFFFF"));
        setTitleBackground(R.drawable.cen_top_bg);
        setLeftBackImage(R.mipmap.left_back_logo_write);
        web_view_obj = findViewById(R.id.web_view_obj);
        WebSettings webSetting = web_view_obj.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setDefaultTextEncodingName("utf-8");
        web_view_obj.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                UserInfo userInfo = UserManager.getInstance().getUserInfo();
                if (userInfo != null) {
                    web_view_obj.loadUrl("javascript:setDeviceID('" + PhoneInfoUtils_a.getIMEI(WithdrawalHistoryActivity.this) + "','"
                            + userInfo.getData().getUid() + "','" + userInfo.getData().getToken() + "','" + userInfo.getData().getInv_code() + "')");
                }
            }
        });
        web_view_obj.loadUrl(MyGlabal.cash);
    }

    @Override
    public void clickBack() {
        if (web_view_obj.canGoBack()) {
            web_view_obj.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void clickrightText() {

    }
}
