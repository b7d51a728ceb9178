/*
 * A layout that wraps a WebView with an error panel and a container for a network fragment.
 * Construction inflates the layout, configures the WebView and wires the error panel's retry to
 * reload the page. The network fragment is created in the constructor but only added when
 * setActivity is called, so that call must follow construction.
 */
package com.platform.dai.webview.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.galnelor.run.base.BaseActivity;
import com.galnelor.run.network.NetworkFragment;

public class CustomWebView extends RelativeLayout {

    private Context context;
    private BaseActivity activity;

    private NetworkFragment fragment;
    private FrameLayout container;

    private ErrorView errorView;
    private WebView webView;

    public CustomWebView(Context context, AttributeSet attrs) {
        // The two-argument constructor is the one layout inflation uses; it forwards to the
        // three-argument one, which does all setup.
        this(context, attrs,0);
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
        // Adds the fragment built in initView into the same container id that initView looked up.
        // A second call would try to add that one fragment instance again.
        activity.getSupportFragmentManager()
                .beginTransaction()
                .add(2131230903, fragment)
                .commit();

    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);

    }

    protected void initView(Context context) {

        // getLayoutId is overridable, and this runs inside the constructor, so a subclass override
        // runs before the subclass's own fields are set.
        LayoutInflater.from(context).inflate(getLayoutId(), this);

        webView = (WebView) findViewById(2131231642);
        configWebSettings();

        container = (FrameLayout) findViewById(2131230903);
        fragment = NetworkFragment.newInstance();

        errorView = (ErrorView) findViewById(2131230902);

        errorView.setISRestartCallBack(new ErrorRetryCallback() {
            @Override
            public void onRetry() {
                // Retry reloads whatever page the WebView last had.
                webView.reload();

            }
        });

        initListeners();

    }

    /**
     * Later calls override earlier ones. The layout algorithm ends as SINGLE_COLUMN, and built-in
     * zoom ends off with the zoom buttons hidden.
     */
    public void configWebSettings(){

        WebSettings mWebSettings = webView.getSettings();


        mWebSettings.setBuiltInZoomControls(true);

        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setSupportZoom(true);
        mWebSettings.setLoadWithOverviewMode(true);

        mWebSettings.setSaveFormData(true);
        // 支持 javascript
        mWebSettings.setJavaScriptEnabled(true);
        // 设置可以支持缩放
        mWebSettings.setBuiltInZoomControls(true);

        mWebSettings.setDefaultTextEncodingName("utf-8");
        mWebSettings.setDomStorageEnabled(true);

        mWebSettings.setAllowFileAccess(true);

        // A text zoom of 100 keeps page fonts at their own size whatever the system font scale.
        mWebSettings.setTextZoom(100);
        mWebSettings.setAppCacheEnabled(true);

        mWebSettings.setBuiltInZoomControls(false);
        // 是否保存密码
        mWebSettings.setSavePassword(true);
        // 设置是否显示缩放按钮
        mWebSettings.setDisplayZoomControls(false);
        // 支持内容重新布局
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebSettings.setBlockNetworkImage(false);

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            // On KitKat and older, the in-memory cache is cleared; false keeps the disk files.
            webView.clearCache(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and newer, compatibility mode lets an HTTPS page load some HTTP content
            // instead of blocking all of it.
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        //用于设置页面的缓存模式
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);

    }
    private void initListeners() {

    }

    protected int getLayoutId() {
        return 2131361958;
    }

}
