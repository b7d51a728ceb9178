/*
 * Hosts an X5 web page for the home points screen and connects it to a RewardPresenter and to
 * reward activities. initData must run first: it creates and attaches the presenter, registers the
 * "userinfo" broadcast receiver and then builds the web view, because onVisible and the JavaScript
 * bridge both call the presenter. The page signals through Js3JavaInterface. The presenter answers
 * through the RewardView callbacks, which store glodInfo and may open a reward activity for result
 * 1001. That result reloads the page through reloadHomeUrl. The loadError flag is shared by the
 * WebViewClient, which sets and clears it, and the WebChromeClient, which reads it before
 * revealing the page.
 */
package com.platform.dai.frament;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.galnelor.run.advert.AdInformationActivity;
import com.galnelor.run.advert.AdPosition;
import com.galnelor.run.base.BaseFragment;
import com.platform.dai.R;
import com.platform.dai.user.UserManager;
import com.platform.dai.activitys.ReceiveAwardsActivity;
import com.platform.dai.core.presenter.RewardPresenter;
import com.platform.dai.entity.UserInfo;
import com.platform.dai.entity.ZhuanZhuanGlodInfo;
import com.platform.dai.main.view.RewardView;
import com.platform.dai.utils.AppLog;
import com.platform.motion.webview.BaseJsInterface;
import com.platform.motion.webview.UrlBuilder;
import com.platform.dai.activitys.WebViewObjActivity;
import com.platform.dai.webview.util.WebViewRecycler;
import com.platform.dai.webview.view.ErrorRetryCallback;
import com.platform.dai.webview.view.ErrorView;
import com.platform.dai.webview.x5webview.X5WebView;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.analytics.MobclickAgent;

public class IndexItemFragment extends BaseFragment implements View.OnClickListener, ErrorRetryCallback, RewardView {

    /**
     * Stays null until initViews runs from initData, so reloadHomeUrl and onDestroy both check it
     * first.
     */
    private X5WebView webView;
    private WebSettings webSettings;

    /**
     * Holds the last reward info from a presenter callback, and launchRewardPage reads it to
     * decide whether to open a page.
     */
    private ZhuanZhuanGlodInfo glodInfo;
    private RewardPresenter presenter;
    private ErrorView errorView;
    /**
     * Holds the cached user from UserManager. It is read again in each posted runnable, so the
     * value at run time decides between the user-info and logout scripts.
     */
    private UserInfo userInfo;
    /**
     * Cleared at every page start and set by showError. A progress of 100 reveals the page only
     * while this is false, so the offline error view stays on screen.
     */
    private boolean loadError;
    /**
     * Becomes true the first time a page reaches full progress without a load error.
     */
    boolean isPageLoaded;


