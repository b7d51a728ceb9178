/*
 * Shows today's step count, reports it to the server and lets the user claim coin rewards named in
 * the server's reply. currentStep starts from AppCache for today's date and is replaced by each
 * "currentStep" broadcast. uploadStepCount posts it, and its OkHttp callback hands the parsed
 * reply to the main-thread handler as message 1001, which fills the stats and reward views. Reward
 * taps call getglodInfo, whose reply comes back as a message whose what is the reward type and
 * opens ReceiveAwardsActivity; onActivityResult then hides that reward or reports again. The
 * remaining methods make the host activity's status bar transparent with dark icons.
 */
package com.platform.dai.frament;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.galnelor.run.R;
import com.platform.dai.activitys.InvitationFriendsActivity;
import com.platform.dai.activitys.LoginActivity;
import com.platform.dai.activitys.MyGlabal;
import com.platform.dai.activitys.ReceiveAwardsActivity;
import com.platform.dai.activitys.RunningRecordActivity;
import com.platform.dai.activitys.WebViewObjActivity;
import com.platform.dai.entity.UpLoadStepInfo;
import com.platform.dai.entity.UserInfo;
import com.platform.dai.entity.ZhuanZhuanGlodInfo;
import com.platform.dai.javaBean.ImageSlideshow;
import com.platform.dai.utils.AppCache;
import com.platform.dai.utils.AppHttpUitls;
import com.platform.dai.utils.CircleProgress;
import com.galnelor.run.image.view.CustomRoundAngleImageView;
import com.platform.dai.utils.DongHuaImageView;
import com.platform.dai.utils.MD5;
import com.platform.dai.utils.DeviceUtils;
import com.platform.dai.utils.PhoneInfoUtils_a;
import com.platform.dai.utils.SecuritySHA1Utils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Keeps one inflated view for as long as the fragment instance lives, so the view fields below
 * keep pointing into the same layout; onClick here handles every tappable view that initView wires
 * up.
 */
public class ZouZouFrament extends Fragment implements View.OnClickListener {
    private static final String TAG = "ZouZouFrament";
    /**
     * Selectors for setStatusBarFontIconDark; each one picks a single routine that darkens the
     * status bar icons.
     */
    private static final int MIUI = 0;
    private static final int FLYME = 1;
    private static final int COMMON = 2;
    /**
     * Placeholder behind the status bar; both the color setter and the resource setter do nothing
     * while it is null.
     */
    private View mViewStatusBarPlace;
    SwipeRefreshLayout zouzou_swipe_refresh_layout;
    RelativeLayout rl_today_data;
    CircleProgress circle_progress_bar1;
    TextView tv_make_money;
    Button btn_get_glod;
    TextView tv_text_run_count;
    TextView tv_run_distance;
    TextView tv_run_time_hour;
    TextView tv_run_time_minutes;
    TextView tv_run_kcal;
    CustomRoundAngleImageView is_gallery_youzhuan;
    String aaaa;
    TextView tv_lucky_glod_a, tv_lucky_glod_b, tv_lucky_glod_d_desc;
    TextView tv_lucky_glod_c, tv_lucky_glod_d, tv_login_tishi;
    DongHuaImageView rl_lucky_glod_d, rl_lucky_glod_c, rl_lucky_glod_a, rl_lucky_glod_b;
    ImageView iv_run_small_logo;
    RelativeLayout rl_run_yaoqing;
    private View view;
    private ImageSlideshow imageSlideshow;
    private List<String> imageUrlList;
    private List<String> titleList;

    /**
     * Today's step count. onCreateView seeds it from AppCache, each broadcast overwrites it, every
     * uploadStepCount call sends it, and the 1001 handler compares it with 6000 once the stage
     * reward is marked received.
     */
    private int currentStep;
    /**
     * Parsed from the cached "userinfo" JSON by getUserInfo. Null means nobody is logged in, and a
     * data status of 4 is also treated as logged out.
     */
    UserInfo userInfo;
    /**
     * Last parsed step report; the tap handlers for the main button and slot d read their reward
     * beans from it.
     */
    UpLoadStepInfo upLoadStepInfo;
    /**
     * Lucky rewards from the last report, where entries 0, 1 and 2 belong to slots a, b and c.
     */
    List<UpLoadStepInfo.DataBean.LuckyGoldBean> luckyGoldBean;

