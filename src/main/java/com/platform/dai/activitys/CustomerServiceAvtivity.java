/*
 * Shows the customer-service web page at MyGlabal.customer in a WebView under the title bar.
 * initView first calls initWebView, which fills the webSetting field, and only then uses that
 * field for the mixed-content mode, so that order must be kept. The title bar's back action walks
 * the WebView's history before it closes the activity.
 */
package com.platform.dai.activitys;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galnelor.run.R;

public class CustomerServiceAvtivity extends BaseActivity {
    private static final String TAG = "CustomerServiceAvtivity";
    WebView web_customer_service;
    WebSettings webSetting;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_service_avtivity);
        setImmersiveStatusBar(true);
        initTitleView();
        updateTitleName("我的客服");
        initView();
    }

    @Override
    public void clickBack() {

        // Back returns to the previous page while one exists, so the activity finishes only from
        // the first page.
        if(web_customer_service.canGoBack()){
            web_customer_service.goBack();
        }else {
            finish();
        }
    }

    private void initView(){
        web_customer_service = this.findViewById(R.id.web_customer_service);
        initWebView();
        // On KitKat and older the cache is cleared before loading; passing false leaves disk files
        // in place.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            web_customer_service.clearCache(false);
        }
        /*允许html中有image请求http请求**/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some HTTP content, such as images.
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        web_customer_service.loadUrl(MyGlabal.customer);


        // Each override only calls super, so default WebView behavior holds: links load inside
        // this view and SSL errors cancel the load.
        web_customer_service.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });


        web_customer_service.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                super.onProgressChanged(view,newProgress);
                // Loading progress is only logged.
                Log.d(TAG, "onProgressChanged: newProgress:"+ newProgress);
            }
        });
    }
    public void initWebView() {
        // Several settings below are set more than once and the last call wins, so layout ends as
        // SINGLE_COLUMN and built-in zoom controls end up off.
        webSetting = web_customer_service.getSettings();

        webSetting.setBuiltInZoomControls(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //缩放操作
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportZoom(true); //设置此属性，可任意比例缩放。
        webSetting.setLoadWithOverviewMode(true);
        // 保存表单数据
        webSetting.setSaveFormData(true);
        //支持js
        webSetting.setJavaScriptEnabled(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setDefaultTextEncodingName("utf-8");
        /**
         * 启用或禁用 DOM 存储 API。 默认为 false
         */
        webSetting.setDomStorageEnabled(true);
        /**
         * 启用或者禁用访问file类型url的文件内容,使能本地文件访问,默认为true
         */
        webSetting.setAllowFileAccess(true);
        // Text zoom is fixed at 100 percent.
        webSetting.setTextZoom(100);
        webSetting.setAppCacheEnabled(true);
        //隐藏原WebView自带的按钮
        webSetting.setBuiltInZoomControls(false);
        // 是否保存密码
        webSetting.setSavePassword(true);
        // 是否使用缩放
        webSetting.setDisplayZoomControls(false);
        // 是否只适应屏幕
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // 是否阻塞加载图片
        webSetting.setBlockNetworkImage(false);
        //设置缓存模式。
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true); //设置允许 JavaScript 弹窗
    }
    @Override
    public void clickrightText() {

    }
}
