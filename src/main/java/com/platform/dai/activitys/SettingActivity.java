/*
 * Settings screen: it reads the cached login JSON, greys out or enables the logout row, and sends
 * each row tap to one of these: the about page, the profile or login screen, an update check, a
 * reminder icon toggle, or a logout confirmation. The update check and the logout each send a
 * signed POST built the same way. Their OkHttp callbacks run off the main thread and report back
 * through the main-looper handler with what-codes 1001 (update found), 1002 (no update), 2001
 * (logged out) and 2002 (logout failed). A successful logout blanks the cached user entries, sends
 * a broadcast and closes the screen.
 */
package com.platform.dai.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.donews.morethreads.db.FileInfoTable;
import com.donews.morethreads.tool.MD5Util;
import com.google.gson.Gson;
import com.galnelor.run.R;
import com.platform.dai.ExitDialog;
import com.platform.dai.UpdateDialog;
import com.platform.dai.entity.CheckUpdateInfo;
import com.platform.dai.entity.UserInfo;
import com.platform.dai.utils.AppCache;
import com.platform.dai.utils.AppHttpUitls;
import com.platform.dai.utils.MD5;
import com.platform.dai.utils.PhoneInfoUtils_a;
import com.platform.dai.utils.SecuritySHA1Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "SettingActivity";
    RelativeLayout rl_setting_userInfo, rl_setting_remind, rl_setting_check_update, rl_setting_about_me, rl_exit_login;
    ImageView iv_setting_remind;
    /**
     * Reminder state starts on for every new instance; the row tap only flips this flag and swaps
     * the icon.
     */
    boolean isremind = true;
    /**
     * Parsed from the cached "userinfo" JSON in onCreate; it stays null when that entry is missing
     * or empty, and the code treats null as logged out.
     */
    UserInfo userInfo;
    TextView tv_exit_login_text,tv_setting_check_update_info;
    /**
     * A new dialog is created on each logout-row tap; the handler's 2001 and 2002 branches dismiss
     * it, so those messages assume a dialog was shown first.
     */
    ExitDialog exitDialog;
    UpdateDialog updateDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setImmersiveStatusBar(true);
        initTitleView();
        updateTitleName("设置");

        // The cache is read before initView because initView sets the logout row's colour and
        // clickability from userInfo.
        String userInfostr = AppCache.getInstance().getValue("userinfo");
        Log.d(TAG, "onCreate: userInfostr read");
        if (userInfostr != null && !userInfostr.equals("")) {
            getUserInfo(userInfostr);
        }
        initView();
    }

    private void initView() {
        rl_setting_check_update = findViewById(R.id.rl_setting_check_update);
        rl_setting_check_update.setOnClickListener(this);
        rl_setting_userInfo = findViewById(R.id.rl_setting_userInfo);
        rl_setting_userInfo.setOnClickListener(this);
        rl_setting_remind = findViewById(R.id.rl_setting_remind);
        rl_setting_remind.setOnClickListener(this);
        iv_setting_remind = findViewById(R.id.iv_setting_remind);
        rl_exit_login = findViewById(R.id.rl_exit_login);
        rl_exit_login.setOnClickListener(this);
        rl_setting_about_me = findViewById(R.id.rl_setting_about_me);
        rl_setting_about_me.setOnClickListener(this);
        tv_exit_login_text = findViewById(R.id.tv_exit_login_text);
        tv_setting_check_update_info = findViewById(R.id.tv_setting_check_update_info);
        // Shows the installed versionName, or an empty string if the package lookup throws.
        tv_setting_check_update_info.setText( getVersionName(this));
        // Status 0 counts as logged in, here and in the profile-row branch of onClick, and gives
        // an orange, clickable logout row; any other status, or no cached user, greys the row out.
        if (userInfo != null && userInfo.getData().getStatus() == 0) {
            tv_exit_login_text.setTextColor(Color.parseColor("#FF5511"));
            rl_exit_login.setClickable(true);
        } else {
            Log.d(TAG, "initView: userinfo  is null");
            tv_exit_login_text.setTextColor(Color.parseColor("#AEAEAE"));
            rl_exit_login.setClickable(false);
        }
    }

    @Override
    public void clickBack() {
        finish();
    }

    @Override
    public void clickrightText() {

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_setting_about_me:
                // Opens the shared web page screen, passing the about-us URL and the title as
                // extras.
                Intent intent = new Intent(view.getContext(), WebViewObjActivity.class);
                intent.putExtra("url", MyGlabal.aboutMeUrl);
                intent.putExtra("titleName", "关于我们");
                startActivity(intent);
                break;
            case R.id.rl_setting_check_update:
                checkUpdate();
                break;
            case R.id.rl_exit_login:
                // Its positive button starts the network logout and leaves the dialog open until
                // the handler's 2001 or 2002 branch dismisses it.
                exitDialog = new ExitDialog(view.getContext());
                exitDialog.setOnClickBottomListener(new ExitDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        exitLogin();
                    }

                    @Override
                    public void onNegtiveClick() {
                        Log.d(TAG, "onNegtiveClick: ");
                        exitDialog.dismiss();
                    }
                });
                exitDialog.show();

                break;
            case R.id.rl_setting_remind:
                // Starting from true, the first tap shows remind_close and sets false, and the
                // second restores remind_start and true.
                if (isremind) {
                    iv_setting_remind.setBackgroundResource(R.mipmap.remind_close);
                    isremind = false;

                } else {
                    iv_setting_remind.setBackgroundResource(R.mipmap.remind_start);
                    isremind = true;
                }
                break;
            case R.id.rl_setting_userInfo:
                // Same logged-in test as initView: status 0 opens the profile screen, and any
                // other status or no user opens login.
                if (userInfo != null && userInfo.getData().getStatus() == 0) {
                    startActivity(new Intent(view.getContext(), UserInfoActivity.class));
                } else {
                    startActivity(new Intent(view.getContext(), LoginActivity.class));
                }
                break;
        }
    }

    /**
     * Gson maps the whole cached JSON onto UserInfo; a malformed string makes fromJson throw, and
     * nothing here catches it.
     */
    private void getUserInfo(String userInfoStr) {
        if (userInfoStr != null) {
            Log.d(TAG, "getUserInfo: userInfostr read");
            Gson gson = new Gson();
            userInfo = gson.fromJson(userInfoStr, UserInfo.class);
        }
    }

