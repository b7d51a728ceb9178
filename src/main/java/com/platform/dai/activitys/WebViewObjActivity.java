package com.platform.dai.activitys;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.galnelor.run.R;
import com.platform.dai.entity.UserInfo;
import com.platform.dai.user.UserManager;
import com.platform.dai.utils.PhoneInfoUtils_a;

/**
 * The app's generic H5 screen: loads the "url" extra under the "titleName" extra. The user's own
 * pages (InvitationFriendsActivity, WithdrawalHistoryActivity) give their page in initPage.
 */
public class WebViewObjActivity extends BaseActivity {
    WebView web_view_obj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_obj);
        web_view_obj = findViewById(R.id.web_view_obj);
        WebSettings webSetting = web_view_obj.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setDefaultTextEncodingName("utf-8");
        initPage();
    }

    /** Titles the screen and loads its page; here the "url" extra under the "titleName" extra. */
    void initPage() {
        setImmersiveStatusBar(true);
        initTitleView();
        String titleName = getIntent().getStringExtra("titleName");
        updateTitleName(TextUtils.isEmpty(titleName) ? "" : titleName);
        web_view_obj.setWebViewClient(new WebViewClient());
        web_view_obj.loadUrl(getIntent().getStringExtra("url"));
    }

    /**
     * A page of the user's own (invite, withdrawal): a white title on the top background, and the
     * page told the logged-in user once loaded, as WalletActivity tells it (only the app's own pages).
     */
    void loadUserPage(String title, String url) {
        YCAppBar.translucentStatusBar(this, true);
        initTitleView();
        setTitleText(title, Color.parseColor("#FFFFFF"));
        setTitleBackground(R.drawable.cen_top_bg);
        setLeftBackImage(R.mipmap.left_back_logo_write);
        web_view_obj.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                UserInfo userInfo = UserManager.getInstance().getUserInfo();
                if (userInfo != null && url != null && url.startsWith(MyGlabal.baseH5url)) {
                    web_view_obj.loadUrl("javascript:setDeviceID('" + PhoneInfoUtils_a.getIMEI(WebViewObjActivity.this) + "','"
                            + userInfo.getData().getUid() + "','" + userInfo.getData().getToken() + "','" + userInfo.getData().getInv_code() + "')");
                }
            }
        });
        web_view_obj.loadUrl(url);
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
