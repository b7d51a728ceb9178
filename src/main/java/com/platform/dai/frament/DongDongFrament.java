/*
 * Shows a logged-in user's reward web page inside a WebView and pays out gold when that page asks
 * for it. onCreateView reads the cached "userinfo" JSON and shows either the WebView or a login
 * prompt. It also registers a receiver for the "userinfo" broadcast, which makes the same choice
 * again after a login or logout. The page calls showglod through the "android" JavaScript bridge,
 * and getdraw then posts a signed request whose parsed reply reaches a main-looper handler. The
 * flags ispagefinish and isselect, set by page loading and tab visibility, decide when
 * motionInitPage is called into the page.
 */
package com.platform.dai.frament;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.galnelor.run.R;
import com.platform.dai.activitys.LoginActivity;
import com.platform.dai.activitys.MyGlabal;
import com.platform.dai.activitys.ReceiveAwardsActivity;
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

public class DongDongFrament extends Fragment implements View.OnClickListener {
    private static final String TAG = "DongDongFrament";
    /**
     * Set true only by onPageFinished and reset on logout. setUserVisibleHint calls motionInitPage
     * only while this is true, so a tab that becomes visible before its page has loaded does
     * nothing.
     */
    boolean ispagefinish = false;
    /**
     * Bound to the main looper so that replies from getdraw's HTTP callback can touch views and
     * the WebView on the UI thread.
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
            // Only what 1001 messages, sent by getdraw, are handled. Code 0 means the draw
            // succeeded and opens the award screen. Any other code shows the "already collected"
            // toast and sends the ids back into the page.
            if (msg.what == 1001 && msg.obj != null) {
                zhuanZhuanGlodInfo = (ZhuanZhuanGlodInfo) msg.obj;
                if (zhuanZhuanGlodInfo.getCode()==0) {
                    Intent intent = new Intent(getActivity(), ReceiveAwardsActivity.class);
                    intent.putExtra("glodtype", 2001);
                    intent.putExtra("zhuanZhuanGlodInfo", zhuanZhuanGlodInfo);
                    // Request code 1001 is matched in onActivityResult, which refreshes the page
                    // once the award screen closes.
                    startActivityForResult(intent, 1001);
                }else{
                    dongdong_webview.post(new Runnable() {
                        @Override
                        public void run() {
                            if (userInfo != null) {
                                Log.d(TAG, "run: 调起JS uid:" + userInfo.getData().getUid());
                                // Calls setDeviceID with four quoted string arguments in this
                                // order: device IMEI, uid, token, invite code.
                                dongdong_webview.loadUrl("javascript:setDeviceID('" + PhoneInfoUtils_a.getIMEI(getActivity()) + "','" + userInfo.getData().getUid() + "','" + userInfo.getData().getToken() + "','"+userInfo.getData().getInv_code()+"')");
                            }
                        }
                    });
                    Toast.makeText(getActivity(), "金币已领取", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
    private View view;
    // WebView
    WebSettings webSetting;
    WebView dongdong_webview;
    RelativeLayout rl_dongodng_no_login;
    UserInfo userInfo;
    /**
     * Reacts to the "userinfo" action by rereading the cache. A missing or empty cached value is
     * treated as a logout, and anything else as a login.
     */
    BroadcastReceiver loginSuccess = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Moves to the UI thread because both branches change view visibility and the WebView.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String userInfostr = AppCache.getInstance().getValue("userinfo");
                        if (userInfostr != null && !userInfostr.equals("")) {
                            Log.d(TAG, "getUserInfo: userInfostr loaded");
                            Gson gson = new Gson();
                            userInfo = gson.fromJson(userInfostr, UserInfo.class);
                            dongdong_webview.setVisibility(View.VISIBLE);
                            rl_dongodng_no_login.setVisibility(View.GONE);
                            // Reloads the page for the newly cached user, so the page URL carries
                            // the new uid and token.
                            initView(true);
                        } else {
                            dongdong_webview.post(new Runnable() {
                                @Override
                                public void run() {
                                    Log.d(TAG, "run: 通知动动 用户退出登录");
                                    dongdong_webview.setVisibility(View.GONE);
                                    rl_dongodng_no_login.setVisibility(View.VISIBLE);
                                    userInfo=null;
                                    // Cleared so that a later visibility change does not call
                                    // motionInitPage until a fresh page load has finished.
                                    ispagefinish=false;
                                }
                            });
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    };
    Button btn_dongdong_login;
    ZhuanZhuanGlodInfo zhuanZhuanGlodInfo;
    private SwipeRefreshLayout swipe_refresh_layout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls, so the WebView and its loaded page
        // survive the fragment's view being recreated.
        if (view == null) {
            view = inflater.inflate(R.layout.dongdong, container, false);
        }

