/*
 * Wallet screen: it shows a web page in a WebView with JavaScript and DOM storage enabled. After
 * each page load under the app's H5 base URL, it passes the device id, uid, token and invitation
 * code to the page's setDeviceID function. Page scripts report analytics events back through a
 * JavaScript bridge named "android", and the back button walks the WebView history before closing
 * the screen.
 */
package com.platform.dai.activitys;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.google.gson.Gson;
import com.galnelor.run.R;
import com.platform.dai.entity.UserInfo;
import com.platform.dai.utils.AppCache;
import com.platform.dai.utils.PhoneInfoUtils_a;
import com.umeng.analytics.MobclickAgent;

public class WalletActivity extends BaseActivity {
    private static final String TAG = "WalletActivity";
    WebView wb_wallet_web;
    UserInfo userInfo;
    WebSettings webSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        YCAppBar.translucentStatusBar(this, true);
        initTitleView();
        setTitleText("我的钱包",Color.parseColor("#FFFFFF"));
        setTitleBackground(R.drawable.cen_top_bg);
        setLeftBackImage(R.mipmap.left_back_logo_write);
        // userInfo stays null when no user is cached; onPageFinished reads it when it injects the
        // ids.
        String userInfoStr = AppCache.getInstance().getValue("userinfo");
        if (userInfoStr != null && !userInfoStr.equals("")) {
            Log.d(TAG, "getUserInfo: userInfostr read");
            Gson gson = new Gson();
            userInfo = gson.fromJson(userInfoStr, UserInfo.class);
        }
        initView();
    }

    @Override
    public void clickBack() {
        // Back steps through the web history first and finishes only when there is none.
        if (wb_wallet_web.canGoBack()) {
            wb_wallet_web.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void clickrightText() {

    }

    private void initView() {
        wb_wallet_web = findViewById(R.id.wb_wallet_web);
        // initWebView must run first because it assigns webSetting, which the mixed-content line
        // below uses.
        initWebView();
        if (Build.VERSION.SDK_INT <= 19) {
            // clearCache(false) clears only the in-memory cache, leaving disk files; this runs on
            // API 19 and lower.
            wb_wallet_web.clearCache(false);
        }
        if (Build.VERSION.SDK_INT >= 21) {
            // From API 21 on, mixed HTTP/HTTPS content follows compatibility mode instead of the
            // default.
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Page scripts reach Js3JavaInterface as window.android, and only methods marked
        // @JavascriptInterface can be called.
        wb_wallet_web.addJavascriptInterface(new Js3JavaInterface(), "android");
        wb_wallet_web.loadUrl(MyGlabal.wallet);
        wb_wallet_web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (url == null || !url.startsWith(MyGlabal.baseH5url)) {
                    return; // the user's id and token go only to the app's own pages
                }
                // Posting defers the script call to a later UI loop turn; the four values are
                // quoted as JS string arguments in the order device id, uid, token, invitation
                // code.
                wb_wallet_web.post(new Runnable() {
                    @Override
                    public void run() {
                        wb_wallet_web.loadUrl("javascript:setDeviceID('" + PhoneInfoUtils_a.getIMEI(WalletActivity.this) + "','" + userInfo.getData().getUid() + "','" + userInfo.getData().getToken()+"','"+userInfo.getData().getInv_code()+"')");
                    }
                });
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });
    }

    /**
     * 初始化WebView参数
     */
    public void initWebView() {
        // Several settings are set more than once and the last call wins, so the layout ends as
        // SINGLE_COLUMN and the built-in zoom controls end disabled.
        webSetting = wb_wallet_web.getSettings();
        webSetting.setBuiltInZoomControls(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportZoom(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setSaveFormData(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setDefaultTextEncodingName("utf-8");
        //开启localStorage功能
        webSetting.setDomStorageEnabled(true);
        //设置是否支持访问本地文件
        webSetting.setAllowFileAccess(true);
        webSetting.setTextZoom(100);
        webSetting.setAppCacheEnabled(true);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setSavePassword(true);
        //去掉缩放按钮
        webSetting.setDisplayZoomControls(false);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSetting.setBlockNetworkImage(false);
        // LOAD_NO_CACHE sends every load to the network and ignores the HTTP cache.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
    }

    /**
     * Bridge exposed to page scripts; its methods are called on a WebView background thread, not
     * the UI thread.
     */
    public class Js3JavaInterface {
        /**
         * 友盟埋点
         */
        @JavascriptInterface
        public void eventReport(String eventName) {
            Log.d(TAG, "eventReport: eventName："+eventName);
            // Passes the page's event name unchanged to Umeng as the event id.
            MobclickAgent.onEvent(WalletActivity.this, eventName);
        }

    }

}
