/*
 * Shows the user's profile header, gold balance and a menu of shortcuts, and switches between a
 * logged-in look and a logged-out look. The view is inflated once and kept in a field, so
 * onCreateView reuses it, reattaches its controls through initView and then fills them from
 * userInfo, from the cached "userinfo" JSON in AppCache, or with placeholders. setData alone picks
 * which look to show, and for a logged-in user it starts requestGlod, whose network reply is
 * posted back through the view to show gold and money. Login changes arrive either as a
 * LoginActivity result or as a "userinfo" broadcast, and both end in setData.
 */
package com.platform.dai.frament;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.galnelor.run.R;
import com.platform.dai.activitys.AchievementActivity;
import com.platform.dai.activitys.CustomerServiceAvtivity;
import com.platform.dai.activitys.InvitationCodeActivity;
import com.platform.dai.activitys.InvitationFriendsActivity;
import com.platform.dai.activitys.LoginActivity;
import com.platform.dai.activitys.MyGlabal;
import com.platform.dai.activitys.RunningRecordActivity;
import com.platform.dai.activitys.SettingActivity;
import com.platform.dai.activitys.UserInfoActivity;
import com.platform.dai.activitys.WalletActivity;
import com.platform.dai.activitys.WebViewObjActivity;
import com.platform.dai.activitys.WithdrawalHistoryActivity;
import com.platform.dai.entity.UserInfo;
import com.platform.dai.utils.AppCache;
import com.platform.dai.utils.AppHttpUitls;
import com.galnelor.run.image.view.CircleImageView;
import com.platform.dai.utils.PhoneInfoUtils_a;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every clickable control found in initView uses this fragment as its listener, so onClick needs a
 * case for each of them.
 */