/**
 * Bound to the main looper so that results from the OkHttp callbacks, which run on a background
 * thread, reach dialogs, toasts and finish() on the UI thread.
 */
Handler handler=new Handler(Looper.getMainLooper()){
    @Override
    public void handleMessage(@NonNull Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1001:
                // msg.obj carries the data section of the update response, set in checkUpdate's
                // onResponse.
                CheckUpdateInfo.DataBean dataBean = (CheckUpdateInfo.DataBean) msg.obj;
                // No dialog is attached when the activity is already finishing.
                if (dataBean != null && !isFinishing()) {
                    updateDialog=  new UpdateDialog(SettingActivity.this,dataBean);
                    updateDialog.setOnClickBottomListener(new UpdateDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick(String fileUrl) {
                            updateDialog.dismiss();
                            Log.d(TAG, "onDownloadStart: ");
                            // The APK file name is the MD5 of the download URL plus ".apk", so the
                            // same URL always maps to the same file name.
                            final String fileName = MD5Util.MD5(fileUrl) + ".apk";
                            FileInfoTable info = new FileInfoTable(fileUrl, fileName);
                            addDownloadTask(SettingActivity.this,info, null);
                        }

                        @Override
                        public void onNegtiveClick() {
                            updateDialog.dismiss();
                        }
                    });
                    updateDialog.show();
                }

                break;
            case 1002:
                Toast.makeText(SettingActivity.this,"暂无更新",Toast.LENGTH_SHORT).show();
                break;
            case 2001:
                // Both entries are blanked rather than removed; the readers of "userinfo" in these
                // screens treat an empty string the same as a missing one.
                AppCache.getInstance().setValue("userinfo", "");
                AppCache.getInstance().setValue("wxuserinfo", "");

                // Broadcast with action "userinfo" so that registered receivers can react to the
                // logout; after it the screen finishes and the confirmation dialog is dismissed.
                Intent intent = new Intent("userinfo");
                sendBroadcast(intent);
                finish();
                exitDialog.dismiss();
                break;
            case 2002:
                // msg.obj holds the server's msg field, or the fixed failure text when the request
                // failed or the field is absent.
                Toast.makeText(SettingActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                exitDialog.dismiss();
                break;
        }
    }
};
    /**
     * Returns versionName of this app's own package, falling back to "" instead of null if the
     * lookup throws.
     */
    public String getVersionName(Context context) {
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";

    }
    /**
     * Sends a signed update request and compares the server's version string with versionName by
     * plain equality. For example, server "1.3.0" against installed "1.2.0" posts 1001, while
     * equal strings, a non-zero code or a non-zero data status post 1002. Any difference counts,
     * not only a higher version.
     */
    public void checkUpdate() {
        try {
            Map<String, String> paramsMap = new HashMap<>();
            // This single millisecond timestamp goes into the sign and is also passed to
            // okhttpPost, so both use the same value.
            String timestamp = System.currentTimeMillis() + "";

            paramsMap.put("device_id", PhoneInfoUtils_a.getIMEI(this));
            // With no cached user, uid and token are sent as empty strings and the sign is built
            // without a uid.
            paramsMap.put("uid", "" + (userInfo == null ? "" : userInfo.getData().getUid()));
            paramsMap.put("token", userInfo == null ? "" : userInfo.getData().getToken());
            paramsMap.put("os", "android");
            // Sign input is the fixed prefix "infinities", the device id, the uid and the
            // timestamp joined with no separators. For example, uid 42 and timestamp 123 give
            // "infinities" + deviceId + "42123". That string is SHA-hashed, then the bytes of the
            // SHA string are MD5-hashed.
            String unsignStr = "infinities" + PhoneInfoUtils_a.getIMEI(this) + (userInfo == null ? "" : userInfo.getData().getUid()) + timestamp;
            Log.d(TAG, "uploadStepCount: unSign:" + unsignStr);
            String sha = SecuritySHA1Utils.shaEncode(unsignStr);
            String sign = MD5.getMD5(sha.getBytes());
            Log.d(TAG, "uploadStepCount: sign:" + sign);
            paramsMap.put("sign", sign);
            //要传递的参数
            AppHttpUitls.okhttpPost(SettingActivity.this, MyGlabal.checkUpdate, paramsMap, timestamp, new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // onFailure runs on the OkHttp thread, so the toast is posted to the
                    // main-looper handler.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(SettingActivity.this, "网络异常,请检查网络", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // An OkHttp body can be read only once, so the single string is both logged
                    // and parsed.
                    String result = response.body().string();
                    Log.d(TAG, "onResponse: result:" + result);
                    Gson gson = new Gson();
                    CheckUpdateInfo checkUpdateInfo = gson.fromJson(result, CheckUpdateInfo.class);
                    if (checkUpdateInfo.getCode() == 0) {
                        if (checkUpdateInfo.getData().getStatus() == 0) {
                            String version=getVersionName(SettingActivity.this);
                            if(!checkUpdateInfo.getData().getVersion().equals(version)) {
                                // obtainMessage takes a pooled Message already targeted at this
                                // handler.
                                Message msg = handler.obtainMessage();
                                msg.what = 1001;
                                msg.obj = checkUpdateInfo.getData();
                                handler.sendMessage(msg);

                            }else {
                                handler.sendEmptyMessage(1002);
                            }
                        }else {
                            handler.sendEmptyMessage(1002);
                        }
                    }else {
                        handler.sendEmptyMessage(1002);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the same signed parameters as checkUpdate, without the os field, but reads uid and
     * token from userInfo directly, so userInfo must be non-null when this runs. initView only
     * makes the logout row clickable when a user with status 0 is cached.
     */
    public void exitLogin() {
        try {
            Map<String, String> paramsMap = new HashMap<>();
            String timestamp = System.currentTimeMillis() + "";

            paramsMap.put("device_id", PhoneInfoUtils_a.getIMEI(this));
            paramsMap.put("uid", "" + userInfo.getData().getUid());
            paramsMap.put("token", userInfo.getData().getToken());

            String unsignStr = "infinities" + PhoneInfoUtils_a.getIMEI(this) + userInfo.getData().getUid() + timestamp;
            Log.d(TAG, "uploadStepCount: unSign:" + unsignStr);
            String sha = SecuritySHA1Utils.shaEncode(unsignStr);
            String sign = MD5.getMD5(sha.getBytes());
            Log.d(TAG, "uploadStepCount: sign:" + sign);
            paramsMap.put("sign", sign);
            //要传递的参数
            AppHttpUitls.okhttpPost(SettingActivity.this, MyGlabal.signoutUrl, paramsMap, timestamp, new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A network failure sends a fixed message through 2002, which also dismisses
                    // the dialog.
                    handler.obtainMessage(2002, "退出失败").sendToTarget();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        String backstr = response.body().string();
                        Log.d(TAG, "onResponse: result:" + backstr);
                        JSONObject jsonObject = new JSONObject(backstr);
                        // Only code 0 counts as logged out; any other code forwards the server's
                        // msg text, defaulting to the failure text.
                        if (jsonObject.getInt("code") == 0) {
                            handler.sendEmptyMessage(2001);
                        } else {
                            handler.obtainMessage(2002, jsonObject.optString("msg", "退出失败")).sendToTarget();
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

}
