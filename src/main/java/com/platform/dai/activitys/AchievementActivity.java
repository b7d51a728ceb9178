/*
 * Hosts a WebView page that shows either the achievement hall or, when a title extra is passed,
 * the message centre, and links that page to native code through a JavaScript bridge named
 * "android". The page asks native code to share an achievement, share the timeline, or claim gold.
 * Each request posts to the server off the main thread, and the parsed reply goes to the
 * main-looper handler as message 1001, 2001 or 3001. For sharing, the handler fills a layout with
 * the reply, draws that layout into a PNG on external storage, and sends the image to a WeChat
 * chat. A successful claim opens the reward screen, and its result is reported back to the page by
 * calling scoreAfterApp.
 */
package com.platform.dai.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.galnelor.run.R;
import com.platform.dai.TimeLineShareAdapter;
import com.platform.dai.entity.ActivementShareInfo;
import com.platform.dai.entity.TimeLineShareInfo;
import com.platform.dai.entity.UserInfo;
import com.platform.dai.entity.ZhuanZhuanGlodInfo;
import com.platform.dai.utils.AppCache;
import com.platform.dai.utils.AppHttpUitls;
import com.platform.dai.utils.MD5;
import com.platform.dai.utils.PhoneInfoUtils_a;
import com.platform.dai.utils.SecuritySHA1Utils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class AchievementActivity extends BaseActivity {

    /**
     * Log tag shared by every log line in this activity, including those from the bridge and the
     * handler.
     */
    private static final String TAG = "AchievementActivity";
    WebView web_achievement;
    String url;
    WebSettings webSetting;
    RelativeLayout rl_share_active;
    private String titleName;
    UserInfo userInfo;
    ZhuanZhuanGlodInfo zhuanZhuanGlodInfo;
    private ImageView iv_share_qe_code;
    RelativeLayout rl_time_line_share;
    TextView tv_active_name;
    TextView tv_active_desc;
    TextView tv_active_share_user_time;
    ImageView iv_line_share_icon;
    TextView iv_line_share_name;
    ImageView iv_active_share_icon;
    TextView tv_active_share_user_name;
    ImageView iv_active_logo_a;
    RelativeLayout rl_text_clicka;
    /**
     * Created for each timeline reply in message 2001; the timeline layout itself is filled
     * directly through the two view lists below.
     */
    TimeLineShareAdapter timeLineShareAdapter;//分享适配器
    /**
     * WeChat API handle; it is only usable after regToWx has run in onCreate, because every share
     * goes through sendReq on it.
     */
    private IWXAPI iwxapi;
    private String APP_ID = "YOUR_WX_APP_ID";
    /**
     * Absolute path of the last achievement-card capture, or "" when the capture failed.
     */
    private String fileUrl_share;
    private String fileUrl_time_line;
    /**
     * Index-aligned slots for the timeline card, so item i's icon goes to ImageViewlist[i] and its
     * title to TextViewlist[i]; initInfoView fills both with nine views in the same a to i order.
     */
    List<ImageView> ImageViewlist = new ArrayList<>();
    List<TextView> TextViewlist = new ArrayList<>();
    private ImageView iv_share_qe_code_a;
    ImageView iv_time_line_share_item_logo_a;
    ImageView iv_time_line_share_item_logo_b;
    ImageView iv_time_line_share_item_logo_c;
    ImageView iv_time_line_share_item_logo_d;
    ImageView iv_time_line_share_item_logo_e;
    ImageView iv_time_line_share_item_logo_f;
    ImageView iv_time_line_share_item_logo_g;
    ImageView iv_time_line_share_item_logo_h;
    ImageView iv_time_line_share_item_logo_i;
    TextView iv_time_line_share_item_name_a;
    TextView iv_time_line_share_item_name_b;
    TextView iv_time_line_share_item_name_c;
    TextView iv_time_line_share_item_name_d;
    TextView iv_time_line_share_item_name_e;
    TextView iv_time_line_share_item_name_f;
    TextView iv_time_line_share_item_name_g;
    TextView iv_time_line_share_item_name_h;
    TextView iv_time_line_share_item_name_i;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: the content view must be set before any findViewById,
        // initTitleView must run before the title setters, and initView needs web_achievement to
        // be looked up already.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_achievement);

        // A missing or empty "url" extra makes initView load MyGlabal.attainment instead; a
        // missing "titleName" selects achievement mode below.
        url = getIntent().getStringExtra("url");
        titleName = getIntent().getStringExtra("titleName");

        YCAppBar.translucentStatusBar(this, true);
        initTitleView();
        // userInfo stays null when nothing is cached, and then every server request in this
        // activity throws inside its own try block, so no request is sent.
        String userinfostr = AppCache.getInstance().getValue("userinfo");
        //获取用户信息
        if (null != userinfostr && !userinfostr.equals("")) {
            Log.d(TAG, "getUserInfo: userInfostr loaded");
            Gson gson = new Gson();
            userInfo = gson.fromJson(userinfostr, UserInfo.class);
        }
        //设置中心block
        if (titleName == null) {
            // Achievement mode uses a white title on the banner background and shows the
            // right-hand achievement control; message-centre mode uses a black title and a dark
            // back arrow.
            setTitleText("成就殿堂", Color.parseColor("#FFFFFF"));
            setTitleBackground(R.drawable.cen_top_bg);
            setshowAchievement();
            setLeftBackImage(R.mipmap.left_back_logo_write);
        } else {//消息中心
            setTitleText("消息中心", Color.parseColor("#000000"));
            setLeftBackImage(R.mipmap.left_arrow);
        }


        // iv_share_qe_code is looked up twice below; both lookups return the same view.
        web_achievement = (WebView) findViewById(R.id.web_achievement);
        rl_share_active = (RelativeLayout) findViewById(R.id.rl_share_active);
        iv_share_qe_code = (ImageView) findViewById(R.id.iv_share_qe_code);
        rl_time_line_share = (RelativeLayout) findViewById(R.id.rl_time_line_share);
        tv_active_name = (TextView) findViewById(R.id.tv_active_name);
        tv_active_desc = (TextView) findViewById(R.id.tv_active_desc);
        tv_active_share_user_time = (TextView) findViewById(R.id.tv_active_share_user_time);
        iv_share_qe_code = (ImageView) findViewById(R.id.iv_share_qe_code);
        iv_line_share_icon = (ImageView) findViewById(R.id.iv_line_share_icon);
        iv_line_share_name = (TextView) findViewById(R.id.iv_line_share_name);
        iv_active_share_icon = (ImageView) findViewById(R.id.iv_active_share_icon);
        tv_active_share_user_name = (TextView) findViewById(R.id.tv_active_share_user_name);
        iv_active_logo_a = (ImageView) findViewById(R.id.iv_active_logo_a);
        iv_share_qe_code_a = (ImageView) findViewById(R.id.iv_share_qe_code_a);
        /***
         * 分享时光轴
         */
        rl_text_clicka = (RelativeLayout) findViewById(R.id.rl_text_clicka);
        // Tapping this area captures the timeline card in its current state, so it only shows
        // server data after the 2001 reply has been handled.
        rl_text_clicka.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fileUrl_time_line = creatView(rl_time_line_share);
                wxShare(fileUrl_time_line);
            }
        });


        // Loads the page, registers with WeChat, and collects the timeline slots. The "0" request
        // then fetches timeline data right away, so the card is filled before the user asks to
        // share it.
        initView();
        regToWx();
        initInfoView();
        //分享
        getShareData("0");
    }


    /**
     * Collects the nine timeline icon views and nine title views into the two lists. Message 2001
     * writes to these by index, so the order of the add calls decides which slot each item lands
     * in.
     */
    public void initInfoView() {
        iv_time_line_share_item_logo_a = (ImageView) findViewById(R.id.iv_time_line_share_item_logo_a);
        iv_time_line_share_item_logo_b = (ImageView) findViewById(R.id.iv_time_line_share_item_logo_b);
        iv_time_line_share_item_logo_c = (ImageView) findViewById(R.id.iv_time_line_share_item_logo_c);
        iv_time_line_share_item_logo_d = (ImageView) findViewById(R.id.iv_time_line_share_item_logo_d);
        iv_time_line_share_item_logo_e = (ImageView) findViewById(R.id.iv_time_line_share_item_logo_e);
        iv_time_line_share_item_logo_f = (ImageView) findViewById(R.id.iv_time_line_share_item_logo_f);
        iv_time_line_share_item_logo_g = (ImageView) findViewById(R.id.iv_time_line_share_item_logo_g);
        iv_time_line_share_item_logo_h = (ImageView) findViewById(R.id.iv_time_line_share_item_logo_h);
        iv_time_line_share_item_logo_i = (ImageView) findViewById(R.id.iv_time_line_share_item_logo_i);

        ImageViewlist.add(iv_time_line_share_item_logo_a);
        ImageViewlist.add(iv_time_line_share_item_logo_b);
        ImageViewlist.add(iv_time_line_share_item_logo_c);
        ImageViewlist.add(iv_time_line_share_item_logo_d);
        ImageViewlist.add(iv_time_line_share_item_logo_e);
        ImageViewlist.add(iv_time_line_share_item_logo_f);
        ImageViewlist.add(iv_time_line_share_item_logo_g);
        ImageViewlist.add(iv_time_line_share_item_logo_h);
        ImageViewlist.add(iv_time_line_share_item_logo_i);


        iv_time_line_share_item_name_a = (TextView) findViewById(R.id.iv_time_line_share_item_name_a);
        iv_time_line_share_item_name_b = (TextView) findViewById(R.id.iv_time_line_share_item_name_b);
        iv_time_line_share_item_name_c = (TextView) findViewById(R.id.iv_time_line_share_item_name_c);
        iv_time_line_share_item_name_d = (TextView) findViewById(R.id.iv_time_line_share_item_name_d);
        iv_time_line_share_item_name_e = (TextView) findViewById(R.id.iv_time_line_share_item_name_e);
        iv_time_line_share_item_name_f = (TextView) findViewById(R.id.iv_time_line_share_item_name_f);
        iv_time_line_share_item_name_g = (TextView) findViewById(R.id.iv_time_line_share_item_name_g);
        iv_time_line_share_item_name_h = (TextView) findViewById(R.id.iv_time_line_share_item_name_h);
        iv_time_line_share_item_name_i = (TextView) findViewById(R.id.iv_time_line_share_item_name_i);


        TextViewlist.add(iv_time_line_share_item_name_a);
        TextViewlist.add(iv_time_line_share_item_name_b);
        TextViewlist.add(iv_time_line_share_item_name_c);
        TextViewlist.add(iv_time_line_share_item_name_d);
        TextViewlist.add(iv_time_line_share_item_name_e);
        TextViewlist.add(iv_time_line_share_item_name_f);
        TextViewlist.add(iv_time_line_share_item_name_g);
        TextViewlist.add(iv_time_line_share_item_name_h);
        TextViewlist.add(iv_time_line_share_item_name_i);


    }


    /**
     * @param
     * @return void
     * @Description 将该app注册到微信
     */
    private void regToWx() {
        // Passing true as the last argument asks the SDK to check the app signature; registerApp
        // must run before sendReq in wxShare.
        iwxapi = WXAPIFactory.createWXAPI(this, APP_ID, true);
        // 将应用的appId注册到微信
        iwxapi.registerApp(APP_ID);
    }

    /**
     * Toolbar back button: while the WebView has history, it steps back one page and restores the
     * achievement-mode title, background, back icon and translucent status bar. Without history,
     * it closes the activity.
     */
    @Override
    public void clickBack() {
        if (web_achievement.canGoBack()) {
            titleNameVISIBLE();
            setTitleText("成就殿堂", Color.parseColor("#FFFFFF"));
            setTitleBackground(R.drawable.cen_top_bg);
            setshowAchievement();
            web_achievement.goBack();
            setLeftBackImage(R.mipmap.left_back_logo_write);
            YCAppBar.translucentStatusBar(this, true);
        } else {
            finish();
        }
    }

    /**
     * Right toolbar action: hides the title and the achievement control, switches to a white title
     * bar, and asks the page to show its timeline through its gotoTimeline function.
     */
    @Override
    public void clickrightText() {
        Log.d(TAG, "clickrightText: ");
        titleNameVISIBLE();
        titleNameGone();
        setGONEAchievement();
        setTitleBackground(R.color.white_ming);
        web_achievement.loadUrl("javascript:gotoTimeline()");
    }

    /**
     * initWebView must run first because it assigns webSetting, which the mixed-content call below
     * uses.
     */
    private void initView() {

        initWebView();
        // API 19 and lower clear the WebView cache on each open; false keeps cached disk files and
        // clears only the in-memory cache.
        if (Build.VERSION.SDK_INT <= 19) {
            web_achievement.clearCache(false);
        }
        // From API 21, compatibility mode lets an HTTPS page load some HTTP sub-resources such as
        // images.
        if (Build.VERSION.SDK_INT >= 21) {
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // The bridge is added before loadUrl, so the first page load already sees window.android
        // with the methods of Js2JavaInterface.
        web_achievement.addJavascriptInterface(new Js2JavaInterface(), "android");
        if (null != url && !url.equals("")) {
            web_achievement.loadUrl(url);
        } else {
            web_achievement.loadUrl(MyGlabal.attainment);
        }

        // Each override only calls super and logs, so the default WebView handling applies to
        // navigation, SSL errors and page events.
        web_achievement.setWebViewClient(new WebViewClient() {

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
                Log.d(TAG, "onPageFinished: ");

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });
        web_achievement.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                Log.d(TAG, "onProgressChanged: newProgress:" + newProgress);
            }
        });

    }

    /**
     * 监听Back键按下事件
     * 注意:
     * 返回值表示:是否能完全处理该事件
     * 在此处返回false,所以会继续传播该事件.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Hardware back mirrors clickBack but does not reset the back icon or the status bar.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (web_achievement.canGoBack()) {
                titleNameVISIBLE();
                setTitleText("成就殿堂", Color.parseColor("#FFFFFF"));
                setTitleBackground(R.drawable.cen_top_bg);
                setshowAchievement();
                web_achievement.goBack();
            } else {
                finish();
            }

        }
        return false;
    }

    /**
     * Several settings are set more than once, and the last call wins: the built-in zoom controls
     * end up disabled, the layout algorithm ends as SINGLE_COLUMN, and DOM storage and JavaScript
     * pop-ups stay enabled.
     */
    public void initWebView() {

        // Kept in a field because initView changes the mixed-content mode after this method
        // returns.
        webSetting = web_achievement.getSettings();
        webSetting.setBuiltInZoomControls(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportZoom(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setSaveFormData(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        ////// 缩放操作 //////
        webSetting.setBuiltInZoomControls(true); /////设置支持缩放
        webSetting.setDefaultTextEncodingName("utf-8");
        webSetting.setDomStorageEnabled(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setTextZoom(100);
        webSetting.setAppCacheEnabled(true);

        webSetting.setBuiltInZoomControls(false); /////隐藏缩放控件
        webSetting.setSavePassword(true);
        webSetting.setDisplayZoomControls(false);    //隐藏webview缩放按钮
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSetting.setBlockNetworkImage(false);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
    }


    /**
     * @param view
     * @return String
     * @description 截图
     */
    public String creatView(View view) {
        // A null view gives "", and wxShare then fails to open that path and sends nothing.
        String s;
        if (view != null) {
            s = convertViewToBitmap(view);
        } else {
            s = "";
            Log.d(TAG, "creatView: view is null");
        }
        return s;
    }


    /**
     * Claims the gold for achievement id and reports the outcome to the page. A network failure
     * calls scoreAfterApp(false) at once. A server reply goes to message 1001, which either opens
     * the reward screen or calls scoreAfterApp(false) with the server message.
     */
    public void getdraw(String id, String gold) {
        try {
            // The millisecond timestamp is used only inside the signed string.
            String time = System.currentTimeMillis() + "";
            Map<String, String> map = new HashMap<>();
            map.put("token", userInfo.getData().getToken());
            map.put("device_id", PhoneInfoUtils_a.getIMEI(this));
            map.put("uid", userInfo.getData().getUid() + "");
            // The signed string is the fixed salt, then the device id, then the uid, then the
            // timestamp, joined with no separators.
            String unSign = "YOUR_SIGN_SALT" + PhoneInfoUtils_a.getIMEI(this) + userInfo.getData().getUid() + time;

            // Hashes the string with SecuritySHA1Utils.shaEncode, then runs MD5.getMD5 over the
            // bytes of that result.
            String sign = MD5.getMD5(SecuritySHA1Utils.shaEncode(unSign).getBytes());
            Log.d(TAG, "uploadStepCount: sign:" + sign);
            map.put("sign", sign);
            map.put("id", id);
            map.put("gold", gold + "");
            // OkHttp runs these callbacks on a background thread, so UI work is sent to the
            // main-looper handler.
            AppHttpUitls.okhttpPost(this, MyGlabal.getachievementdrawUrl, map, new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Posted to the handler because the toast and the WebView call must run on the
                    // main thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            web_achievement.loadUrl("javascript:scoreAfterApp(false)");
                            Toast.makeText(AchievementActivity.this, "网络异常,请检查网络", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        String result = response.body().string();
                        Log.d(TAG, "onResponse: result:" + result);
                        Gson gson = new Gson();
                        // An exception while reading or parsing the body is caught below, and then
                        // no message is sent, so the page gets no scoreAfterApp call.
                        ZhuanZhuanGlodInfo info = gson.fromJson(result, ZhuanZhuanGlodInfo.class);

                        Message message = new Message();
                        message.what = 1001;
                        message.obj = info;
                        handler.sendMessage(message);

                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }


    }



    /**
     * Draws the view into an ARGB_8888 bitmap and writes it as a PNG under the "jiankangzhuan"
     * folder on external storage. It returns the absolute file path, or "" if the file cannot be
     * opened or written.
     */
    public String convertViewToBitmap(View view) {
        // The view must already be laid out, because Bitmap.createBitmap throws
        // IllegalArgumentException for a width or height of 0, and this method does not catch
        // that. At 4 bytes per pixel, a 1080 by 1920 view takes about 8.3 MB.
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        view.draw(c);
        FileOutputStream fos = null;
        // Writing here needs storage permission; without it the FileOutputStream open fails and ""
        // is returned.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        File f = new File(path, "jiankangzhuan");
        if (!f.exists()) {
            f.mkdirs();
        }
        // The file name is the current time as "yyyy-MM-dd HH-mm-ss.png", so two captures in the
        // same second use the same name, and the later write replaces the earlier file.
        long time = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
        String time_album = sdf.format(new Date(time)) + ".png";
        File myCaptureFile = new File(f, time_album);
        try {
            fos = new FileOutputStream(myCaptureFile);
            // A recycled bitmap is not written; the path is still returned, pointing to an empty
            // file.
            if (!b.isRecycled()) {
                b.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } else {
                Log.d(TAG, "convertViewToBitmap:bmp.isRecycled ");
            }
            fos.flush();

            // The finally block still closes the stream after this return.
            return myCaptureFile.getAbsolutePath();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }


    /**
     * @param filePath
     * @return void
     * @Description 分享图片给微信好友（文件名）
     */
    private void wxShare(String filePath) {
        // Reads the PNG at filePath back into a bitmap and sends it to a WeChat chat, together
        // with a 120 by 120 thumbnail. A missing file or "" path throws FileNotFoundException,
        // which is caught, so nothing is sent.
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(filePath);
            Bitmap bitmap = BitmapFactory.decodeStream(fis);
            WXImageObject imageObj = new WXImageObject(bitmap);
            //初始化WXMediaMessage对象
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imageObj;
            //设置微信分享的默认缩略图
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 120, 120, true);
            // The thumbnail goes into thumbData as PNG bytes.
            msg.thumbData = bmpToByteArray(thumbBmp, false);
            //构造一个Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // For example, buildTransaction("img") at millisecond 12345 gives "img12345".
            req.transaction = buildTransaction("img"); //transaction字段用于唯一标识一个请求
            req.message = msg;
            // WXSceneSession sends to a single chat, not to the moments feed.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            //调用api接口发送数据到微信
            iwxapi.sendReq(req);

        } catch (FileNotFoundException e) {
            e.printStackTrace();

        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Prefixes the current millisecond time with the type; a null type gives the bare number.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Compresses the bitmap to PNG at quality 100 and returns the bytes; the bitmap is left as it
     * is.
     */
    public byte[] bmpToByteArray(final Bitmap bitmap, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Methods called by page script as window.android.<name>. WebView runs them on its own
     * background thread, not the UI thread, which is why the title methods hop through
     * runOnUiThread.
     */
    public class Js2JavaInterface {

        /**
         * Asks the server for one achievement's card data; the reply arrives as message 3001,
         * which fills the card, captures it and shares it. A taskid of "0" would fetch the
         * timeline instead.
         */
        @JavascriptInterface
        public void shareAchievement(String taskid) {
            try {
                Log.d(TAG, "test: js 成就分享:" + taskid);
                getShareData(taskid);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Captures and shares the timeline card as it is now, filled by the 2001 reply from
         * onCreate if that reply has arrived.
         */
        @JavascriptInterface
        public void shareTimeLine() {
            Log.d(TAG, "test: js 调用了时光轴分享");
            fileUrl_time_line = creatView(rl_time_line_share);
            wxShare(fileUrl_time_line);

        }

        /**
         * The id is passed on as text, and the gold value is forwarded without change to the claim
         * request.
         */
        @JavascriptInterface
        public void activementgetGlod(String id, String gold) {
            Log.d(TAG, "test: 领取金币:" + id);
            getdraw(id + "", gold);

        }

        /**
         * Hides the activity title; view changes must happen on the UI thread.
         */
        @JavascriptInterface
        public void closeTitle() {
            Log.d(TAG, "closeTitle: ");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AchievementActivity.this.closeTitle();
                }
            });

        }

        @JavascriptInterface
        public void openTitle() {
            Log.d(TAG, "openTitle: ");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AchievementActivity.this.openTitle();
                }
            });
        }

        /**
         * Restores the achievement-mode title text, banner background and right-hand control from
         * page script.
         */
        @JavascriptInterface
        public void openAchienement() {
            Log.d(TAG, "openTitle: ");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setTitleText("成就殿堂", Color.parseColor("#FFFFFF"));
                    setTitleBackground(R.drawable.cen_top_bg);
                    setshowAchievement();
                }
            });
        }


    }

    /**
     * Bound to the main looper, so the OkHttp callbacks can hand results over for UI work. The
     * what values are 1001 for a gold claim, 2001 for timeline share data and 3001 for single
     * achievement share data.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001:
                    // Kept in a field because it is passed to the reward screen.
                    zhuanZhuanGlodInfo = (ZhuanZhuanGlodInfo) msg.obj;
                    // Code 0 means success: the reward screen opens with request code 1001, so
                    // onActivityResult later calls scoreAfterApp(true).
                    if (zhuanZhuanGlodInfo.getCode() == 0) {
                        Intent intent = new Intent(AchievementActivity.this, ReceiveAwardsActivity.class);
                        intent.putExtra("zhuanZhuanGlodInfo", zhuanZhuanGlodInfo);
                        intent.putExtra("glodtype", 2001);
                        startActivityForResult(intent, 1001);
                    } else {
                        // A non-zero code calls scoreAfterApp(false). A null msg is shown as the
                        // text "null" because of the + "" concatenation.
                        web_achievement.post(new Runnable() {
                            @Override
                            public void run() {
                                Log.d(TAG, "run: 领取成功刷新界面");
                                web_achievement.loadUrl("javascript:scoreAfterApp(false)");
                            }
                        });
                        String codetext = zhuanZhuanGlodInfo.getMsg() + "";
                        Toast.makeText(AchievementActivity.this, codetext, Toast.LENGTH_SHORT).show();

                    }
                    break;
                // Fills the timeline card with the user's avatar and name, up to nine achievement
                // icons and titles, and a 46 by 46 QR code of the share url. Any exception, such
                // as a null userInfo or data, is caught, and the rest of the card is left
                // unfilled.
                case 2001:
                    try {
                        Log.d(TAG, "handleMessage: 解析");
                        Glide.with(AchievementActivity.this).load(userInfo.getData().getHead_img()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(iv_line_share_icon);
                        iv_line_share_name.setText(userInfo.getData().getName());
                        TimeLineShareInfo timeLineShareInfo = (TimeLineShareInfo) msg.obj;
                        timeLineShareAdapter = new TimeLineShareAdapter(AchievementActivity.this, timeLineShareInfo.getData().getAche());
                        if (timeLineShareInfo != null) {
                            Log.d(TAG, "handleMessage: size:" + timeLineShareInfo.getData().getAche().size());
                            // Stops at the smaller of the item count and the nine slots. For
                            // example, 12 items fill all nine slots; 4 items fill slots 0 to 3 and
                            // leave slots 4 to 8 as they were.
                            for (int i = 0; i < timeLineShareInfo.getData().getAche().size() && i < ImageViewlist.size(); i++) {
                                Log.d(TAG, "handleMessage: size:" + timeLineShareInfo.getData().getAche().size());
                                String iconurl = timeLineShareInfo.getData().getAche().get(i).getAche_icon();
                                Log.d(TAG, "handleMessage: iconurl:" + iconurl);
                                Glide.with(AchievementActivity.this).load(iconurl).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(ImageViewlist.get(i));
                                TextViewlist.get(i).setText(timeLineShareInfo.getData().getAche().get(i).getAche_title());
                            }
                        }
                        Log.d(TAG, "handleMessage: 生成二维码");
                        Log.d(TAG, "handleMessage: 二维码地址:" + timeLineShareInfo.getData().getUrl());
                        // Uses error-correction level L and a margin of 3 modules.
                        iv_share_qe_code_a.setImageBitmap(createQRCodeBitmap(timeLineShareInfo.getData().getUrl(), 46, 46, "UTF-8",
                                "L", "3", Color.BLACK, Color.WHITE));


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Fills the single-achievement card with its icon, name, description and date,
                // plus the user's avatar and name. After 3000 ms it draws an 80 by 80 QR code,
                // captures the card and shares it.
                case 3001:
                    try {
                        ActivementShareInfo activementShareInfo = (ActivementShareInfo) msg.obj;
                        Log.d(TAG, "handleMessage:icon:" + activementShareInfo.getData().getAche_icon());
                        Glide.with(AchievementActivity.this).load(activementShareInfo.getData().getAche_icon()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(iv_active_logo_a);
                        Glide.with(AchievementActivity.this).load(userInfo.getData().getHead_img()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(iv_active_share_icon);
                        Log.d(TAG, "handleMessage: tv_active_share_user_name:" + activementShareInfo.getData().getAche_name());
                        tv_active_name.setText(activementShareInfo.getData().getAche_name());
                        Log.d(TAG, "handleMessage: tv_active_desc:" + activementShareInfo.getData().getAche_desc());
                        tv_active_desc.setText(activementShareInfo.getData().getAche_desc());
                        tv_active_share_user_name.setText(userInfo.getData().getName());
                        tv_active_share_user_time.setText(activementShareInfo.getData().getAche_date());
                        Log.d(TAG, "handleMessage: url:" + activementShareInfo.getData().getUrl());
                        Log.d(TAG, "handleMessage: aaaaaaaaaaaaaaaaaaa");
                        // The capture runs after the delay, so it includes only the Glide images
                        // that have finished loading by then; activementShareInfo can be used
                        // inside the Runnable because it is effectively final.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                iv_share_qe_code.setImageBitmap(createQRCodeBitmap(activementShareInfo.getData().getUrl(), 80, 80, "UTF-8", "L", "2", Color.BLACK, Color.WHITE));
                                fileUrl_share = creatView(rl_share_active);
                                wxShare(fileUrl_share);
                            }
                        }, 3 * 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

            }


        }
    };



    /**
     * Request code 1001 belongs to the reward screen started by message 1001; the page is told the
     * claim succeeded whatever resultCode is returned.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {//更新界面
            web_achievement.post(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "run: 领取成功刷新界面");
                    web_achievement.loadUrl("javascript:scoreAfterApp(true)");
                }
            });
        }
    }




    /**
     * Fetches share data. A taskid of "0" posts to gettimelineUrl with no id and leads to message
     * 2001; any other value posts to getActivementUrl with that id and leads to message 3001. A
     * null taskid throws inside the try block, and no request is sent.
     */
    public void getShareData(final String taskid) {
        try {
            String time = System.currentTimeMillis() + "";
            Map<String, String> map = new HashMap<>();
            map.put("token", userInfo.getData().getToken());
            map.put("device_id", PhoneInfoUtils_a.getIMEI(this));
            map.put("uid", userInfo.getData().getUid() + "");
            // The id is sent only for a single achievement; the timeline request omits it.
            if (!taskid.equals("0")) {
                map.put("id", taskid + "");
            }
            String unSign = "YOUR_SIGN_SALT" + PhoneInfoUtils_a.getIMEI(this) + userInfo.getData().getUid() + time;

            String sign = MD5.getMD5(SecuritySHA1Utils.shaEncode(unSign).getBytes());
            Log.d(TAG, "uploadStepCount: sign:" + sign);
            map.put("sign", sign);

            // A failed request does nothing, so on a network error the card stays as it was and no
            // share happens.
            AppHttpUitls.okhttpPost(this, taskid.equals("0") ? MyGlabal.gettimelineUrl : MyGlabal.getActivementUrl, map, new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        String result = response.body().string();
                        Log.d(TAG, "onResponse: result:" + result);
                        Gson gson = new Gson();
                        if (taskid.equals("0")) {
                            TimeLineShareInfo timeLineShareInfo = gson.fromJson(result, TimeLineShareInfo.class);

                            // obtainMessage reuses a pooled Message that is already bound to this
                            // handler.
                            Message message = handler.obtainMessage();
                            message.obj = timeLineShareInfo;
                            message.what = 2001;
                            handler.sendMessage(message);
                        } else {
                            ActivementShareInfo activementShareInfo = gson.fromJson(result, ActivementShareInfo.class);
                            Message message = handler.obtainMessage();
                            message.obj = activementShareInfo;
                            message.what = 3001;
                            handler.sendMessage(message);
                            Log.d(TAG, "onResponse: taskid:" + taskid);
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }


    }




    /**
     * Encodes content as a QR code and draws it into a width by height bitmap using the two given
     * colours. It returns null for empty content, a negative size, or a WriterException, and
     * callers pass that null straight to setImageBitmap.
     */
    public static Bitmap createQRCodeBitmap(String content, int width, int height, String character_set, String error_corrction, String margin, int color_black, int color_withe) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        // A size of 0 passes this check.
        if (width < 0 || height < 0) {
            return null;
        }
        try {
            /** 1.设置二维码相关配置,生成BitMatrix(位矩阵)对象 */
            Hashtable<EncodeHintType, String> hints = new Hashtable<>();
            // Only non-empty hint strings are passed to the encoder, so an empty or null value
            // keeps the ZXing default for that setting.
            if (!TextUtils.isEmpty(character_set)) {
                hints.put(EncodeHintType.CHARACTER_SET, character_set); // 字符转码格式设置
            }
            if (!TextUtils.isEmpty(error_corrction)) {
                hints.put(EncodeHintType.ERROR_CORRECTION, error_corrction); // 容错级别设置
            }
            if (!TextUtils.isEmpty(margin)) {
                hints.put(EncodeHintType.MARGIN, margin); // 空白边距设置
            }

            BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            /** 2.创建像素数组,并根据BitMatrix(位矩阵)对象为数组元素赋颜色值 */
            int[] pixels = new int[width * height];
            // Row-major fill: pixel (x, y) is stored at y * width + x. For example, with width 46,
            // x 3 and y 2 land at index 95.
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * width + x] = color_black;// 黑色色块像素设置
                    } else {
                        pixels[y * width + x] = color_withe;// 白色色块像素设置
                    }
                }
            }
            /** 3.创建Bitmap对象,根据像素数组设置Bitmap每个像素点的颜色值,并返回Bitmap对象 */
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // A stride equal to width means each row of the array maps exactly to one bitmap row.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;

        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }
}