        // A view may have only one parent; it is detached from its old container so the caller can
        // attach it again without an IllegalStateException.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }



        Log.d(TAG, "onCreateView: 跳转界面动动");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("userinfo");
        // Registered each time a view is created and paired with the unregister in onDestroyView,
        // so only one registration is live at a time.
        getActivity().registerReceiver(loginSuccess, intentFilter);
        dongdong_webview = (WebView) view.findViewById(R.id.dongdong_webview);
        rl_dongodng_no_login = (RelativeLayout) view.findViewById(R.id.rl_dongodng_no_login);
        btn_dongdong_login = (Button) view.findViewById(R.id.btn_dongdong_login);
        btn_dongdong_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(v.getContext(), LoginActivity.class));
            }
        });
        String userInfostr = AppCache.getInstance().getValue("userinfo");
        if (userInfostr != null && !userInfostr.equals("")) {
            Log.d(TAG, "getUserInfo: userInfostr loaded");
            Gson gson = new Gson();
            userInfo = gson.fromJson(userInfostr, UserInfo.class);
            // The web page is shown only when the JSON parses and the status is 0; any other
            // status falls back to the login prompt.
            if (userInfo != null && userInfo.getData().getStatus() == 0) {
                dongdong_webview.setVisibility(View.VISIBLE);
                rl_dongodng_no_login.setVisibility(View.GONE);
                initView(false);
            } else {
                dongdong_webview.setVisibility(View.GONE);
                rl_dongodng_no_login.setVisibility(View.VISIBLE);
            }
        } else {
            dongdong_webview.setVisibility(View.GONE);
            rl_dongodng_no_login.setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * Applies the settings, binds the bridge, then loads the page. The bridge must be added before
     * loadUrl because WebView exposes an added interface only to pages loaded after the call.
     */
    private void initView(boolean islogin) {
        initWebView();
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            // clearCache(false) clears only the in-memory cache on these older systems and leaves
            // disk files in place.
            dongdong_webview.clearCache(false);
        }
        //重点：5.0系统webview可以支持Https和Http混合模式，进行如下设置即可
        if (Build.VERSION.SDK_INT >= 21) {
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        dongdong_webview.addJavascriptInterface(new Js3JavaInterface(), "android");
        if (userInfo != null) {
            Log.d(TAG, "initView: url:" + MyGlabal.dongdongurl + "?uid=" + userInfo.getData().getUid());
            // For uid 42 the request looks like
            // dongdongurl?uid=42&device_id=<IMEI>&token=<token>&invite_code=<code>; the same four
            // values are later passed to setDeviceID.
            dongdong_webview.loadUrl(MyGlabal.dongdongurl + "?uid=" + userInfo.getData().getUid() + "&device_id=" + PhoneInfoUtils_a.getIMEI(getActivity()) + "&token=" + userInfo.getData().getToken() + "&invite_code=" + userInfo.getData().getInv_code());
        }
        dongdong_webview.setWebViewClient(new WebViewClient() {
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
                Log.d(TAG, "onPageFinished: finish");
                // Once loaded, motionInitPage runs right away if the tab is showing. Otherwise
                // setUserVisibleHint runs it when the tab is next shown, because it checks this
                // flag.
                ispagefinish = true;
                dongdong_webview.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "run: 收到用户登录广播");
                        if (isselect) {
                            Log.d(TAG, "run: 切换到动动界面了");
                            dongdong_webview.loadUrl("javascript:motionInitPage()");
                        }else{
                            Log.d(TAG, "run: 用户暂未到动动界面");
                        }
                    }
                });
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });

        dongdong_webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                Log.d(TAG, "onProgressChanged: newProgress:" + newProgress);
            }
        });

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Called from the JavaScript bridge with the task id and posts it together with the token,
     * device id, uid and a sign. Both callbacks post back to the main thread, through the WebView
     * or the handler, before touching the UI.
     */
    public void getdraw(String taskid) {
        try {
            String timestamp = "" + System.currentTimeMillis();
            Map<String, String> pars = new HashMap<>();
            // If userInfo is null this throws, the outer catch swallows the error, and no request
            // is sent.
            pars.put("token", userInfo.getData().getToken());
            pars.put("device_id", PhoneInfoUtils_a.getIMEI(getActivity()));
            pars.put("uid", "" + userInfo.getData().getUid());
            // The sign input joins the salt, IMEI, uid and millisecond timestamp in that order.
            String signstr = "YOUR_SIGN_SALT" + PhoneInfoUtils_a.getIMEI(getActivity()) + userInfo.getData().getUid() + timestamp;
            // shaEncode returns a String, which is turned into bytes with the platform default
            // charset and hashed again with MD5.
            String sign = MD5.getMD5(SecuritySHA1Utils.shaEncode(signstr).getBytes());
            Log.d(TAG, "uploadStepCount: sign:" + sign);
            pars.put("sign", sign);
            pars.put("task_id", taskid);

            AppHttpUitls.okhttpPost(getActivity(), MyGlabal.getdongdongdraw, pars, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    dongdong_webview.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(dongdong_webview.getContext(), "网络异常,请检查网络", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        // The body can be read only once. Malformed JSON is caught here, no
                        // message is sent, and the user sees no feedback.
                        String result = response.body().string();
                        Log.d(TAG, "onResponse: result:" + result);
                        Gson gson = new Gson();
                        ZhuanZhuanGlodInfo zhuanmessage = gson.fromJson(result, ZhuanZhuanGlodInfo.class);
                        Message message = new Message();
                        message.what = 1001;
                        message.obj = zhuanmessage;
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 matches the award screen started by the handler. resultCode is ignored, so the page
        // is refreshed however that screen closed.
        if (requestCode == 1001) {
            Log.d(TAG, "onActivityResult: 领取完成");
            // Posted to the WebView so that the javascript: call runs on the UI thread.
            dongdong_webview.post(new Runnable() {
                @Override
                public void run() {
                    dongdong_webview.loadUrl("javascript:motionInitPage()");
                }
            });
        }
    }

    /**
     * Exposed to page scripts as window.android. WebView runs these methods on its own background
     * thread, not the UI thread.
     */
    public class Js3JavaInterface {
        @JavascriptInterface
        public void showglod(int taskid) {
            try {
                Log.d(TAG, "showInv_code: taskid:" + taskid);
                // The int id is turned into a string for the task_id form field.
                getdraw(""+taskid);
                Log.d(TAG, "showInv_code: js调用Android");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void eventReport(String eventcode) {
            Log.d(TAG, "eventReport: eventName："+eventcode);
            // Forwards the page's event code unchanged as a custom analytics event id.
            MobclickAgent.onEvent(getActivity(),eventcode);
        }

        @JavascriptInterface
        public void initSuccess() {
        }

    }

    // 初始化WebView
    public void initWebView() {
        // When the same setting is set more than once, the last call wins. The layout algorithm
        // ends as SINGLE_COLUMN and built-in zoom controls end up off. LOAD_NO_CACHE makes every
        // load go to the network.
        webSetting = dongdong_webview.getSettings();
        webSetting.setBuiltInZoomControls(true);               //显示放大缩小
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 设置是否允许WebView使用viewport标签
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportZoom(true);   //支持缩放
        webSetting.setLoadWithOverviewMode(true);//设置此属性，可任意比例缩放。大视图模式
        webSetting.setSaveFormData(true);  //保存表单数据
        webSetting.setJavaScriptEnabled(true);  //支持js
        webSetting.setBuiltInZoomControls(true);   //设置显示缩放按钮
        webSetting.setDefaultTextEncodingName("utf-8"); //设置编码格式
        webSetting.setDomStorageEnabled(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setTextZoom(100);
        webSetting.setAppCacheEnabled(true);    //允许缓存
        webSetting.setBuiltInZoomControls(false);
        webSetting.setSavePassword(true);
        webSetting.setDisplayZoomControls(false);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSetting.setBlockNetworkImage(false);
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setDomStorageEnabled(true);// 开启 DOM storage API 功能
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);    //支持通过JS打开新窗口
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

    /**
     * Mirrors the last visibility hint; onPageFinished reads it to decide whether motionInitPage
     * should run at once.
     */
    boolean isselect = false;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            isselect = true;
        }else{
            isselect = false;
        }
        Log.d(TAG, "setUserVisibleHint: isVisibleToUser:" + isVisibleToUser);
        // Both conditions are needed: the tab must be visible and a page must have finished
        // loading. This hint can arrive before onCreateView, while dongdong_webview is still null,
        // but ispagefinish is false then, so the post is never reached.
        if (isVisibleToUser&&ispagefinish) {
            dongdong_webview.post(new Runnable() {
                @Override
                public void run() {
                    dongdong_webview.loadUrl("javascript:motionInitPage()");
                }
            });
        }
    }
}
