/*
 * Shows a web page of earning tasks in a WebView and links it to native screens and reward
 * requests. onCreateView keeps one inflated view, registers a receiver for the "userinfo"
 * broadcast and reads the cached login. After a page load, or after that broadcast, the login is
 * passed into the page through javascript:setDeviceID, but only when the page shares host and
 * scheme with MyGlabal.zhuanzhuangurl. The page calls back through the "android" bridge to open
 * task screens or to claim rewards. Reward replies travel from OkHttp threads through a
 * main-thread Handler that opens ReceiveAwardsActivity, and returning from launched screens makes
 * the page rerun initPage().
 */
package com.platform.dai.frament;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.galnelor.run.R;
import com.platform.dai.activitys.AchievementActivity;
import com.platform.dai.activitys.BindMobileActivity;
import com.platform.dai.activitys.InvitationCodeActivity;
import com.platform.dai.activitys.InvitationFriendsActivity;
import com.platform.dai.activitys.LoginActivity;
import com.platform.dai.activitys.Main3Activity;
import com.platform.dai.activitys.MyGlabal;
import com.platform.dai.activitys.ReceiveAwardsActivity;
import com.platform.dai.activitys.WebViewObjActivity;
import com.platform.dai.activitys.WithdrawalHistoryActivity;
import com.platform.dai.entity.UserInfo;
import com.platform.dai.entity.ZhuanZhuanGlodInfo;
import com.platform.dai.utils.AppCache;
import com.platform.dai.utils.AppHttpUitls;
import com.platform.dai.utils.MD5;
import com.platform.dai.utils.PhoneInfoUtils_a;
import com.platform.dai.utils.SecuritySHA1Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Screens are launched with request code 1001 (award shown) or 1003 (login or task screen), and
 * onActivityResult uses those codes to refresh the page.
 */
public class ZhuanZhuanFrament extends Fragment implements View.OnClickListener {

    /**
     * Kept across onCreateView calls, so the WebView and its loaded page survive when the
     * fragment's view is rebuilt.
     */
    private View view;

    private static final String TAG = "ZhuanZhuanFrament";

    WebView zhuanzhuan_webview


            ;
    /**
     * isSelect is set by initPage and isFinish by the first finished page load. Nothing here
     * resets either, so once both are true every later page finish repeats the sign-in check.
     */
    boolean isSelect, isFinish;
    /**
     * Assigned in initWebView, which initView calls before using it at the mixed-content step.
     */
    WebSettings webSetting;
    /**
     * Null means no logged-in user. That gates both reward requests and the credentials pushed
     * into the page.
     */
    UserInfo userInfo;
    /**
     * Holds the last reply the handler received; it is sent to the award screen as an extra.
     */
    ZhuanZhuanGlodInfo zhuanZhuanGlodInfo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating only once is what lets the cached view, and its page, be reused.
        if (view == null) {
            view = inflater.inflate(R.layout.zhuanzhuan, container, false);
        }
        Log.d(TAG, "onCreateView: 跳转界面赚赚");
        // A view can have only one parent, so the cached view is detached from the old container
        // before it is returned again.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        // This runs on each onCreateView and is paired with the unregister in onDestroyView, so
        // each registration is matched.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("userinfo");
        //注册监听
        getActivity().registerReceiver(loginSuccess, intentFilter);
        // The page load starts before userInfo is read below. This works because onPageFinished is
        // delivered later on the main thread, after this method has returned.
        initView();

        // A missing or empty cache entry leaves userInfo unchanged, which is null on the first
        // creation.
        String userInfoStr = AppCache.getInstance().getValue("userinfo");
        if (userInfoStr != null && !userInfoStr.equals("")) {
            Log.d(TAG, "getUserInfo: userInfostr loaded");
            Gson gson = new Gson();
            userInfo = gson.fromJson(userInfoStr, UserInfo.class);
        }

