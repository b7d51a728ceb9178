package com.platform.dai.activitys;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galnelor.run.R;

/**
 * The app's generic H5 screen: loads the "url" extra under the "titleName" extra.
 */
public class WebViewObjActivity extends BaseActivity {
    WebView web_view_obj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_obj);
        setImmersiveStatusBar(true);
        initTitleView();
        String titleName = getIntent().getStringExtra("titleName");
        updateTitleName(TextUtils.isEmpty(titleName) ? "" : titleName);
        web_view_obj = findViewById(R.id.web_view_obj);
        WebSettings webSetting = web_view_obj.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setDefaultTextEncodingName("utf-8");
        web_view_obj.setWebViewClient(new WebViewClient());
        web_view_obj.loadUrl(getIntent().getStringExtra("url"));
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
