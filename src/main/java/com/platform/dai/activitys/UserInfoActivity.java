/*
 * Profile screen: it parses the cached "userinfo" JSON and fills in the avatar, name, phone,
 * WeChat-bound state and invitation code, and on each resume it tries a WeChat bind while the
 * user's status is 1. The bind reads a saved WeChat profile from the "userInfo" shared preferences
 * and posts it, signed like the other account calls. It then replaces the cached user JSON with
 * the server reply and refreshes the avatar and name on the UI thread.
 */
package com.platform.dai.activitys;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.galnelor.run.R;
import com.platform.dai.entity.UserInfo;
import com.platform.dai.utils.AppCache;
import com.platform.dai.utils.AppHttpUitls;
import com.galnelor.run.image.view.CircleImageView;
import com.platform.dai.utils.MD5;
import com.platform.dai.utils.PhoneInfoUtils_a;
import com.platform.dai.utils.SecuritySHA1Utils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "UserInfoActivity";
    RelativeLayout rl_userinfo_wachat,rl_userinfo_yaoqing_code;
    TextView tv_userinfo_wachat, tv_userinfo_name, tv_userinfo_mobile, tv_invitation_code, tv_userinfo_yaoqing_code;
    CircleImageView iv_userinfo_logo;
    UserInfo userInfo;
    /**
     * WeChat SDK handle, created and registered in onCreate with the app id string.
     */
    IWXAPI api;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        setImmersiveStatusBar(true);
        initTitleView();
        // Views are looked up before the cache is read, because setData writes into them.
        initView();
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
        String userInfostr = AppCache.getInstance().getValue("userinfo");
        if (userInfostr != null && !userInfostr.equals("")) {
            Log.d(TAG, "getUserInfo: userInfostr read");
            Gson gson = new Gson();
            userInfo = gson.fromJson(userInfostr, UserInfo.class);
            setData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume follows onCreate, so this is the userInfo parsed from the cache; status 1 is
        // the state setData shows as WeChat not bound.
        if (userInfo.getData().getStatus()==1) {
            // The saved WeChat profile is a JSON string under the key "responseInfo"; the empty
            // default means none was saved, and then nothing is sent.
            String responseInfo = getSharedPreferences("userInfo", MODE_PRIVATE).getString("responseInfo", "");

            if (!responseInfo.isEmpty()) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo);
                    // getString throws if nickname, headimgurl or openid is missing, and the catch
                    // below then skips the bind.
                    String name = jsonObject.getString("nickname");
                    String headimgurl = jsonObject.getString("headimgurl");
                    String openId = jsonObject.getString("openid");
                    bindWX(name, headimgurl, openId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Posts the name, avatar URL and openid together with the usual uid, token, device id and
     * sign. The sign covers only the prefix, device id, uid and timestamp, not the WeChat fields.
     */
    public void bindWX(String nickname,String headimgurl,String openId) {
        try {
            Map<String, String> paramsMap = new HashMap<>();
            String timestamp = System.currentTimeMillis() + "";
            paramsMap.put("name", nickname);
            paramsMap.put("token", userInfo.getData().getToken());
            paramsMap.put("head_img", headimgurl);
            paramsMap.put("uid", ""+userInfo.getData().getUid());
            paramsMap.put("wechat", openId);
            paramsMap.put("device_id", PhoneInfoUtils_a.getIMEI(this));
            paramsMap.put("os", "android");
            String unsignStr = "infinities"+PhoneInfoUtils_a.getIMEI(this)+userInfo.getData().getUid() + timestamp;
            Log.d(TAG, "uploadStepCount: unSign:" + unsignStr);
            String sha = SecuritySHA1Utils.shaEncode(unsignStr);
            String sign= MD5.getMD5(sha.getBytes());
            paramsMap.put("sign", sign);
            Log.d(TAG, "uploadStepCount: sign:" + sign);
            //要传递的参数
            AppHttpUitls.okhttpPost(UserInfoActivity.this, MyGlabal.bindwxUrl, paramsMap ,new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The server reply is stored as the new cached "userinfo" and parsed again, so
                    // later screens see the bound profile.
                    String result = response.body().string();
                    Log.d(TAG, "onResponse:result received");
                    AppCache.getInstance().setValue("userinfo", result);
                    Gson gson = new Gson();
                    userInfo = gson.fromJson(result,UserInfo.class);
                    // The callback runs on a background thread, so the Glide load and the text
                    // update move to the UI thread; here the avatar is circle-cropped, unlike in
                    // setData.
                    UserInfoActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Glide.with(UserInfoActivity.this).load(userInfo.getData().getHead_img()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(iv_userinfo_logo);
                            tv_userinfo_name.setText(userInfo.getData().getName());
                        }
                    });

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void initView() {
        iv_userinfo_logo = findViewById(R.id.iv_userinfo_logo);
        tv_userinfo_name = findViewById(R.id.tv_userinfo_name);
        tv_userinfo_mobile = findViewById(R.id.tv_userinfo_mobile);
        tv_invitation_code = findViewById(R.id.tv_invitation_code);
        tv_userinfo_wachat = findViewById(R.id.tv_userinfo_wachat);
        rl_userinfo_wachat = findViewById(R.id.rl_userinfo_wachat);
        rl_userinfo_yaoqing_code = findViewById(R.id.rl_userinfo_yaoqing_code);
        rl_userinfo_yaoqing_code.setOnClickListener(this);
        rl_userinfo_wachat.setOnClickListener(this);
        tv_userinfo_yaoqing_code = findViewById(R.id.tv_userinfo_yaoqing_code);
    }
        @Override
        public void clickBack () {
            finish();
        }

        @Override
        public void clickrightText () {

        }

        @Override
        public void onClick (View view){
            switch (view.getId()) {
            }
        }

        public void setData () {
            // A null avatar URL skips the load, and the view keeps its layout image.
            if (userInfo.getData().getHead_img() != null) {
                Glide.with(this).load(userInfo.getData().getHead_img()).into(iv_userinfo_logo);
            }
            tv_userinfo_name.setText(userInfo.getData().getName());
            // A null mobile shows the not-bound text.
            if (userInfo.getData().getMobile() != null) {
                tv_userinfo_mobile.setText(userInfo.getData().getMobile());
            } else {
                tv_userinfo_mobile.setText("未绑定");
            }
            // Status 1 means WeChat is not bound; any other status shows it as bound.
            if (userInfo.getData().getStatus() == 1) {
                tv_userinfo_wachat.setText("未绑定");
            } else {
                tv_userinfo_wachat.setText("已绑定");
            }
            tv_userinfo_yaoqing_code.setText(userInfo.getData().getInv_code());
        }

}