        return view;
    }

    @Override
    public void onClick(View v) {

    }

    private void initView() {
        zhuanzhuan_webview = (WebView) view.findViewById(R.id.zhuanzhuan_webview);
        initWebView();

        // On KitKat and older, passing false clears only the in-memory cache and keeps the disk
        // files.
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT) {
            zhuanzhuan_webview.clearCache(false);
        }
        // On API 21 and later, compatibility mode lets an https page load some http subresources,
        // as older WebViews did.
        if (Build.VERSION.SDK_INT >= 21) {
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // The page reaches Js3JavaInterface as window.android, for example android.showglod(3).
        zhuanzhuan_webview.addJavascriptInterface(new Js3JavaInterface(), "android");
        zhuanzhuan_webview.loadUrl(MyGlabal.zhuanzhuangurl);
        zhuanzhuan_webview.setWebViewClient(new WebViewClient() {
            /**
             * url重定向会执行此方法以及点击页面某些链接也会执行此方法
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The default result lets the WebView load the link itself, so navigation stays
                // inside this view.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler sslErrorHandler, SslError error) {
                // The default handler cancels the load; the error is only logged.
                super.onReceivedSslError(view, sslErrorHandler, error);
                Log.d(TAG, "onReceivedSslError: error:" + error.toString());
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d(TAG, "onPageFinished: aaaaaaaaaaaaaaaaaa");
                isFinish = true;
                // The call is posted so it runs after this callback returns. The host check keeps
                // the token out of pages on other hosts. The four quoted arguments are IMEI, uid,
                // token and invite code, for example setDeviceID('imei','42','tok','code').
                zhuanzhuan_webview.post(new Runnable() {
                    @Override
                    public void run() {
                        if (userInfo != null && isHomePage(zhuanzhuan_webview.getUrl())) {
                            zhuanzhuan_webview.loadUrl("javascript:setDeviceID('" + PhoneInfoUtils_a.getIMEI(getActivity()) + "'," + "'" + userInfo.getData().getUid() + "'," + "'" + userInfo.getData().getToken() + "','" + userInfo.getData().getInv_code() + "')");
                        }
                    }
                });
                // Covers the case where initPage ran before the load finished, so the deferred
                // sign-in check runs now.
                if (isSelect && isFinish) {
                    getqiandao(0);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });

    }

    /**
     * Matches on host and scheme only, ignoring case, path and port. Any path on the same host
     * over the same scheme returns true, while the same host over a different scheme returns
     * false. A URL with no host fails because equalsIgnoreCase(null) is false.
     */
    private boolean isHomePage(String url) {
        if (url == null || MyGlabal.zhuanzhuangurl == null) {
            return false;
        }
        Uri base = Uri.parse(MyGlabal.zhuanzhuangurl);
        Uri target = Uri.parse(url);
        return base.getHost() != null && base.getHost().equalsIgnoreCase(target.getHost())
                && base.getScheme() != null && base.getScheme().equalsIgnoreCase(target.getScheme());
    }

    /**
     * Sets isSelect. If the page has already finished loading, the sign-in check runs now;
     * otherwise onPageFinished runs it later.
     */
    public void initPage() {
        Log.d(TAG, "initPage: page");
        isSelect = true;
        if (isSelect && isFinish) {
            getqiandao(0);
        }
    }


    /**
     * Handles both login and logout. It re-reads the cache and pushes either the new credentials
     * or logged-out values into the page. All work is sent to the UI thread, where userInfo and
     * the WebView are used.
     */
    BroadcastReceiver loginSuccess = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String userInfoStr = AppCache.getInstance().getValue("userinfo");
                        if (userInfoStr != null && !userInfoStr.equals("")) {
                            Log.d(TAG, "getUserInfo: userInfostr loaded");
                            Gson gson = new Gson();
                            userInfo = gson.fromJson(userInfoStr, UserInfo.class);
                            // Like the page-finish path, this only pushes credentials when the
                            // home host is showing; on other pages nothing is sent.
                            zhuanzhuan_webview.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (userInfo != null && isHomePage(zhuanzhuan_webview.getUrl())) {
                                        Log.d(TAG, "run: 调起JS " + "uid:" + userInfo.getData().getUid());
                                        zhuanzhuan_webview.loadUrl("javascript:setDeviceID('" + PhoneInfoUtils_a.getIMEI(getActivity()) + "'," + "'" + userInfo.getData().getUid() + "'," + "'" + userInfo.getData().getToken() + "','" + userInfo.getData().getInv_code() + "')");
                                    }
                                }
                            });


                        } else {
                            // The logged-out call sends uid 0 with an empty token and an empty
                            // invite code. The runnable does not read userInfo, so clearing it
                            // before the runnable runs is harmless.
                            zhuanzhuan_webview.post(new Runnable() {
                                @Override
                                public void run() {
                                    Log.d(TAG, "run: 通知赚赚 用户退出登录");
                                    if (isHomePage(zhuanzhuan_webview.getUrl())) {
                                        zhuanzhuan_webview.loadUrl("javascript:setDeviceID('" + PhoneInfoUtils_a.getIMEI(getActivity()) + "'," + "'" + 0 + "'," + "'" + "" + "'," + "'" + "" + "'" + ")");
                                    }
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
     * resultCode is not checked, so a cancelled screen also refreshes the page. 1001 follows an
     * award screen and 1003 follows a login or task screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            Log.d(TAG, "onActivityResult: 领取完成");
            zhuanzhuan_webview.post(new Runnable() {
                @Override
                public void run() {
                    zhuanzhuan_webview.loadUrl("javascript:initPage()");
                }
            });


        } else if (requestCode == 1003) {
            Log.d(TAG, "onActivityResult: ");
            zhuanzhuan_webview.post(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "run: 任务刷新");
                    zhuanzhuan_webview.loadUrl("javascript:initPage()");
                }
            });
        }

    }


    /**
     * Uses the main looper so replies from OkHttp threads can start activities. 1001 comes from
     * the plain sign-in check and shows the award only when issign is 0, with glodtype 2004. 1002
     * comes from a draw or a multiplied sign-in, with glodtype 2001. Any other what value is
     * handled like 1002. A reply counts only when code is 0, and every award is opened with
     * request 1001 so that closing it refreshes the page.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // An answer that lands after the fragment has left its activity has no screen to
            // show; an empty body parses to null.
            if (getActivity() == null) {
                return;
            }
            if (msg.what == 1001) {
                zhuanZhuanGlodInfo = (ZhuanZhuanGlodInfo) msg.obj;
                if (zhuanZhuanGlodInfo != null && zhuanZhuanGlodInfo.getCode() == 0) {
                    if (zhuanZhuanGlodInfo.getData().getIssign() == 0) {
                        Intent intent = new Intent(getActivity(), ReceiveAwardsActivity.class);
                        intent.putExtra("glodtype", 2004);
                        intent.putExtra("zhuanZhuanGlodInfo", zhuanZhuanGlodInfo);
                        startActivityForResult(intent, 1001);
                    }
                }
            } else if (msg.what == 1002) {
                zhuanZhuanGlodInfo = (ZhuanZhuanGlodInfo) msg.obj;
                if (zhuanZhuanGlodInfo != null && zhuanZhuanGlodInfo.getCode() == 0) {
                    Intent intent = new Intent(getActivity(), ReceiveAwardsActivity.class);
                    intent.putExtra("glodtype", 2001);
                    intent.putExtra("zhuanZhuanGlodInfo", zhuanZhuanGlodInfo);
                    startActivityForResult(intent, 1001);
                }
            } else {
                zhuanZhuanGlodInfo = (ZhuanZhuanGlodInfo) msg.obj;
                if (zhuanZhuanGlodInfo != null && zhuanZhuanGlodInfo.getCode() == 0) {
                    Intent intent = new Intent(getActivity(), ReceiveAwardsActivity.class);
                    intent.putExtra("glodtype", 2001);
                    intent.putExtra("zhuanZhuanGlodInfo", zhuanZhuanGlodInfo);
                    startActivityForResult(intent, 1001);
                }
            }

        }
    };

    /**
     * Each method is invoked from page script on a WebView bridge thread rather than the UI
     * thread. Each catches its own exceptions so nothing is thrown back into the script.
     */
    public class Js3JavaInterface {


        @JavascriptInterface
        public void showInv_code(final int type) {
            try {
                Log.d(TAG, "showInv_code: type:" + type);
                gotoTask(type);
                Log.d(TAG, "showInv_code: js调用Android");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void showglod(final int type) {
            try {
                Log.d(TAG, "showglod: type:" + type);
                getdraw(type + "");
                Log.d(TAG, "showglod: js调用Android");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void qiandao(final int num) {
            try {
                Log.d(TAG, "showglod: js调用Android");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void qiandaodouble(final int num) {
            try {
                Log.d(TAG, "qiandaodouble: num:" + num);
                getqiandao(num);
                Log.d(TAG, "showglod: js调用Android");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void initSuccess() {
        }
    }

    /**
     * Claims the reward for one task. A logged-out user is sent to login with request 1003
     * instead, and returning refreshes the page.
     */
    public void getdraw(String task_id) {
        try {
            if (userInfo == null) {
                startActivityForResult(new Intent(getActivity(), LoginActivity.class), 1003);
                return;
            }
            // Milliseconds since the epoch, as text. It is only used inside the signed string.
            String timestamp = System.currentTimeMillis() + "";
            Map<String, String> params = new HashMap<>();
            params.put("token", userInfo.getData().getToken());
            params.put("device_id", PhoneInfoUtils_a.getIMEI(getActivity()));
            // A uid of 0 is replaced by the device IMEI in the uid parameter.
            if (userInfo.getData().getUid() == 0) {
                params.put("uid", PhoneInfoUtils_a.getIMEI(getActivity()));
            } else {

                params.put("uid", userInfo.getData().getUid() + "");
            }
            // Concatenates the fixed prefix, the IMEI, the raw uid and the timestamp. For uid 42
            // that is the prefix, then the IMEI, then "42", then the millis. The raw uid is 0 even
            // when the uid parameter carries the IMEI.
            String unsign = "infinities" + PhoneInfoUtils_a.getIMEI(getActivity()) + userInfo.getData().getUid() + timestamp;

            Log.d(TAG, "uploadStepCount: unSign:" + unsign);
            // The shaEncode result is turned into bytes and passed through MD5.getMD5.
            String sign = MD5.getMD5(SecuritySHA1Utils.shaEncode(unsign).getBytes());
            Log.d(TAG, "uploadStepCount: sign:" + sign);
            params.put("sign", sign);
            params.put("task_id", task_id);

            // Callbacks run on an OkHttp thread, so the parsed reply is sent through handler. A
            // network failure sends nothing, so no award screen appears.
            AppHttpUitls.okhttpPost(getActivity(), MyGlabal.getdraw, params, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        // The body can be read only once, so it is taken as a string first.
                        String result = response.body().string();
                        Log.d(TAG, "onResponse: result:" + result);
                        // An empty body gives null here, which the handler ignores.
                        ZhuanZhuanGlodInfo zhuanZhuanGlodInfo1 = new Gson().fromJson(result, ZhuanZhuanGlodInfo.class);
                        Message message = new Message();
                        message.what = 1002;
                        message.obj = zhuanZhuanGlodInfo1;
                        handler.sendMessage(message);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Does nothing when logged out. multiple must be final because the callback reads it to pick
     * the message code.
     */
    public void getqiandao(final int multiple) {
        try {
            if (userInfo != null) {
                Map<String, String> params = new HashMap<>();
                params.put("token", userInfo.getData().getToken());
                params.put("device_id", PhoneInfoUtils_a.getIMEI(getActivity()));
                if (userInfo.getData().getUid() == 0) {
                    params.put("uid", PhoneInfoUtils_a.getIMEI(getActivity()));
                } else {

                    params.put("uid", userInfo.getData().getUid() + "");
                }
                String url;
                // For example, 0 posts to MyGlabal.getsign with no mul parameter and replies as
                // 1001; 3 posts to getMultipleUrl with mul "3" and replies as 1002.
                if (multiple != 0) {
                    url = MyGlabal.getMultipleUrl;
                    params.put("mul", multiple + "");
                } else {
                    url = MyGlabal.getsign;
                }
                AppHttpUitls.okhttpPost(getActivity(), url, params, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            // Same flow as getdraw: read once, parse, then send to handler. Bad
                            // JSON is logged and drops the reply.
                            String result = response.body().string();
                            Log.d(TAG, "onResponse: result:" + result);
                            ZhuanZhuanGlodInfo zhuanZhuanGlodInfo1 = new Gson().fromJson(result, ZhuanZhuanGlodInfo.class);
                            Message message = new Message();
                            if (multiple == 0) {
                                message.what = 1001;
                                message.obj = zhuanZhuanGlodInfo1;
                                handler.sendMessage(message);

                            } else {
                                message.what = 1002;
                                message.obj = zhuanZhuanGlodInfo1;
                                handler.sendMessage(message);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Later calls override earlier ones. The layout ends as SINGLE_COLUMN and built-in zoom ends
     * off, so pinch zoom stays disabled even though setSupportZoom(true) is called. LOAD_NO_CACHE
     * fetches each page from the network. A text zoom of 100 ignores the system font scale.
     */
    public void initWebView() {
        webSetting = zhuanzhuan_webview.getSettings();
        webSetting.setBuiltInZoomControls(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportZoom(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setSaveFormData(true);
        // JavaScript must be on for the bridge and for the injected setDeviceID and initPage
        // calls.
        webSetting.setJavaScriptEnabled(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setDefaultTextEncodingName("utf-8");
        webSetting.setDomStorageEnabled(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setTextZoom(100);
        webSetting.setAppCacheEnabled(true);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setSavePassword(true);
        webSetting.setDisplayZoomControls(false);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSetting.setBlockNetworkImage(false);
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setDomStorageEnabled(true); // H5本地存储
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
    }

    /**
     * Maps the page's task numbers to native screens. Except for 10 and 13, each case opens its
     * screen only when a user is cached with status 0, and otherwise opens login. Types 10 and 13
     * always open login. Numbers not listed, such as 3, do nothing. Every launch uses request
     * 1003, so returning refreshes the page.
     */
    public void gotoTask(int type) {
        switch (type) {
            case 1:
                if (userInfo != null) {
                    // Runs on the UI thread because it switches the host activity's tab. userInfo
                    // is checked again because it may change before the runnable runs.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (userInfo != null && userInfo.getData().getStatus() == 0) {
                                ((Main3Activity) getActivity()).exchangeFragment(1);
                            } else {
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                startActivityForResult(intent, 1003);
                            }
                        }
                    });

                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, 1003);
                }
                break;
            case 2:
                // The analytics event is recorded before the login check, so taps from logged-out
                // users are counted too.
                MobclickAgent.onEvent(getActivity(), "zhuanzhuanpindao_xieyaoqingma");
                if (userInfo != null) {
                    if (userInfo.getData().getStatus() == 0) {
                        Intent intent1 = new Intent(getActivity(), InvitationCodeActivity.class);
                        startActivityForResult(intent1, 1003);
                    } else {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivityForResult(intent, 1003);
                    }
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, 1003);
                }

                break;
            case 4:
                // Types 4 and 7 open the same invite-friends screen but log different analytics
                // events.
                MobclickAgent.onEvent(getActivity(), "zuanzuan_yaoqinghaoyou_2");
                if (userInfo != null) {
                    if (userInfo.getData().getStatus() == 0) {
                        Intent intent1 = new Intent(getActivity(), InvitationFriendsActivity.class);
                        startActivityForResult(intent1, 1003);
                    } else {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivityForResult(intent, 1003);
                    }
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, 1003);
                }
                break;
            case 7:
                MobclickAgent.onEvent(getActivity(), "zhuanzhuanpindao_meirifenxiang");
                if (userInfo != null) {
                    if (userInfo.getData().getStatus() == 0) {
                        Intent intent1 = new Intent(getActivity(), InvitationFriendsActivity.class);
                        startActivityForResult(intent1, 1003);
                    } else {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivityForResult(intent, 1003);
                    }
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, 1003);
                }
                break;
            case 8:
                MobclickAgent.onEvent(getActivity(), "zhuanzhuanpindao_shentishuju");
                if (userInfo != null) {
                    if (userInfo.getData().getStatus() == 0) {
                        // The URL and title are read by WebViewObjActivity; the title means "body
                        // data".
                        Intent intent = new Intent(getActivity(), WebViewObjActivity.class);
                        intent.putExtra("url", MyGlabal.userbodydata);
                        intent.putExtra("titleName", "身体数据");
                        startActivityForResult(intent, 1003);
                    } else {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivityForResult(intent, 1003);
                    }
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, 1003);
                }

                break;
            case 9:
                if (userInfo != null) {
                    if (userInfo.getData().getStatus() == 0) {
                        Intent intent1 = new Intent(getActivity(), BindMobileActivity.class);
                        startActivityForResult(intent1, 1003);
                    } else {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivityForResult(intent, 1003);
                    }
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, 1003);
                }
                break;
            case 10:
                // Always opens login, whatever the cached state.
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivityForResult(intent, 1003);
                break;
            case 11:
                if (userInfo != null) {
                    if (userInfo.getData().getStatus() == 0) {
                        Intent intent1 = new Intent(getActivity(), WithdrawalHistoryActivity.class);
                        startActivityForResult(intent1, 1003);
                    } else {
                        Intent intent1 = new Intent(getActivity(), LoginActivity.class);
                        startActivityForResult(intent1, 1003);
                    }
                } else {
                    Intent intent1 = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent1, 1003);
                }
                break;
            case 12:
                MobclickAgent.onEvent(getActivity(), "zhuanzhuanpindao_chengjiudiantang");
                if (userInfo != null) {
                    if (userInfo.getData().getStatus() == 0) {
                        Intent intent1 = new Intent(getActivity(), AchievementActivity.class);
                        startActivityForResult(intent1, 1003);
                    } else {
                        Intent intent1 = new Intent(getActivity(), LoginActivity.class);
                        startActivityForResult(intent1, 1003);
                    }
                } else {
                    Intent intent1 = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent1, 1003);
                }
                break;
            case 13:
                Intent intent3 = new Intent(getActivity(), LoginActivity.class);
                startActivityForResult(intent3, 1003);
                break;
        }

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onCreateView registers it again for the next view.
        getActivity().unregisterReceiver(loginSuccess);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d(TAG, "setUserVisibleHint: isVisibleToUser:" + isVisibleToUser);
        if (isVisibleToUser) {
            zhuanzhuan_webview.post(new Runnable() {
                @Override
                public void run() {
                    zhuanzhuan_webview.loadUrl("javascript:initPage()");
                }
            });
        }

    }
}