    /**
     * Receives the live step count under action "currentStep"; a missing extra reads as 0. While a
     * user is logged in, each broadcast sends one upload, so the server sees every change.
     */
    BroadcastReceiver currentBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent itt) {
            currentStep = itt.getIntExtra("currentStep", 0);
            Log.d(TAG, "onReceive: currentStep:" + currentStep);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        tv_text_run_count.setText(currentStep + "");
                        // The counter and the progress ring show the broadcast value at once,
                        // before any server reply comes back.
                        circle_progress_bar1.setValue(currentStep);
                        // Steps are reported for a logged-in user only.
                        if (userInfo != null) {
                            uploadStepCount(currentStep);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };
    /**
     * Fires on action "userinfo" and rereads the cached user. That also starts a step report
     * unless the user has status 4.
     */
    BroadcastReceiver loginSuccess = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent itt) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        getUserInfo();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };
    /**
     * Bound to the main looper so the OkHttp callbacks, which run off the main thread, can hand
     * their results to the views. what is 3003 for any failed or empty request, 1001 for a step
     * report, or the reward type that was passed to getglodInfo.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // An answer that lands after the fragment has left its activity has no screen to show.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case 3003:
                    try {
                        zouzou_swipe_refresh_layout.setRefreshing(false);
                        Toast.makeText(getActivity(), "网络异常,请检查网络", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1001:
                    try {
                        zouzou_swipe_refresh_layout.setRefreshing(false);
                        // obj is null when the reply parsed to nothing; in that case only the
                        // spinner stops.
                        upLoadStepInfo = (UpLoadStepInfo) msg.obj;
                        if (upLoadStepInfo != null) {
                            tv_run_distance.setText(upLoadStepInfo.getData().getKilom() + "");
                            tv_run_time_hour.setText(upLoadStepInfo.getData().getHour());
                            tv_run_time_minutes.setText(upLoadStepInfo.getData().getMint());
                            tv_run_kcal.setText(upLoadStepInfo.getData().getCalorie() + "");
                            if (upLoadStepInfo.getData().getLucky_gold() != null) {
                                rl_lucky_glod_a.setVisibility(View.VISIBLE);
                                rl_lucky_glod_b.setVisibility(View.VISIBLE);
                                rl_lucky_glod_c.setVisibility(View.VISIBLE);
                                luckyGoldBean = upLoadStepInfo.getData().getLucky_gold();
                                // Slots a and b show their amounts, while slot c hides its amount
                                // as "?". The list needs at least two entries here; with fewer,
                                // the throw is caught below and the step-reward and button updates
                                // after it are skipped.
                                tv_lucky_glod_a.setText(luckyGoldBean.get(0).getNum() + "");
                                tv_lucky_glod_b.setText(luckyGoldBean.get(1).getNum() + "");
                                tv_lucky_glod_c.setText("?");

                            }
                            // The step reward slot appears only while the reward exists and its
                            // received flag is 0; any other flag value hides it.
                            if (upLoadStepInfo.getData().getStep_gold() != null
                                    && upLoadStepInfo.getData().getStep_gold().getReceived() == 0) {
                                rl_lucky_glod_d.setVisibility(View.VISIBLE);
                                tv_lucky_glod_d.setText(upLoadStepInfo.getData().getStep_gold().getNum() + "");
                                tv_lucky_glod_d_desc.setText(upLoadStepInfo.getData().getStep_gold().getDesc() + "");
                            } else {
                                rl_lucky_glod_d.setVisibility(View.GONE);
                            }

                            // The stage reward decides the main button label, and onClick reads
                            // that label back. With no stage reward the label asks the user to
                            // keep going and the button is not clickable. received 0 gives the
                            // claim label. received 1 gives the reached label from 6000 steps on
                            // and the keep-going label below that: 5999 steps gives keep-going,
                            // 6000 gives reached. Any other received value leaves the label as it
                            // was.
                            if (upLoadStepInfo.getData().getStage_gold() == null) {
                                btn_get_glod.setText("继续努力");
                                btn_get_glod.setClickable(false);
                            } else {
                                btn_get_glod.setClickable(true);
                                if (upLoadStepInfo.getData().getStage_gold().getReceived() == 0) {
                                    btn_get_glod.setText("领取金币");
                                } else if (upLoadStepInfo.getData().getStage_gold().getReceived() == 1) {
                                    if (currentStep >= 6000) {
                                        btn_get_glod.setText("今日已达标");
                                    } else {
                                        btn_get_glod.setText("继续努力");
                                    }
                                }
                                // The server's description replaces the hint text whenever a stage
                                // reward exists.
                                tv_login_tishi.setText(upLoadStepInfo.getData().getStage_gold().getDesc());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Answer for the step reward. Code 0 opens the award screen with request code
                // 1001, whose result hides slot d; any other code only shows the already-claimed
                // toast.
                case 2003:
                    zouzou_swipe_refresh_layout.setRefreshing(false);
                    ZhuanZhuanGlodInfo zhuanZhuanGlodInfo = (ZhuanZhuanGlodInfo) msg.obj;
                    if (zhuanZhuanGlodInfo.getCode() == 0) {
                        Intent intent = new Intent(getActivity(), ReceiveAwardsActivity.class);
                        intent.putExtra("zhuanZhuanGlodInfo", zhuanZhuanGlodInfo);
                        intent.putExtra("glodtype", 2003);
                        startActivityForResult(intent, 1001);
                    } else {
                        Toast.makeText(getActivity(), "金币已领取", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Answer for the stage reward. Request code 1002 makes onActivityResult report
                // steps again, which refreshes the main button.
                case 2001:
                    zouzou_swipe_refresh_layout.setRefreshing(false);
                    ZhuanZhuanGlodInfo zhuanZhuanGlodInfo2 = (ZhuanZhuanGlodInfo) msg.obj;
                    if (zhuanZhuanGlodInfo2.getCode() == 0) {
                        Intent intent = new Intent(getActivity(), ReceiveAwardsActivity.class);
                        intent.putExtra("zhuanZhuanGlodInfo", zhuanZhuanGlodInfo2);
                        intent.putExtra("glodtype", 2001);
                        startActivityForResult(intent, 1002);
                    } else {
                        Toast.makeText(getActivity(), "金币已领取", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // All three lucky slots send glodtype 2002 to the award screen but keep their own
                // request codes, 20022 to 20024, so onActivityResult knows which slot to hide.
                case 20022:
                    zouzou_swipe_refresh_layout.setRefreshing(false);
                    ZhuanZhuanGlodInfo zhuanZhuanGlodInfo3 = (ZhuanZhuanGlodInfo) msg.obj;
                    if (zhuanZhuanGlodInfo3.getCode() == 0) {
                        Intent intent = new Intent(getActivity(), ReceiveAwardsActivity.class);
                        intent.putExtra("zhuanZhuanGlodInfo", zhuanZhuanGlodInfo3);
                        intent.putExtra("glodtype", 2002);
                        startActivityForResult(intent, 20022);
                    } else {
                        Toast.makeText(getActivity(), "金币已领取", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 20023:
                    zouzou_swipe_refresh_layout.setRefreshing(false);
                    ZhuanZhuanGlodInfo zhuanZhuanGlodInfo4 = (ZhuanZhuanGlodInfo) msg.obj;
                    if (zhuanZhuanGlodInfo4.getCode() == 0) {
                        Intent intent = new Intent(getActivity(), ReceiveAwardsActivity.class);
                        intent.putExtra("zhuanZhuanGlodInfo", zhuanZhuanGlodInfo4);
                        intent.putExtra("glodtype", 2002);
                        startActivityForResult(intent, 20023);
                    } else {
                        Toast.makeText(getActivity(), "金币已领取", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 20024:
                    zouzou_swipe_refresh_layout.setRefreshing(false);
                    ZhuanZhuanGlodInfo zhuanZhuanGlodInfo5 = (ZhuanZhuanGlodInfo) msg.obj;
                    if (zhuanZhuanGlodInfo5.getCode() == 0) {
                        Intent intent = new Intent(getActivity(), ReceiveAwardsActivity.class);
                        intent.putExtra("zhuanZhuanGlodInfo", zhuanZhuanGlodInfo5);
                        intent.putExtra("glodtype", 2002);
                        startActivityForResult(intent, 20024);
                    } else {
                        Toast.makeText(getActivity(), "金币已领取", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once and then kept; later calls reuse it together with the state
        // already shown in it.
        if (view == null) {
            view = inflater.inflate(R.layout.zouzou, container, false);
        }
        Log.d(TAG, "onCreateView: 跳转界面走走");
        // A kept view may still be attached to the previous container, and adding a view that
        // already has a parent throws, so it is detached first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        // Today's count is stored in AppCache under the date formatted with this pattern, so each
        // calendar day has its own key.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
        Date date = new Date(System.currentTimeMillis());
        currentStep = AppCache.getInstance().getCurrentStep(simpleDateFormat.format(date));
        // initView needs currentStep to be set already, because it writes it into the progress
        // ring and the counter.
        initView();
        // This call must follow initView, because getUserInfo writes to the button and hint views.
        getUserInfo();
        // Both receivers are registered again on every onCreateView and unregistered in
        // onDestroyView, so each view has exactly one registration.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("currentStep");
        getActivity().registerReceiver(currentBroadcastReceiver, intentFilter);

        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction("userinfo");
        getActivity().registerReceiver(loginSuccess, intentFilter1);

        // Pull-to-refresh reports again only for status 0. In any other state, including no login,
        // no reply would ever stop the spinner, so it is stopped at once.
        zouzou_swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.d(TAG, "onRefresh: 开始请求数据");
                try {
                    if (userInfo != null && userInfo.getData().getStatus() == 0) {
                        uploadStepCount(currentStep);
                    } else {
                        zouzou_swipe_refresh_layout.setRefreshing(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return view;
    }

    /**
     * Looks up every view of the kept layout and wires its clicks to this fragment. It runs on
     * every onCreateView, so the listeners are set again on the same views.
     */
    public void initView() {
        zouzou_swipe_refresh_layout = view.findViewById(R.id.zouzou_swipe_refresh_layout);
        zouzou_swipe_refresh_layout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary);
        rl_today_data = (RelativeLayout) view.findViewById(R.id.rl_today_data);
        rl_today_data.setOnClickListener(this);
        circle_progress_bar1 = (CircleProgress) view.findViewById(R.id.circle_progress_bar1);
        circle_progress_bar1.setValue(currentStep);
        imageSlideshow = (ImageSlideshow) view.findViewById(R.id.is_gallery);
        tv_make_money = (TextView) view.findViewById(R.id.tv_make_money);
        tv_make_money.setOnClickListener(this);
        btn_get_glod = (Button) view.findViewById(R.id.btn_get_glod);
        btn_get_glod.setOnClickListener(this);
        tv_login_tishi = (TextView) view.findViewById(R.id.tv_login_tishi);
        tv_text_run_count = (TextView) view.findViewById(R.id.tv_text_run_count);
        tv_run_distance = (TextView) view.findViewById(R.id.tv_run_distance);
        tv_run_time_hour = (TextView) view.findViewById(R.id.tv_run_time_hour);
        tv_run_time_minutes = (TextView) view.findViewById(R.id.tv_run_time_minutes);
        tv_run_kcal = (TextView) view.findViewById(R.id.tv_run_kcal);
        tv_lucky_glod_a = (TextView) view.findViewById(R.id.tv_lucky_glod_a);
        tv_lucky_glod_b = (TextView) view.findViewById(R.id.tv_lucky_glod_b);
        tv_lucky_glod_c = (TextView) view.findViewById(R.id.tv_lucky_glod_c);
        tv_lucky_glod_d = (TextView) view.findViewById(R.id.tv_lucky_glod_d);

        rl_run_yaoqing = (RelativeLayout) view.findViewById(R.id.rl_run_yaoqing);
        rl_run_yaoqing.setOnClickListener(this);

        is_gallery_youzhuan = (CustomRoundAngleImageView) view.findViewById(R.id.is_gallery_youzhuan);
        is_gallery_youzhuan.setOnClickListener(this);

        rl_lucky_glod_d = (DongHuaImageView) view.findViewById(R.id.rl_lucky_glod_d);
        rl_lucky_glod_d.setOnClickListener(this);
        rl_lucky_glod_a = (DongHuaImageView) view.findViewById(R.id.rl_lucky_glod_a);
        rl_lucky_glod_a.setOnClickListener(this);
        rl_lucky_glod_b = (DongHuaImageView) view.findViewById(R.id.rl_lucky_glod_b);
        rl_lucky_glod_b.setOnClickListener(this);
        rl_lucky_glod_c = (DongHuaImageView) view.findViewById(R.id.rl_lucky_glod_c);
        rl_lucky_glod_c.setOnClickListener(this);
        tv_lucky_glod_d_desc = (TextView) view.findViewById(R.id.tv_lucky_glod_d_desc);

        iv_run_small_logo = (ImageView) view.findViewById(R.id.iv_run_small_logo);
        // Glide loads the small logo. For a GIF the listener sets the loop count to
        // Integer.MAX_VALUE so it keeps playing, and returning false lets Glide still place the
        // image into the view.
        Glide.with(this).load(R.drawable.small_logo_a).listener(new RequestListener() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                if (resource instanceof GifDrawable) {
                    ((GifDrawable) resource).setLoopCount(Integer.MAX_VALUE);//设置循环播放次数
                }
                return false;
            }
        }).into(iv_run_small_logo);
        // The kept view keeps its slides: they are added with the first view only.
        if (imageUrlList == null) {
            imageUrlList = new ArrayList<>();
            titleList = new ArrayList<>();
            initData();
        }
        // The slideshow settings and commit come after the slides are added; commit runs every
        // time, including when the kept slides are reused.
        tv_text_run_count.setText(currentStep + "");
        imageSlideshow.setDotSpace(12);
        imageSlideshow.setDotSize(12);
        imageSlideshow.setDelay(3000);
        // Tapping a slide does nothing, because the switch has only a default branch.
        imageSlideshow.setOnItemClickListener(new ImageSlideshow.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                switch (position) {
                    default:
                        break;
                }

            }
        });
        imageSlideshow.commit();
    }

    /**
     * Reads the user from the "userinfo" cache entry. If the entry is missing or empty, userInfo
     * becomes null and the button gets the login label that onClick checks for. With status 4 the
     * parsed user is kept but the login label is still shown; any other status starts a step
     * report. Any exception is only printed.
     */
    public void getUserInfo() {
        try {
            String userInfoStr = AppCache.getInstance().getValue("userinfo");
            if (userInfoStr == null || userInfoStr.equals("")) {
                userInfo = null;
                btn_get_glod.setText("去登录");
                tv_login_tishi.setText("请先登录哦~");
                return;
            }
            userInfo = new Gson().fromJson(userInfoStr, UserInfo.class);
            if (userInfo.getData().getStatus() == 4) {
                btn_get_glod.setText("去登录");
                tv_login_tishi.setText("请先登录哦~");
            } else {
                uploadStepCount(currentStep);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the five fixed slides. The loop runs over indexes 0 to 4, so arr, titles and drawables
     * must each hold at least five entries.
     */
    private void initData() {
        int[] drawables = {R.mipmap.dian1, R.mipmap.dian2, R.mipmap.dian3, R.mipmap.dian4,
                R.mipmap.dian3};
        String[] arr = {"http://pic3.zhimg.com/b5c5fc8e9141cb785ca3b0a1d037a9a2.jpg",
                "http://pic2.zhimg.com/551fac8833ec0f9e0a142aa2031b9b09.jpg",
                "http://pic2.zhimg.com/be6f444c9c8bc03baa8d79cecae40961.jpg",
                "http://pic1.zhimg.com/b6f59c017b43937bb85a81f9269b1ae8.jpg",
                "http://pic2.zhimg.com/a62f9985cae17fe535a99901db18eba9.jpg"};
        String[] titles = {" ", "  ", "  ",
                "  ", "  "};
        for (int i = 0; i < 5; i++) {
            imageSlideshow.addImageTitle(arr[i], titles[i], drawables[i]);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Most targets require a login: with no user, or a logged-out status, they open LoginActivity
     * with request code 1003. The records and invite targets require status exactly 0, while the
     * reward slots only reject status 4.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_today_data:
                if (userInfo == null || userInfo.getData().getStatus() != 0) {
                    startActivityForResult(new Intent(v.getContext(), LoginActivity.class), 1003);
                } else {
                    Intent intent = new Intent(v.getContext(), RunningRecordActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_make_money:
                Log.d(TAG, "onClick: aaaaa:" + aaaa);

                Intent intent = new Intent(v.getContext(), WebViewObjActivity.class);
                intent.putExtra("url", MyGlabal.moneyStrategyurl);
                intent.putExtra("titleName", "赚钱攻略");
                startActivity(intent);
                break;
            case R.id.is_gallery_youzhuan:
                intent = new Intent(v.getContext(), WebViewObjActivity.class);
                // The same device value from PhoneInfoUtils_a fills both d and uid in the query
                // that is appended to MyGlabal.youzhuanurl.
                String youzhuanUrl = MyGlabal.youzhuanurl + "d=" + PhoneInfoUtils_a.getIMEI(getActivity()) + "&uid=" + PhoneInfoUtils_a.getIMEI(getActivity()) + "&deeplink=100";
                intent.putExtra("url", youzhuanUrl);
                intent.putExtra("titleName", "友赚");
                startActivity(intent);
                break;
            // The button's action follows its current label: the login label opens login, the
            // claim label claims the stage reward, and every other label does nothing.
            case R.id.btn_get_glod:
                if (btn_get_glod.getText().toString().equals("去登录")) {
                    startActivityForResult(new Intent(v.getContext(), LoginActivity.class), 1003);
                } else if (btn_get_glod.getText().toString().equals("领取金币")) {
                    // upLoadStepInfo is already set at this point, because only the 1001 handler
                    // writes the claim label, and it does so after storing the report.
                    if (upLoadStepInfo.getData().getStage_gold() != null) {
                        getglodInfo(2001, upLoadStepInfo.getData().getStage_gold());
                    } else {
                        Log.d(TAG, "onClick: Stage_gold is null");
                    }
                }
                break;
            // Slot d claims the step reward with type 2003.
            case R.id.rl_lucky_glod_d:
                if (userInfo == null || userInfo.getData().getStatus() == 4) {
                    startActivityForResult(new Intent(v.getContext(), LoginActivity.class), 1003);
                } else {
                    if (upLoadStepInfo.getData().getStep_gold() != null) {
                        getglodInfo(2003, upLoadStepInfo.getData().getStep_gold());
                    }
                }
                break;
            case R.id.rl_lucky_glod_a:
                if (userInfo == null || userInfo.getData().getStatus() == 4) {
                    startActivityForResult(new Intent(v.getContext(), LoginActivity.class), 1003);
                } else {
                    // luckyGoldBean stays null until a report with lucky rewards arrives, so
                    // earlier taps do nothing. Slots a, b and c claim entries 0, 1 and 2 with
                    // types 20022, 20023 and 20024.
                    if (luckyGoldBean != null) {
                        getglodInfo(20022, luckyGoldBean.get(0));
                    }
                }

                break;
            case R.id.rl_lucky_glod_b:
                Log.d(TAG, "onClick: tv_lucky_glod_b");
                if (userInfo == null || userInfo.getData().getStatus() == 4) {
                    startActivityForResult(new Intent(v.getContext(), LoginActivity.class), 1003);
                } else {
                    if (luckyGoldBean != null) {
                        getglodInfo(20023, luckyGoldBean.get(1));
                    }
                }
                break;
            case R.id.rl_lucky_glod_c:
                Log.d(TAG, "onClick: tv_lucky_glod_c");
                if (userInfo == null || userInfo.getData().getStatus() == 4) {
                    startActivityForResult(new Intent(v.getContext(), LoginActivity.class), 1003);
                } else {
                    if (luckyGoldBean != null) {
                        getglodInfo(20024, luckyGoldBean.get(2));
                    }
                }
                break;

            case R.id.rl_run_yaoqing:
                if (userInfo == null || userInfo.getData().getStatus() != 0) {
                    startActivityForResult(new Intent(getActivity(), LoginActivity.class), 1003);

                } else {
                    startActivity(new Intent(v.getContext(), InvitationFriendsActivity.class));
                }
                break;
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
        // Each onCreateView registers both receivers, so each one is unregistered here once. The
        // kept view itself survives for the next onCreateView.
        super.onDestroyView();
        // onCreateView registers them again for the next view.
        getActivity().unregisterReceiver(currentBroadcastReceiver);
        getActivity().unregisterReceiver(loginSuccess);
    }

    /**
     * ---------------------------------------封装的修改字体颜色的方法--------------------------------------------------------
     **/

    public void setImmersiveStatusBar(boolean isMIUIImmersive) {
        // Makes the status bar transparent. When the flag is true it also darkens the icons: from
        // API 23 with the standard flag, below that with a vendor routine chosen by DeviceUtils,
        // and on any other device by painting the placeholder light gray instead.
        setTranslucentStatus();
        if (isMIUIImmersive) {//这里可禁止让白色状态栏字体颜色深色
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                setStatusBarFontIconDark(COMMON);
            } else {
                if (DeviceUtils.isMiui()) {
                    setStatusBarFontIconDark(MIUI);
                } else if (DeviceUtils.isFlyme()) {
                    setStatusBarFontIconDark(FLYME);
                } else {
                    setStatusBarPlaceColor(Color.LTGRAY);
                }
            }
        }
    }

    /**
     * Works like the one-argument form, except that the fallback paints the placeholder with
     * backgroundResId.
     */
    public void setImmersiveStatusBar(boolean isMIUIImmersive, int backgroundResId) {
        setTranslucentStatus();
        if (isMIUIImmersive) {//这里可禁止让白色状态栏字体颜色深色
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                setStatusBarFontIconDark(COMMON);
            } else {
                if (DeviceUtils.isMiui()) {
                    setStatusBarFontIconDark(MIUI);
                } else if (DeviceUtils.isFlyme()) {
                    setStatusBarFontIconDark(FLYME);
                } else {
                    setStatusBarPlaceResourse(backgroundResId);
                }
            }
        }
    }

    /**
     * Dispatches to the routine for type; any value other than the three constants does nothing.
     */
    public void setStatusBarFontIconDark(int type) {
        switch (type) {
            case FLYME:
                setFlymeUI(true);
                break;
            case MIUI:
                setMiuiUI(true);
                break;
            case COMMON:
                setCommonUI();
                break;
            default:
                break;
        }
    }


    /**
     * 设置状态栏字体图标颜色-----6.0及以上版本
     */
    public void setCommonUI() {
        // Acts only from API 23, where SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists.
        // setSystemUiVisibility replaces all flags, so the result is a fullscreen layout with a
        // light status bar, and the LAYOUT_STABLE flag set by setTranslucentStatus is not kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getActivity().getWindow().getDecorView();
            //全屏
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            //设置状态栏字体为黑色
            option |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(option);//设置状态栏图片和字体颜色
        }
    }

    /**
     * 设置状态栏字体图标颜色-----Flyme
     */
    public void setFlymeUI(boolean darkIcon) {
        // Reads the vendor's static dark-icon bit and its per-window flags field by reflection,
        // sets or clears the bit, and writes the params back with setAttributes, which is the step
        // that applies the change. Where these fields do not exist, the lookup throws and the
        // method only prints the error.
        try {
            Window window = getActivity().getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            // getInt(null) reads the static bit, while getInt(lp) reads this window's own flags
            // value.
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            // For example, flags 0b0000 with bit 0b1000 become 0b1000 when darkening; clearing
            // ANDs with the inverted bit and gives 0b0000 again, leaving the other bits untouched.
            if (darkIcon) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            window.setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置状态栏字体图标颜色-----MIUI
     */
    public void setMiuiUI(boolean darkIcon) {
        // Finds the vendor's dark-mode flag and setExtraFlags by reflection. On other systems,
        // Class.forName or getMethod throws and nothing changes.
        try {
            Window window = getActivity().getWindow();
            // setExtraFlags is declared on the MIUI window class
            Class clazz = window.getClass();
            Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            // setExtraFlags takes a value and a mask. Passing the flag as both sets the bit;
            // passing 0 with the flag as mask clears only that bit.
            if (darkIcon) {
                extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏黑色字体
            } else {
                extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置状态栏背景色
     *
     * @param color 颜色值
     */
    public void setStatusBarPlaceColor(int color) {
        // Does nothing while no placeholder view is set; the same holds for the resource variant
        // below.
        if (mViewStatusBarPlace != null) {
            mViewStatusBarPlace.setBackgroundColor(color);
        }
    }

    /**
     * 设置状态栏背景资源
     *
     * @param resourse 资源
     */
    public void setStatusBarPlaceResourse(int resourse) {
        if (mViewStatusBarPlace != null) {
            mViewStatusBarPlace.setBackgroundResource(resourse);
        }
    }

    /**
     * The result depends on the API level. From 21 the app draws the bar itself and colors it
     * transparent over a fullscreen layout; on 19 and 20 the translucent flag is used; below 19
     * nothing changes.
     */
    public void setTranslucentStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0以上系统状态栏透明
            Window window = getActivity().getWindow();
            //清除透明状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //设置状态栏颜色必须添加
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            //设置透明状态栏,这样才能绘制透明
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色透明
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4到5.0状态栏透明
            Window window = getActivity().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult: ");
        // resultCode 1003 marks a returning login, and data is read without a null check. The
        // extra is stored first, then getUserInfo reloads userInfo from the cache, which replaces
        // it.
        if (resultCode == 1003) {
            userInfo = (UserInfo) data.getSerializableExtra("userInfo");
            getUserInfo();
        }
        // Request code 1002 comes from the stage reward; reporting again refreshes the main button
        // and the reward slots.
        if (requestCode == 2001 || requestCode == 1002) {
            try {
                uploadStepCount(currentStep);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 1001) {
            try {
                rl_lucky_glod_d.setVisibility(View.GONE);
                uploadStepCount(currentStep);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d(TAG, "onActivityResult: 领取成功");
        } else if (requestCode == 20022) {
            rl_lucky_glod_a.setVisibility(View.GONE);
        } else if (requestCode == 20023) {
            rl_lucky_glod_b.setVisibility(View.GONE);
        } else if (requestCode == 20024) {
            rl_lucky_glod_c.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the step-report form and posts it with OkHttp. It needs a non-null userInfo,
     * otherwise the NullPointerException lands in the catch below and only a toast appears, so
     * callers check it first. Every exception is caught here despite the throws clause.
     */
    public void uploadStepCount(int step) throws Exception {
        try {
            // callTime goes both into the signature and into the four-argument okhttpPost call, so
            // both carry the same millisecond value.
            String callTime = System.currentTimeMillis() + "";
            Map<String, String> parm = new HashMap<>();
            parm.put("token", userInfo.getData().getToken());
            parm.put("device_id", PhoneInfoUtils_a.getIMEI(getActivity()));
            // A uid of 0 is replaced by the device value in the uid field.
            if (userInfo.getData().getUid() == 0) {
                parm.put("uid", PhoneInfoUtils_a.getIMEI(getActivity()) + "");
            } else {
                parm.put("uid", userInfo.getData().getUid() + "");
            }
            parm.put("step", step + "");
            parm.put("init_step", MyGlabal.initStep + "");
            // The signature joins a fixed prefix, the device value, the raw uid and callTime,
            // hashes that with SHA-1, then hashes the hex text again with MD5. It uses getUid() as
            // it is, so with uid 0 the signed text contains "0" while the uid field holds the
            // device value.
            String signStr = "YOUR_SIGN_SALT" + PhoneInfoUtils_a.getIMEI(getActivity()) + userInfo.getData().getUid() + callTime;
            String shaStr = SecuritySHA1Utils.shaEncode(signStr);
            shaStr = MD5.getMD5(shaStr.getBytes());
            Log.d(TAG, "uploadStepCount: sign:" + shaStr);
            parm.put("sign", shaStr);
            AppHttpUitls.okhttpPost(getActivity(), MyGlabal.uploadStepCoutUrl, parm, callTime, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    handler.sendEmptyMessage(3003);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        // The raw reply is cached under "report" before parsing, so it is stored
                        // even when the JSON then fails to parse.
                        String responseStr = response.body().string();
                        Log.d(TAG, "onResponseaa: " + responseStr);
                        AppCache.getInstance().setValue("report", responseStr);
                        // Parsing runs on the OkHttp thread; only the parsed object crosses over
                        // to the handler.
                        UpLoadStepInfo upLoadStepInfo = new Gson().fromJson(responseStr, UpLoadStepInfo.class);
                        Message msg = handler.obtainMessage();
                        msg.obj = upLoadStepInfo;
                        msg.what = 1001;
                        handler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "崩溃了", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Claims one reward. It sends the same token, device and uid fields and the same kind of
     * signature as uploadStepCount, plus the reward's num, req_id, theme_id, sub_id and name.
     * glodtype comes back as the handler's message code, so it only has an effect if it matches
     * one of the handler's cases. Without a user nothing is sent.
     */
    public void getglodInfo(final int glodtype, Object object) {
        try {
            Log.d(TAG, "getglodInfo: 领取金币");
            String callTime = System.currentTimeMillis() + "";
            if (userInfo != null) {
                final Map<String, String> parm = new HashMap<>();
                parm.put("token", userInfo.getData().getToken());
                parm.put("device_id", PhoneInfoUtils_a.getIMEI(getActivity()));
                if (userInfo.getData().getUid() == 0) {
                    parm.put("uid", PhoneInfoUtils_a.getIMEI(getActivity()) + "");
                } else {
                    parm.put("uid", userInfo.getData().getUid() + "");
                }

                // Signed the same way as the step report, but this okhttpPost form is not given
                // callTime.
                String signStr = "YOUR_SIGN_SALT" + PhoneInfoUtils_a.getIMEI(getActivity()) + userInfo.getData().getUid() + callTime;
                String shaStr = SecuritySHA1Utils.shaEncode(signStr);
                shaStr = MD5.getMD5(shaStr.getBytes());
                Log.d(TAG, "uploadStepCount: sign:" + shaStr);
                parm.put("sign", shaStr);
                // All three bean types carry the same five fields; an object of any other type
                // sends the request without them.
                if (object instanceof UpLoadStepInfo.DataBean.StageGoldBean) {
                    UpLoadStepInfo.DataBean.StageGoldBean stageGold = (UpLoadStepInfo.DataBean.StageGoldBean) object;
                    parm.put("num", stageGold.getNum() + "");
                    parm.put("req_id", stageGold.getReq_id());
                    parm.put("theme_id", stageGold.getTheme_id() + "");
                    parm.put("sub_id", stageGold.getSub_id() + "");
                    parm.put("name", stageGold.getName() + "");
                } else if (object instanceof UpLoadStepInfo.DataBean.LuckyGoldBean) {
                    UpLoadStepInfo.DataBean.LuckyGoldBean luckyGold = (UpLoadStepInfo.DataBean.LuckyGoldBean) object;
                    parm.put("num", luckyGold.getNum() + "");
                    parm.put("req_id", luckyGold.getReq_id());
                    parm.put("theme_id", luckyGold.getTheme_id() + "");
                    parm.put("sub_id", luckyGold.getSub_id() + "");
                    parm.put("name", luckyGold.getName() + "");
                } else if (object instanceof UpLoadStepInfo.DataBean.StepGoldBean) {
                    UpLoadStepInfo.DataBean.StepGoldBean stepGold = (UpLoadStepInfo.DataBean.StepGoldBean) object;
                    parm.put("num", stepGold.getNum() + "");
                    parm.put("req_id", stepGold.getReq_id());
                    parm.put("theme_id", stepGold.getTheme_id() + "");
                    parm.put("sub_id", stepGold.getSub_id() + "");
                    parm.put("name", stepGold.getName() + "");
                }
                AppHttpUitls.okhttpPost(getActivity(), MyGlabal.getGlodInfo, parm, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.d(TAG, "onFailure:  request error");
                        handler.sendEmptyMessage(3003);

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String responseStr = response.body().string();
                        Log.d(TAG, "onResponse: result:" + responseStr);
                        try {
                            // Both an unparseable body and an empty one end up as message 3003, so
                            // the handler's reward cases always receive a non-null obj.
                            ZhuanZhuanGlodInfo zhuanZhuanGlodInfo = new Gson().fromJson(responseStr, ZhuanZhuanGlodInfo.class);
                            Message message = handler.obtainMessage();
                            // An empty body parses to null: it fails as a failed request does.
                            message.what = zhuanZhuanGlodInfo == null ? 3003 : glodtype;
                            message.obj = zhuanZhuanGlodInfo;
                            handler.sendMessage(message);
                        } catch (JsonSyntaxException e) {
                            handler.sendEmptyMessage(3003);
                        }
                    }
                });
            } else {
                Log.d(TAG, "getglodInfo: userinfo is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Visibility changes are only logged; loading is driven by onCreateView, the broadcasts and
     * pull-to-refresh.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d(TAG, "setUserVisibleHint: isVisibleToUser:" + isVisibleToUser);
    }
}