public class CenterFrament extends Fragment implements View.OnClickListener {
    private static final String TAG = "CenterFrament";
    CircleImageView iv_user_logo;
    TextView tv_userinfo_name;
    TextView tv_userinfo_yaoqing_code;
    TextView tv_glod_count;
    TextView tv_glod_count_money;
    Button btn_yaoqingcode;
    TextView btn_copy;
    TextView tv_cash;
    RelativeLayout rl_center_count_record;
    RelativeLayout rl_center_body_data;
    RelativeLayout rl_center_achievement;
    RelativeLayout rl_center_my_service;
    RelativeLayout rl_center_info;
    RelativeLayout rl_yaoqing_frends;
    RelativeLayout rl_glod_count;
    RelativeLayout rl_glod_count_money;
    ImageView iv_center_email;
    ImageView iv_center_setting;
    /**
     * This belongs to the fragment instance, so it survives view recreation; when it is non-null,
     * onCreateView skips the cache and renders it directly. Null means nobody is logged in.
     */
    UserInfo userInfo;
    /**
     * This inflated tree is kept across onCreateView calls, and requestGlod's reply also posts
     * through it.
     */
    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call inflates; later calls reuse the same tree together with the texts it
        // already shows.
        if (view == null) {
            view = inflater.inflate(R.layout.center_item, container, false);
        }
        //缓存的view需要判断是否已经被加载过parent，
        //如果有parent需要从parent删除，要不然会发生这个view已经有parent的错误
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        Log.d(TAG, "onCreateView: 跳转界面个人");
        //先初始化基本控件事件
        initView();
        //设置登录成功通知
        IntentFilter filter = new IntentFilter();
        //添加一条信息
        filter.addAction("userinfo");
        //注册登录信息变化的广播
        getActivity().registerReceiver(loginSuccess, filter);
        //查看本地是否有登录
        if (userInfo == null) {
            //先判断本地是否有缓存
            Gson gson = new Gson();
            // A missing key and an empty string both count as no cached login. The cached value is
            // looked up again for the check, the log and the parse.
            if (null != AppCache.getInstance().getValue("userinfo") && !AppCache.getInstance().getValue("userinfo").equals("")) {
                Log.d(TAG, "onCreateView: 缓存登录信息:" + AppCache.getInstance().getValue("userinfo"));
                //如果本地存在著转为userinfo类
                userInfo = gson.fromJson(AppCache.getInstance().getValue("userinfo"), UserInfo.class);
                //显示登录后的效果
                setData();
            } else {
                Log.d(TAG, "onCreateView: 没有缓存数据");
                //如果本地没有数据则设置成没有登录的效果
                shownotLoginStatus();
            }
        } else {
            // An in-memory userInfo takes priority over the cache, for example when the view is
            // recreated while the fragment stays alive.
            setData();
        }
        return view;
    }

    /**
     * This must run after view is set and before setData or shownotLoginStatus, because both write
     * into these fields. Running it again for a reused view finds the same widgets and sets the
     * same listener again.
     */
    public void initView() {
        //个人基础信息
        rl_center_info = (RelativeLayout) view.findViewById(R.id.rl_center_info);
        rl_center_info.setOnClickListener(this);
        //设置
        iv_center_setting = (ImageView) view.findViewById(R.id.iv_center_setting);
        iv_center_setting.setOnClickListener(this);
        //用户头像
        iv_user_logo = (CircleImageView) view.findViewById(R.id.iv_user_logo);
        //用户昵称
        tv_userinfo_name = (TextView) view.findViewById(R.id.tv_userinfo_name);
        //用户邀请码显示
        tv_userinfo_yaoqing_code = (TextView) view.findViewById(R.id.tv_userinfo_yaoqing_code);

        //最上方邀请码复制按钮
        btn_copy = (TextView) view.findViewById(R.id.btn_copy);
        btn_copy.setOnClickListener(this);

        //邀请好友界面
        rl_yaoqing_frends = (RelativeLayout) view.findViewById(R.id.rl_yaoqing_frends);
        rl_yaoqing_frends.setOnClickListener(this);

        //成就
        rl_center_achievement = (RelativeLayout) view.findViewById(R.id.rl_center_achievement);
        rl_center_achievement.setOnClickListener(this);

        //步数记录
        rl_center_count_record = (RelativeLayout) view.findViewById(R.id.rl_center_count_record);
        rl_center_count_record.setOnClickListener(this);

        //身体数据
        rl_center_body_data = (RelativeLayout) view.findViewById(R.id.rl_center_body_data);
        rl_center_body_data.setOnClickListener(this);

        //金币点击查询
        rl_glod_count = (RelativeLayout) view.findViewById(R.id.rl_glod_count);
        rl_glod_count.setOnClickListener(this);

        //邀请码按钮
        btn_yaoqingcode = (Button) view.findViewById(R.id.btn_yaoqingcode);
        btn_yaoqingcode.setOnClickListener(this);

        //我的客服
        rl_center_my_service = (RelativeLayout) view.findViewById(R.id.rl_center_my_service);
        rl_center_my_service.setOnClickListener(this);

        //金币抵现
        rl_glod_count_money = (RelativeLayout) view.findViewById(R.id.rl_glod_count_money);
        rl_glod_count_money.setOnClickListener(this);

        //当前金币数据
        tv_glod_count = (TextView) view.findViewById(R.id.tv_glod_count);
        tv_glod_count_money = (TextView) view.findViewById(R.id.tv_glod_count_money);
        // tv_cash has no listener; only its visibility changes. It is hidden while logged out and
        // shown once a gold reply has been parsed.
        tv_cash = (TextView) view.findViewById(R.id.tv_cash);

        iv_center_email = (ImageView) view.findViewById(R.id.iv_center_email);
        iv_center_email.setOnClickListener(this);
    }

    //显示未登录的状态
    public void shownotLoginStatus() {
        // This resets every header and balance widget that setData or the gold reply may have
        // filled, so switching from logged in back to logged out leaves no stale values.
        Log.d(TAG, "shownotLoginStatus: aaaaaaaaaaaaaaaaaaaaaa");
        tv_userinfo_name.setText("点击登录");
        iv_user_logo.setImageResource(R.mipmap.center_login_no);
        tv_userinfo_yaoqing_code.setText("让运动更有价值");
        btn_copy.setVisibility(View.GONE);
        //当前金币数据
        tv_glod_count.setText("--");
        tv_glod_count_money.setText("--");
        tv_cash.setVisibility(View.GONE);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        // Most entries are gated by the same check, userInfo non-null with status 0; when the
        // check fails they open LoginActivity with request code 1003 instead. Copy, settings and
        // customer service are not gated.
        switch (view.getId()) {
            // This copies the invite code held in userInfo, not the displayed text. The button is
            // only made visible by setData's status 0 branch.
            case R.id.btn_copy:
                //复制邀请码
                //获取剪贴板管理器：
                ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // 创建普通字符型ClipData
                ClipData mClipData = ClipData.newPlainText("Label", userInfo.getData().getInv_code());
                // 将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(mClipData);
                Toast.makeText(view.getContext(), "复制成功", Toast.LENGTH_SHORT).show();
                break;
            // Web pages open in WebViewObjActivity, which receives the address in the "url" extra
            // and its title in "titleName"; body data uses the same pair.
            case R.id.iv_center_email:
                if (userInfo != null && userInfo.getData().getStatus() == 0) {
                    //跳转消息中心界面
                    Intent intent = new Intent(view.getContext(), WebViewObjActivity.class);
                    intent.putExtra("url", MyGlabal.messageurl);
                    intent.putExtra("titleName", "消息中心");
                    startActivity(intent);
                } else {
                    startActivityForResult(new Intent(view.getContext(), LoginActivity.class), 1003);
                }
                break;
            case R.id.btn_yaoqingcode:
                if (userInfo != null && userInfo.getData().getStatus() == 0) {
                    //跳转邀请码界面
                    startActivity(new Intent(view.getContext(), InvitationCodeActivity.class));
                } else {
                    //打开授权登录
                    startActivityForResult(new Intent(view.getContext(), LoginActivity.class), 1003);
                }
                break;
            case R.id.iv_center_setting:
                //跳转设置界面
                startActivity(new Intent(view.getContext(), SettingActivity.class));
                break;
            case R.id.rl_center_info:
                //个人信息点击界面
                MobclickAgent.onEvent(getActivity(), "wodepindao_gerentouxiang");
                if (userInfo != null && userInfo.getData().getStatus() == 0) {
                    startActivity(new Intent(view.getContext(), UserInfoActivity.class));
                } else {
                    startActivityForResult(new Intent(view.getContext(), LoginActivity.class), 1003);
                }
                break;
            case R.id.rl_center_achievement:
                //成就参数
                MobclickAgent.onEvent(getActivity(), "wodepindao_wodechegnjiu");
                if (userInfo != null && userInfo.getData().getStatus() == 0) {
                    startActivity(new Intent(view.getContext(), AchievementActivity.class));
                } else {
                    startActivityForResult(new Intent(view.getContext(), LoginActivity.class), 1003);
                }
                break;
            case R.id.rl_center_count_record:
                //步数记录
                MobclickAgent.onEvent(getActivity(), "wodepindao_bushujilu");
                if (userInfo != null && userInfo.getData().getStatus() == 0) {
                    startActivity(new Intent(view.getContext(), RunningRecordActivity.class));
                } else {
                    startActivityForResult(new Intent(view.getContext(), LoginActivity.class), 1003);
                }
                break;
            case R.id.rl_center_body_data:
                //身体数据
                MobclickAgent.onEvent(getActivity(), "wodepindao_shentishuju");
                if (userInfo != null && userInfo.getData().getStatus() == 0) {
                    Intent intent = new Intent(view.getContext(), WebViewObjActivity.class);
                    intent.putExtra("url", MyGlabal.userbodydata);
                    intent.putExtra("titleName", "身体数据");
                    startActivity(intent);
                } else {
                    startActivityForResult(new Intent(view.getContext(), LoginActivity.class), 1003);
                }
                break;
            case R.id.rl_yaoqing_frends:
                //邀请好友
                MobclickAgent.onEvent(getActivity(), "wodepindao_yaoqinghaoyou");
                if (userInfo != null && userInfo.getData().getStatus() == 0) {
                    startActivity(new Intent(view.getContext(), InvitationFriendsActivity.class));
                } else {
                    startActivityForResult(new Intent(view.getContext(), LoginActivity.class), 1003);
                }
                break;
            case R.id.rl_glod_count:
                //金币查询
                MobclickAgent.onEvent(getActivity(), "wodepindao_dangqianjinbi");
                if (userInfo != null && userInfo.getData().getStatus() == 0) {
                    // A second event, this one with a label, is sent only when the user can
                    // actually open the wallet.
                    MobclickAgent.onEvent(getActivity(), "wode-jine", "wode-jine");
                    startActivity(new Intent(view.getContext(), WalletActivity.class));
                } else {
                    startActivityForResult(new Intent(view.getContext(), LoginActivity.class), 1003);
                }
                break;
            case R.id.rl_glod_count_money:
                if (userInfo != null && userInfo.getData().getStatus() == 0) {
                    startActivity(new Intent(view.getContext(), WithdrawalHistoryActivity.class));
                } else {
                    startActivityForResult(new Intent(view.getContext(), LoginActivity.class), 1003);
                }
                break;
            case R.id.rl_center_my_service:
                //我的客服界面
                MobclickAgent.onEvent(getActivity(), "wodepindao_kefurukou");
                startActivity(new Intent(view.getContext(), CustomerServiceAvtivity.class));
                break;
            // This case is reached only if the listener is attached to a view with no case here,
            // and it fails loudly, so any new clickable control needs its own case.
            default:
                throw new IllegalStateException("Unexpected value: " + view.getId());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The check is on the result code, not the request code, so any activity finishing with
        // 1003 is expected to carry a Serializable "userInfo" extra. For example, LoginActivity
        // finishing with 1003 replaces userInfo and redraws the header. Other result codes, such
        // as a cancelled login, leave the current state unchanged.
        if (resultCode == 1003) {
            userInfo = (UserInfo) data.getSerializableExtra("userInfo");
            setData();
        }
    }

    //设置是否是登录的状态
    public void setData() {
        // Exceptions thrown while filling the header are printed and swallowed, leaving the
        // widgets as they were.
        try {
            // Status 0 shows the avatar, the name and the invite code with its copy button, then
            // asks the server for the gold balance.
            if (userInfo != null && userInfo.getData().getStatus() == 0) {
                Glide.with(this).load(userInfo.getData().getHead_img()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(iv_user_logo);
                tv_userinfo_name.setText(userInfo.getData().getName());
                tv_userinfo_yaoqing_code.setText("邀请码: " + userInfo.getData().getInv_code());
                btn_copy.setVisibility(View.VISIBLE);
                requestGlod();
            } else if (userInfo != null && userInfo.getData().getStatus() == 3) {
                Glide.with(this).load(userInfo.getData().getHead_img()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(iv_user_logo);
                tv_userinfo_name.setText(userInfo.getData().getName());
                tv_userinfo_yaoqing_code.setText("让运动更有价值");
                btn_copy.setVisibility(View.GONE);
            } else {
                // A null userInfo or any status other than 0 and 3 falls back to the logged-out
                // look.
                shownotLoginStatus();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The receiver fires on a "userinfo" broadcast. It ignores the intent's contents and reloads
     * the login from AppCache, so the sender must update the cache before broadcasting.
     */
    BroadcastReceiver loginSuccess = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Widget updates are queued onto the host activity's UI thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String userInfostr = AppCache.getInstance().getValue("userinfo");
                        // An empty or missing cache means a logout: userInfo is cleared and
                        // setData then shows the logged-out look.
                        if (userInfostr != null && !userInfostr.equals("")) {
                            Log.d(TAG, "getUserInfo: userInfostr:" + userInfostr);
                            Gson gson = new Gson();
                            userInfo = gson.fromJson(userInfostr, UserInfo.class);
                            setData();
                        } else {
                            userInfo = null;
                            setData();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };


    /**
     * This builds token, uid and device_id parameters and posts them to the gold query address; it
     * does nothing when userInfo is null.
     */
    public void requestGlod() {
        Map<String, String> data = new HashMap<>();
        if (userInfo != null) {
            if (userInfo.getData().getToken() != null) {
                data.put("token", userInfo.getData().getToken());
            } else {
                data.put("token", "token");
            }
            // A uid of 0 is replaced by the device IMEI from PhoneInfoUtils_a; otherwise the
            // number is sent as text, so uid 57 goes out as "57".
            if (userInfo.getData().getUid() == 0) {
                data.put("uid", "" + PhoneInfoUtils_a.getIMEI(getActivity()));
            } else {
                data.put("uid", "" + userInfo.getData().getUid());
            }
            data.put("device_id", "" + PhoneInfoUtils_a.getAndroidID(getActivity()));
            AppHttpUitls.okhttpPostLogin(getContext(), MyGlabal.getGoldQuery, data, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Failures are only logged, and the balance keeps its previous text.
                    Log.d(TAG, "onFailure: 失败:" + Log.getStackTraceString(e));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read here, before the post, because it can be consumed only
                    // once, and the Runnable captures just the resulting string.
                    String content = response.body().string();
                    Log.d(TAG, "onResponse: content:" + content);
                    // Posted through the kept view, not getActivity(), which is null once the
                    // fragment has left its activity.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Log.d(TAG, "onResponse: contenta:" + content);
                                // The reply is expected to look like
                                // {"data":{"current_gold":1200,"money":"1.20"}}, which displays
                                // 1200 and 1.20 and reveals tv_cash. A missing key throws
                                // JSONException, caught below, so the dashes or the previous
                                // values stay on screen.
                                JSONObject jsonObject = new JSONObject(content);
                                JSONObject jsondata = jsonObject.getJSONObject("data");
                                Log.d(TAG, "run: jsondata:" + jsondata);
                                int current_gold = jsondata.getInt("current_gold");
                                Log.d(TAG, "run: current_gold:" + current_gold);
                                String current_money = jsondata.getString("money");
                                Log.d(TAG, "run: current_money:" + current_money);
                                tv_glod_count.setText("" + current_gold);
                                tv_glod_count_money.setText(current_money);
                                tv_cash.setVisibility(View.VISIBLE);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        }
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
        // This runs on every visibility change, when hidden as well as when shown. It refreshes
        // gold for any user whose status is not 4, including statuses that setData displays as
        // logged out.
        if (userInfo != null && userInfo.getData().getStatus() != 4) {
            requestGlod();
        }
    }
}
