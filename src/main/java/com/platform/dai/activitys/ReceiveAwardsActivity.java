/*
 * Shows a translucent reward dialog. The integer extra "glodtype" picks which panel is visible,
 * and the panel is filled from a ZhuanZhuanGlodInfo passed as a serializable extra. onCreate binds
 * the views through initView, picks the panel, then parses the cached user JSON into userInfo.
 * Taps go through onClick: the close buttons finish the activity, and the double-reward button
 * posts a request through getqiandao. The OkHttp callback runs off the main thread and hands its
 * parsed result to the main-looper handler, which either shows a toast or replaces
 * zhuanZhuanGlodInfo and shows the stage panel with the new amounts.
 */
package com.platform.dai.activitys;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.galnelor.run.R;
import com.platform.dai.entity.UserInfo;
import com.platform.dai.entity.ZhuanZhuanGlodInfo;
import com.platform.dai.utils.AppCache;
import com.platform.dai.utils.AppHttpUitls;
import com.platform.dai.utils.PhoneInfoUtils_a;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class ReceiveAwardsActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Countdown value that each 1001 message in the handler lowers by one until it reaches zero.
     */
    int daojishi = 5;
    private static final String TAG = "ReceiveAwardsActivity";
    ImageView ci_ad_image;
    ImageView iv_new_user_glod_close;
    ImageView iv_new_user_glod_open;
    TextView tv_new_user_glod_text;
    TextView tv_new_user_glod_text_desc;
    RelativeLayout rl_new_user_glod;
    RelativeLayout rl_lucky_glod_content;
    RelativeLayout rl_getstage_glod_content;
    RelativeLayout rl_qiandao_content;
    TextView tv_lucky_text_b;
    TextView tv_lucky_text_d;
    TextView tv_lucky_glod;
    TextView tv_stage_text_b;
    TextView tv_stage_text_d;
    TextView tv_stage_text;
    TextView tv_qiandao_text;
    ImageView iv_qiandao_close;
    ImageView iv_stage_glod_close;
    ImageView iv_lucky_glod_close;
    RelativeLayout rl_lucky_glod_double;
    RelativeLayout rl_glod_double;
    RelativeLayout rl_start_app;

    /**
     * Reward data shown by the panels. It is set from the intent extra and replaced by a
     * successful 1002 reply, so later taps such as the new-user open button read the newest data.
     */
    ZhuanZhuanGlodInfo zhuanZhuanGlodInfo;
    /**
     * Logged-in user parsed in onCreate. It stays null when no "userinfo" value is cached, and
     * getqiandao then refuses to send.
     */
    UserInfo userInfo;
    ImageView iv_user_new_gold_logo;

    /**
     * Panel selector from the intent. It defaults to 0 when the extra is absent; 0 and 3001 match
     * no branch that changes visibility.
     */
    int glodType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_awards);
        // Makes the window transparent before the views are bound; a reflection failure in there
        // is only printed.
        translucentActivity(this);
        // Must run before the branches below, because they use the fields it binds.
        initView();
        //获取金币类型
        glodType = getIntent().getIntExtra("glodtype", 0);
        zhuanZhuanGlodInfo = (ZhuanZhuanGlodInfo) getIntent().getSerializableExtra("zhuanZhuanGlodInfo");
        // 3001 changes nothing, so the layout's own visibility stands.
        if (glodType == 3001) {

        } else if (glodType == 2001) {
            rl_lucky_glod_content.setVisibility(View.GONE);
            rl_getstage_glod_content.setVisibility(View.VISIBLE);
            rl_qiandao_content.setVisibility(View.GONE);
            rl_new_user_glod.setVisibility(View.GONE);
            tv_stage_text.setText("恭喜你获得" + zhuanZhuanGlodInfo.getData().getGold() + "金币");
            tv_stage_text_b.setText(zhuanZhuanGlodInfo.getData().getCurrent_gold() + "");
            tv_stage_text_d.setText(zhuanZhuanGlodInfo.getData().getMoney() + "元");
        } else if (glodType == 2002) {
            rl_lucky_glod_content.setVisibility(View.GONE);
            rl_getstage_glod_content.setVisibility(View.VISIBLE);
            rl_qiandao_content.setVisibility(View.GONE);
            rl_new_user_glod.setVisibility(View.GONE);
            tv_stage_text.setText("恭喜你获得" + zhuanZhuanGlodInfo.getData().getGold() + "金币");
            tv_stage_text_b.setText(zhuanZhuanGlodInfo.getData().getCurrent_gold() + "");
            tv_stage_text_d.setText(zhuanZhuanGlodInfo.getData().getMoney() + "元");
        } else if (glodType == 2003) {
            rl_lucky_glod_content.setVisibility(View.GONE);
            rl_getstage_glod_content.setVisibility(View.VISIBLE);
            rl_qiandao_content.setVisibility(View.GONE);
            rl_new_user_glod.setVisibility(View.GONE);
            tv_stage_text.setText("恭喜你获得" + zhuanZhuanGlodInfo.getData().getGold() + "金币");
            tv_stage_text_b.setText(zhuanZhuanGlodInfo.getData().getCurrent_gold() + "");
            tv_stage_text_d.setText(zhuanZhuanGlodInfo.getData().getMoney() + "元");
        } else if (glodType == 2004) {
            rl_lucky_glod_content.setVisibility(View.GONE);
            rl_getstage_glod_content.setVisibility(View.GONE);
            rl_qiandao_content.setVisibility(View.VISIBLE);
            rl_new_user_glod.setVisibility(View.GONE);
            tv_qiandao_text.setText("已签到" + zhuanZhuanGlodInfo.getData().getSign_day() + "天，获得" + zhuanZhuanGlodInfo.getData().getGold() + "金币");
        } else if (glodType == 2005) {
            rl_lucky_glod_content.setVisibility(View.GONE);
            rl_getstage_glod_content.setVisibility(View.GONE);
            rl_qiandao_content.setVisibility(View.GONE);
            rl_new_user_glod.setVisibility(View.VISIBLE);

        }

        // A null or empty cache value leaves userInfo null.
        String userInfostr = AppCache.getInstance().getValue("userinfo");
        if (userInfostr != null && !userInfostr.equals("")) {
            Log.d(TAG, "getUserInfo: userInfostr loaded");
            Gson gson = new Gson();
            userInfo = gson.fromJson(userInfostr, UserInfo.class);
        }
    }

    @Override
    public void onClick(View v) {
        // Each nested test peels off one view id. Ids that no branch matches fall into the switch,
        // whose default ignores the tap.
        int id = v.getId();
        if (id != R.id.ci_ad_image) {
            if (id != R.id.iv_stage_glod_close) {
                if (id != R.id.rl_glod_double) {
                    if (id != R.id.rl_lucky_glod_double) {
                        if (id != R.id.rl_start_app) {
                            switch (id) {
                                case R.id.iv_lucky_glod_close:
                                    finish();
                                    break;
                                case R.id.iv_new_user_glod_close:
                                    finish();
                                    break;
                                case R.id.iv_new_user_glod_open:
                                    // Reveals the amount from the current zhuanZhuanGlodInfo,
                                    // hides the open button and shows rl_start_app, whose tap
                                    // finishes the activity.
                                    tv_new_user_glod_text.setText("恭喜获得" + zhuanZhuanGlodInfo.getData().getGold() + "金币");
                                    tv_new_user_glod_text_desc.setText("已存入现金收益，可提现");
                                    iv_new_user_glod_open.setVisibility(View.GONE);
                                    rl_start_app.setVisibility(View.VISIBLE);
                                    break;
                                case R.id.iv_qiandao_close:
                                    finish();
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            finish();
                        }
                    } else {
                        // Doubling on the lucky panel sends no request; it only switches to the
                        // stage panel with the data already held.
                        rl_lucky_glod_content.setVisibility(View.GONE);
                        rl_getstage_glod_content.setVisibility(View.VISIBLE);
                        rl_qiandao_content.setVisibility(View.GONE);
                        rl_new_user_glod.setVisibility(View.GONE);
                        tv_stage_text.setText("恭喜你获得" + zhuanZhuanGlodInfo.getData().getGold() + "金币");
                        tv_stage_text_b.setText(zhuanZhuanGlodInfo.getData().getCurrent_gold() + "");
                        tv_stage_text_d.setText(zhuanZhuanGlodInfo.getData().getMoney() + "元");

                    }
                } else {
                    // The analytics event is recorded before the null check, so it is counted even
                    // when no request is sent.
                    MobclickAgent.onEvent(this, "jinbifanbei");
                    if (null != zhuanZhuanGlodInfo) {
                        // Passes the reply's multiplier. A multiplier of 0 makes getqiandao use
                        // the sign URL instead of the doubling URL.
                        getqiandao(zhuanZhuanGlodInfo.getData().getMulriple());
                    }
                }
            } else {
                finish();
            }
        } else {
            // Opens InvitationFriendsActivity without finishing this one.
            startActivity(new Intent(v.getContext(), InvitationFriendsActivity.class));
        }
    }


    private void initView() {
        Log.d(TAG, "initView: aaaaaaaaaa");
        // Only the views given setOnClickListener(this) in this method can reach onClick; the tv_*
        // fields are display only.
        ci_ad_image = (ImageView) this.findViewById(R.id.ci_ad_image);
        ci_ad_image.setOnClickListener(this);
        rl_new_user_glod = this.findViewById(R.id.rl_new_user_glod);
        iv_user_new_gold_logo = (ImageView) this.findViewById(R.id.iv_user_new_gold_logo);
        iv_new_user_glod_open = (ImageView) this.findViewById(R.id.iv_new_user_glod_open);
        tv_new_user_glod_text = (TextView) this.findViewById(R.id.tv_new_user_glod_text);
        tv_new_user_glod_text_desc = (TextView) this.findViewById(R.id.tv_new_user_glod_text_desc);
        iv_new_user_glod_close = (ImageView) this.findViewById(R.id.iv_new_user_glod_close);
        rl_start_app = this.findViewById(R.id.rl_start_app);
        rl_start_app.setOnClickListener(this);
        iv_new_user_glod_close.setOnClickListener(this);
        iv_new_user_glod_open.setOnClickListener(this);
        rl_lucky_glod_content = this.findViewById(R.id.rl_lucky_glod_content);
        rl_getstage_glod_content = this.findViewById(R.id.rl_getstage_glod_content);
        rl_qiandao_content = this.findViewById(R.id.rl_qiandao_content);
        tv_lucky_text_b = (TextView) this.findViewById(R.id.tv_lucky_text_b);
        tv_lucky_text_d = (TextView) this.findViewById(R.id.tv_lucky_text_d);
        tv_stage_text = (TextView) this.findViewById(R.id.tv_stage_text);
        tv_lucky_glod = (TextView) this.findViewById(R.id.tv_lucky_glod);
        tv_stage_text_b = (TextView) this.findViewById(R.id.tv_stage_text_b);
        tv_stage_text_d = (TextView) this.findViewById(R.id.tv_stage_text_d);
        tv_qiandao_text = (TextView) this.findViewById(R.id.tv_qiandao_text);
        iv_qiandao_close = (ImageView) this.findViewById(R.id.iv_qiandao_close);
        iv_stage_glod_close = (ImageView) this.findViewById(R.id.iv_stage_glod_close);
        iv_lucky_glod_close = (ImageView) this.findViewById(R.id.iv_lucky_glod_close);
        rl_lucky_glod_double = (RelativeLayout) this.findViewById(R.id.rl_lucky_glod_double);
        rl_glod_double = (RelativeLayout) this.findViewById(R.id.rl_glod_double);
        iv_qiandao_close.setOnClickListener(this);
        iv_stage_glod_close.setOnClickListener(this);
        iv_lucky_glod_close.setOnClickListener(this);
        rl_lucky_glod_double.setOnClickListener(this);
        rl_glod_double.setOnClickListener(this);
    }


    /**
     * 透明Activity
     */
    private void translucentActivity(Activity activity) {
        // Clears the window and decor backgrounds, then calls Activity's non-public
        // getActivityOptions and convertToTranslucent through reflection.
        try {
            activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            activity.getWindow().getDecorView().setBackground(null);
            Method getActivityOptions = Activity.class.getDeclaredMethod("getActivityOptions");
            getActivityOptions.setAccessible(true);
            //反射Api
            Object opts = getActivityOptions.invoke(activity);
            // Looks for the nested class whose simple name contains TranslucentConversionListener;
            // it is needed only as a parameter type for looking up convertToTranslucent. If none
            // matches, aClass stays null and the lookup throws into the catch.
            Class<?>[] classes = Activity.class.getDeclaredClasses();
            Class<?> aClass = null;
            for (Class<?> clazz : classes) {
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    aClass = clazz;
                }
            }
            // Invoked below with a null listener and the options read above.
            Method convertToTranslucent = Activity.class.getDeclaredMethod("convertToTranslucent", aClass, ActivityOptions.class);
            convertToTranslucent.setAccessible(true);
            //反射Api
            convertToTranslucent.invoke(activity, null, opts);
        } catch (Throwable t) {
            // Any Throwable is printed and ignored; the background changes made before the failure
            // remain.
            t.printStackTrace();
        }
    }

    /**
      * 获取签到信息
      */
    public void getqiandao(int multiple){
        // Without a cached login, only a toast is shown and nothing is posted.
        if (userInfo == null) {
            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            String url;
            Map<String, String> paramsClient = new HashMap<>();
            paramsClient.put("token", userInfo.getData().getToken());
            paramsClient.put("device_id", PhoneInfoUtils_a.getIMEI(this));
            paramsClient.put("uid", userInfo.getData().getUid() + "");

            // Example: multiple 2 posts to MyGlabal.getMultipleUrl with mul="2". Multiple 0 posts
            // to MyGlabal.getsign with only token, device_id and uid.
            if (multiple != 0) {
                //翻倍
                url = MyGlabal.getMultipleUrl;
                paramsClient.put("mul", multiple+"");
            } else {
                url = MyGlabal.getsign;
            }

            // The callbacks run on an OkHttp thread, so both paths only post message 1002 to the
            // main-looper handler instead of touching views.
            AppHttpUitls.okhttpPost(this, url, paramsClient, new okhttp3.Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    handler.sendEmptyMessage(1002);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body can be read only once; the string is kept for both logging and
                    // parsing.
                    String result = response.body().string();
                    Log.d(TAG, "onResponse: result:" + result);
                    Gson gson = new Gson();
                    try {
                        // This local shadows the field. The field is updated only in the handler,
                        // after the reply's code is checked.
                        ZhuanZhuanGlodInfo zhuanZhuanGlodInfo = gson.fromJson(result, ZhuanZhuanGlodInfo.class);
                        Message message = new Message();
                        message.what = 1002;
                        message.obj = zhuanZhuanGlodInfo;
                        handler.sendMessage(message);
                    } catch (JsonSyntaxException e) {
                        // Unparseable JSON is reported like a network failure: the empty message
                        // leaves msg.obj null.
                        handler.sendEmptyMessage(1002);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

     /**
      * Bound to the main looper, so view updates triggered by network replies happen on the UI
      * thread.
      */
     Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001:
                    // Rescheduling stops at zero; starting from 5, it ticks five times, about one
                    // second apart.
                    if (daojishi != 0) {
                        daojishi--;
                        handler.sendEmptyMessageDelayed(1001, 1 * 1000);
                    }
                    break;
                case 1002:
                    // No answer (network failure, empty or unreadable reply) or a refusal: say so, keep the panel
                    ZhuanZhuanGlodInfo answer = (ZhuanZhuanGlodInfo) msg.obj;
                    if (answer == null || answer.getCode() != 0) {
                        Toast.makeText(ReceiveAwardsActivity.this, answer == null ? "网络异常,请检查网络" : answer.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    zhuanZhuanGlodInfo = answer;
                    // Same stage-panel display as for glodType 2001 to 2003, now filled from the
                    // reply.
                    rl_lucky_glod_content.setVisibility(View.GONE);
                    rl_getstage_glod_content.setVisibility(View.VISIBLE);
                    rl_qiandao_content.setVisibility(View.GONE);
                    rl_new_user_glod.setVisibility(View.GONE);
                    tv_stage_text.setText("恭喜你获得" + zhuanZhuanGlodInfo.getData().getGold() + "金币");
                    tv_stage_text_b.setText(zhuanZhuanGlodInfo.getData().getCurrent_gold() + "");
                    tv_stage_text_d.setText(zhuanZhuanGlodInfo.getData().getMoney() + "元");
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Drops pending countdown ticks so they do not fire after the activity is destroyed.
        handler.removeMessages(1001);
        super.onDestroy();
    }
}