    public static IndexItemFragment newInstance() {
        Bundle args = new Bundle();
        IndexItemFragment fragment = new IndexItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void showWebView() {
        webView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
    }

    /**
     * The JavaScript bridge is registered under the name "android" before the first loadUrl, so
     * page scripts can reach Js3JavaInterface from the first load onward.
     */
    private void initViews() {
        webView = (X5WebView) findView(R.id.wv_webView);
        errorView = (ErrorView) findView(R.id.error_view);
        errorView.setISRestartCallBack(this);
        configureWebSettings();
        // On API 19 and below the cache is cleared with false, which per the WebView API keeps the
        // disk files.
        if (Build.VERSION.SDK_INT <= 19) {
            webView.clearCache(false);
        }
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(2);
        }
        webView.addJavascriptInterface(new Js3JavaInterface(), "android");
        webView.loadUrl("https://web.portal.example/v2/homeIntegral");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);

            }


            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                loadError = false;

            }

            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                super.onReceivedError(webView, i, s, s1);
                // Only the disconnected-network description switches to the error view. Other
                // errors leave the web view as it is.
                if ("net::ERR_INTERNET_DISCONNECTED".equals(s)) {
                    showError();
                }
            }

            // Every navigation the page starts is sent to WebViewObjActivity with its URL and an
            // empty title. Returning true stops this view from loading it, so the home page stays
            // in place.
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                //拦截掉跳到系统默认浏览器的链接，改成应用内打开。
                Intent i = new Intent(getActivity(), WebViewObjActivity.class);
                i.putExtra("url", s);
                i.putExtra("titleName", "");
                startActivity(i);
                return true;
            }

            // Same offline check as the older overload, for callbacks that deliver a
            // WebResourceError.
            @RequiresApi(api = 23)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if ("net::ERR_INTERNET_DISCONNECTED".equals(error.getDescription())) {
                    showError();
                }
            }

        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int i) {
                super.onProgressChanged(view, i);
                // i is the load progress from 0 to 100. The user-info load is posted so it runs
                // after this callback returns, and userInfo is checked when the runnable runs, not
                // when it is posted.
                if (i == 100 && !loadError) {
                    showWebView();
                    isPageLoaded = true;
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (userInfo != null) {
                                webView.loadUrl(UrlBuilder.getUserInfoUrl(getActivity()));
                            }
                        }
                    });
                }
            }
        });

    }

    /**
     * The flag is set before the views swap, so a later progress-100 callback for the same failed
     * load leaves the error view visible.
     */
    private void showError() {
        loadError = true;
        webView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRetry() {
        // onPageStarted clears loadError for this reload, and the web view returns only once
        // progress reaches 100 without a new offline error.
        webView.loadUrl("https://web.portal.example/v2/homeIntegral");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_index_item;
    }

    @Override
    protected void initData() {
        // The receiver registered here is paired with unregisterReceiver in onDestroy. initViews
        // runs after the presenter exists, so bridge calls always find it.
        super.initData();
        presenter = new RewardPresenter(getActivity());
        presenter.attachView(this);
        presenter.attachFragment(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("userinfo");
        getActivity().registerReceiver(userInfoReceiver, intentFilter);
        initViews();
        userInfo = UserManager.getInstance().getUserInfo();

    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Asks the presenter for sign status each time the fragment becomes visible. This relies
        // on initData having created the presenter.
        presenter.requestSign();

    }

    public void reloadHomeUrl() {
        if (webView == null) {
            return;
        }
        // Does nothing before initViews. Posting runs loadUrl on the view's thread, even when a
        // bridge method calls this from the JavaScript thread.
        webView.post(() -> webView.loadUrl(UrlBuilder.getRefreshUrl()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes lead to the same reload. launchRewardPage always starts its activity
        // with 1001.
        if (requestCode == 1001) {
            reloadHomeUrl();
        } else if (requestCode == 1003) {
            reloadHomeUrl();
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        // Undoes initData in reverse: the receiver, then the web view through WebViewRecycler,
        // then the presenter, all before super.onDestroy.
        getActivity().unregisterReceiver(userInfoReceiver);
        if (null != webView) {
            WebViewRecycler.destroy(webView);
        }
        if (presenter != null) {
            presenter.detach();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * On each "userinfo" broadcast, the user is re-read on the UI thread. A non-null user loads
     * the user-info URL and null loads the logout URL, and any exception is printed and swallowed.
     */
    BroadcastReceiver userInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //收到广播后，清空后进行重新设置User数据
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        userInfo = UserManager.getInstance().getUserInfo();
                        if (userInfo != null && userInfo != null) {
                            webView.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Checked again because another broadcast may set userInfo to
                                    // null between posting and running.
                                    if (userInfo != null) {
                                        String message = "run: 调起JS uid:" + userInfo.getUid();
                                        webView.loadUrl(UrlBuilder.getUserInfoUrl(getActivity()));
                                    }
                                }
                            });

                        } else {
                            webView.post(new Runnable() {
                                @Override
                                public void run() {
                                    webView.loadUrl(UrlBuilder.getLogoutUrl(getActivity()));
                                }
                            });
                            userInfo = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    };

    /**
     * 配置WebSettings
     */
    public void configureWebSettings() {
        // Later calls override earlier ones. The final state is SINGLE_COLUMN layout, built-in
        // zoom off and LOAD_NO_CACHE, with JavaScript and DOM storage on. webView must already be
        // assigned.
        webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSaveFormData(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        // Fixes text zoom at 100 percent for the page.
        webSettings.setTextZoom(100);

        webSettings.setAppCacheEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSavePassword(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setBlockNetworkImage(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible reloads the refresh URL. Before initViews this is a no-op because
        // webView is still null.
        if (isVisibleToUser) {
            reloadHomeUrl();
        }
    }

    @Override
    public void onGlodInfoLoaded(ZhuanZhuanGlodInfo result) {
        // Sign info and refreshed info both follow the 2001 branch of launchRewardPage.
        this.glodInfo = result;
        launchRewardPage(2001);
    }


    @Override
    public void onGlodInfoRefreshed(ZhuanZhuanGlodInfo result) {
        this.glodInfo = result;
        launchRewardPage(2001);
    }

    @Override
    public void onReloadRequested() {
        reloadHomeUrl();
    }

    /**
     * Opens a page only when glodInfo is non-null and getIssign() is 0. For example, 2001 opens
     * AdInformationActivity, while 2004 or any other value opens ReceiveAwardsActivity. Request
     * code 1001 makes the return trigger reloadHomeUrl.
     */
    private void launchRewardPage(int glodtype) {
        if (glodInfo != null && glodInfo.getIssign() == 0) {
            Intent intent = new Intent();
            if (glodtype == 2001) {
                intent.setClass(getActivity(), AdInformationActivity.class);
            } else {
                intent.setClass(getActivity(), ReceiveAwardsActivity.class);
            }
            intent.putExtra("glodtype", glodtype);
            intent.putExtra("zhuanZhuanGlodInfo", glodInfo);
            intent.putExtra("adPosition", AdPosition.HOME_REWARD);
            startActivityForResult(intent, 1001);
        }

    }

    @Override
    public void onGlodReceived(ZhuanZhuanGlodInfo result) {
        // Received gold takes the 2004 value, which routes to ReceiveAwardsActivity.
        this.glodInfo = result;
        launchRewardPage(2004);
    }

    /**
     * Exposed to page scripts as "android". Android WebView runs these methods off the UI thread,
     * so view work is posted or sent through runOnUiThread.
     */
    public class Js3JavaInterface extends BaseJsInterface {

        @JavascriptInterface
        public void eventReport(String str) {
            // The string from the page is logged and then passed unchanged as the Umeng event id.
            AppLog.log("IndexItemFragment", "eventReport: eventName：" + str);
            MobclickAgent.onEvent(getActivity(), str);
        }

        @JavascriptInterface
        public void initSuccess() {

        }

        @JavascriptInterface
        public void pullDown(String str) {
            // Only the exact string "show" triggers a reload, and a null argument throws
            // NullPointerException.
            if (str.equals("show")) {
                reloadHomeUrl();
            }
        }

        @JavascriptInterface
        public void qiandaodouble(int sqiandao) {
            try {
                presenter.showVideoAd("zhuanQianDaoVedioAd", AdPosition.SIGN_IN_VIDEO);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void showInv_code(int type) {
            try {
                // Skips the call if the fragment is no longer attached, then moves it to the UI
                // thread.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(() -> presenter.handleInvCode(type));
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void showglod(int type) {
            try {
                // The int is formatted as a decimal string, for example 3 becomes "3", before it
                // goes to the presenter.
                presenter.requestGlod(String.format("%s", type));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
