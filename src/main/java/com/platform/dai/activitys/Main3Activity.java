/*
 * Hosts the app's main screen: four fragments in a ViewPager that cannot be swiped, switched only
 * through a TabLayout with custom tab views. On creation it restores the user that LoginActivity
 * cached under "userinfo" as JSON. If the privacy agreement has already been accepted, it checks
 * the user at once. Otherwise it opens AgreementActivity after one second and runs the same check
 * when that request (1009) returns. A user with status 3 triggers showNewUserGold, whose
 * background reply reaches the main-thread handler, which opens ReceiveAwardsActivity. The rest
 * sets up status-bar styling, double-back exit and a fixed font scale.
 */
package com.platform.dai.activitys;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ycbjie.ycstatusbarlib.bar.YCAppBar;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.galnelor.run.R;
import com.platform.dai.entity.UserInfo;
import com.platform.dai.entity.ZhuanZhuanGlodInfo;
import com.platform.dai.frament.CenterFrament;
import com.platform.dai.frament.DongDongFrament;
import com.platform.dai.frament.ZhuanZhuanFrament;
import com.platform.dai.frament.ZouZouFrament;
import com.platform.dai.utils.AppCache;
import com.platform.dai.utils.AppHttpUitls;
import com.platform.dai.utils.MD5;
import com.platform.dai.main.view.NoScrollViewPager;
import com.platform.dai.utils.DeviceUtils;
import com.platform.dai.utils.PhoneInfoUtils_a;
import com.platform.dai.utils.SecuritySHA1Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class Main3Activity extends FragmentActivity {
    /**
     * Taken together with the touch listener that consumes every event, this means pages change
     * only when a tab is selected.
     */
    private NoScrollViewPager mViewPager;
    private TabLayout tab_layout;
    /**
     * tabName and tab_img are parallel arrays in the same order as fgList: index 0 for
     * ZouZouFrament through index 3 for CenterFrament. setTabItem makes one tab per tabName entry.
     */
    String[] tabName = new String[]{"走走", "动动", "赚赚", "我的"};
    int[] tab_img = new int[]{R.drawable.zouzou, R.drawable.dongdong, R.drawable.zhuanzhuan, R.drawable.wode};
    private ArrayList<Fragment> fgList;
    /**
     * Time in milliseconds of the last back press that showed the exit toast. It starts at 0, so
     * the first press always shows the toast.
     */
    private long firstTime;
    private static final String TAG = "Main3Activity";
    /**
     * setStatusBarPlaceColor and setStatusBarPlaceResourse do nothing while this view is null.
     */
    private View mViewStatusBarPlace;
    /**
     * These selectors for setStatusBarFontIconDark choose the MIUI reflection path, the Flyme
     * reflection path, or the standard API 23 flag.
     */
    private static final int MIUI = 0;
    private static final int FLYME = 1;
    private static final int COMMON = 2;
    UserInfo userInfo;

    /**
     * Only what 1001 is handled. A reply with code 0 opens the award screen with glodtype 2005
     * under request code 1003; any other reply, including null, is only logged. onDestroy clears
     * this handler's pending messages and runnables.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1001) {
                ZhuanZhuanGlodInfo zhuanZhuanGlodInfo = (ZhuanZhuanGlodInfo) msg.obj;
                if (zhuanZhuanGlodInfo != null && zhuanZhuanGlodInfo.getCode() == 0) {
                    Intent mIntent = new Intent(Main3Activity.this, ReceiveAwardsActivity.class);
                    mIntent.putExtra("zhuanZhuanGlodInfo", zhuanZhuanGlodInfo);
                    mIntent.putExtra("glodtype",2005);
                    startActivityForResult(mIntent, 1003);
                } else {
                    Log.d(TAG, "handleMessage: 不是新用户");
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main3);
        // When the cache is empty, userInfo stays null, and the later checks treat that as a
        // broken login state.
        String uinfo = AppCache.getInstance().getValue("userinfo");
        if (uinfo != null && !uinfo.equals("")) {
            Gson gson = new Gson();
            userInfo = gson.fromJson(uinfo, UserInfo.class);
        }
        YCAppBar.setStatusBarColor(this, ContextCompat.getColor(this, R.color.zouzoutitle));
        mViewPager = (NoScrollViewPager) findViewById(R.id.mViewPager);
        tab_layout = (TabLayout) findViewById(R.id.tab_layout);
        tab_layout.setSelectedTabIndicatorHeight(0);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Each page logs its own analytics event. Pages 0–2 use the colored status bar,
                // while page 3 switches to a translucent one.
                switch (position) {
                    case 0:
                        MobclickAgent.onEvent(Main3Activity.this, "zouzou");
                        YCAppBar.setStatusBarColor(Main3Activity.this, ContextCompat.getColor(Main3Activity.this, R.color.zouzoutitle));
                        break;
                    case 1:
                        MobclickAgent.onEvent(Main3Activity.this, "dongdong");
                        YCAppBar.setStatusBarColor(Main3Activity.this, ContextCompat.getColor(Main3Activity.this, R.color.zouzoutitle));
                        break;
                    case 2:
                        MobclickAgent.onEvent(Main3Activity.this, "zuanzuan");
                        YCAppBar.setStatusBarColor(Main3Activity.this, ContextCompat.getColor(Main3Activity.this, R.color.zouzoutitle));
                        // The cast depends on index 2 of fgList holding the ZhuanZhuanFrament.
                        // initPage runs every time that page is selected.
                        ZhuanZhuanFrament mZhuanZhuanFrament = (ZhuanZhuanFrament) fgList.get(2);
                        mZhuanZhuanFrament.initPage();
                        break;
                    case 3:
                        MobclickAgent.onEvent(Main3Activity.this, "wode");
                        YCAppBar.translucentStatusBar(Main3Activity.this, true);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });
        // Fragments are created up front, and the adapter hands back these same instances instead
        // of creating new ones.
        fgList = new ArrayList<>();
        ZouZouFrament mZouFrament = new ZouZouFrament();
        DongDongFrament mDongFrament = new DongDongFrament();
        fgList.add(mZouFrament);
        fgList.add(mDongFrament);
        ZhuanZhuanFrament mZhuanFrament = new ZhuanZhuanFrament();
        fgList.add(mZhuanFrament);
        CenterFrament centerFrament = new CenterFrament();
        fgList.add(centerFrament);
        FragmentPagerAdapter mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Log.d(TAG, "getItem: position:" + position);
                return fgList.get(position);
            }

            @Override
            public int getCount() {
                return fgList.size();
            }
        };
        mViewPager.setAdapter(mAdapter);
        // A limit of 3 with four pages keeps every page attached, so switching tabs never destroys
        // a fragment's view.
        mViewPager.setOffscreenPageLimit(3);
        // Together with the next line, this syncs both directions: a page change selects its tab,
        // and a tab selection moves the pager.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tab_layout));
        tab_layout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));
        // Both callbacks cast getCustomView to ViewGroup, so every tab must come from setTabItem,
        // which gives each one an inflated custom view. The two colors match the ones setTabItem
        // applies.
        tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                ViewGroup tabView = (ViewGroup) tab.getCustomView();
                for (int i = 0; i < tabView.getChildCount(); i++) {
                    View tabchildAt = tabView.getChildAt(i);
                    if (null != tabchildAt && tabchildAt instanceof TextView) {
                        ((TextView) tabchildAt).setTextColor(Color.parseColor("#FF600F"));
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                ViewGroup tabView = (ViewGroup) tab.getCustomView();
                for (int i = 0; i < tabView.getChildCount(); i++) {
                    View tabchildAt = tabView.getChildAt(i);
                    if (null != tabchildAt && tabchildAt instanceof TextView) {
                        ((TextView) tabchildAt).setTextColor(Color.parseColor("#AFAFAF"));
                    }
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        // Runs after the listeners are attached, so adding the first tab as selected already goes
        // through them.
        setTabItem();
        // A false result means AgreementActivity has been scheduled. The user check below is then
        // deferred to onActivityResult with request code 1009.
        if (checkArgeeMent()) {
            if (userInfo != null && userInfo.getCode() == 0) {
                // Status 3 is the only value that triggers the new-user gold request.
                if (userInfo != null && userInfo.getData().getStatus() == 3) {
                    showNewUserGold();
                }
            } else {
                Toast.makeText(Main3Activity.this, "用户信息状态错误，请重新登录", Toast.LENGTH_SHORT).show();
                // Clearing the stored user makes the next launch start from an empty "userinfo".
                AppCache.getInstance().setValue("userinfo", "");
            }
        }
    }

    public void exchangeFragment(int tableId) {
        Log.d(TAG, "exchangeFragment: 切换");
        // Selecting the tab at index 1 moves the pager to the DongDongFrament page through the tab
        // listener.
        tab_layout.getTabAt(1).select();
    }

    /**
     * 描述：设置自定义Item视图.
     */
    public void setTabItem() {
        for (int i = 0; i < tabName.length; i++) {
            TabLayout.Tab tab = tab_layout.newTab();
            View view = getLayoutInflater().inflate(R.layout.tab_item, null);
            tab.setCustomView(view);
            TextView tab_name = (TextView) view.findViewById(R.id.tab_name);
            tab_name.setText(tabName[i]);
            ImageView tab_img_id = (ImageView) view.findViewById(R.id.tab_img);
            tab_img_id.setImageResource(tab_img[i]);

            // The first tab is added selected and highlighted, and the rest are added unselected
            // in gray.
            if (i == 0) {
                tab_layout.addTab(tab, true);
                tab_name.setTextColor(Color.parseColor("#FF600F"));
            } else {
                tab_layout.addTab(tab, false);
                tab_name.setTextColor(Color.parseColor("#AFAFAF"));
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // This also removes the delayed AgreementActivity runnable, so it cannot start an activity
        // after destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 监听返回按钮执行的回调方法
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed here and never reaches the default handling.
            exitApp(2000);//2000表示2秒
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 退出应用程序方法：当点击返回按钮时，弹出toast提示用户再次点击，接着退出
     *
     * @param millis 继续点击的时间间隔
     */
    private void exitApp(long millis) {
        // For example, with firstTime at 10000, a press at 11500 is 1500 ms later, which is under
        // 2000, so the app exits. A press at 12500 is 2500 ms later, so the toast shows again and
        // firstTime resets.
        if (System.currentTimeMillis() - firstTime >= millis) {//距上次点击返回超过时间间隔就提示再按一次退出应用，否则就退出该应用
            Toast.makeText(Main3Activity.this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
            firstTime = System.currentTimeMillis();//firsttime记录当前的系统时间
        } else {
            finish();
            // System.exit(0) ends the whole process, not just this activity.
            System.exit(0);
        }
    }

    /**
     * 设置沉浸式状态栏，可选深色状态栏字体
     */
    public void setImmersiveStatusBar(boolean isFontDark) {
        // On API 23 and up, the standard light-status-bar flag is used. Older MIUI and Flyme
        // builds use vendor reflection. Otherwise only the placeholder view gets a light gray
        // background.
        setTranslucentStatus();
        if (isFontDark) {
            if (Build.VERSION.SDK_INT >= 23) {
                setStatusBarFontIconDark(COMMON);
            } else if (DeviceUtils.isMiui()) {//Android6.0之前
                setStatusBarFontIconDark(MIUI);
            } else if (DeviceUtils.isFlyme()) {
                setStatusBarFontIconDark(FLYME);
            } else {
                setStatusBarPlaceColor(Color.LTGRAY);
            }
        }
    }

    /**
     * 设置沉浸式状态栏，可选深色状态栏字体
     */
    public void setImmersiveStatusBar(boolean isFontDark, int id) {
        // Same sequence as the one-argument version, but the final fallback applies a background
        // resource instead of a color.
        setTranslucentStatus();
        if (isFontDark) {
            if (Build.VERSION.SDK_INT >= 23) {
                setStatusBarFontIconDark(COMMON);
            } else if (DeviceUtils.isMiui()) {//Android6.0之前
                setStatusBarFontIconDark(MIUI);
            } else if (DeviceUtils.isFlyme()) {
                setStatusBarFontIconDark(FLYME);
            } else {
                setStatusBarPlaceResourse(id);
            }
        }
    }

    public void setStatusBarFontIconDark(int type) {
        // A type other than the three constants does nothing.
        switch (type) {
            case MIUI:
                setMiuiUI(true);
                break;
            case FLYME:
                setFlymeUI(true);
                break;
            case COMMON:
                setCommonUI();
                break;
        }
    }

    public void setCommonUI() {
        if (Build.VERSION.SDK_INT >= 23) {
            // This replaces the visibility flags set by setTranslucentStatus, keeping
            // LAYOUT_FULLSCREEN and adding dark status-bar icons, but dropping LAYOUT_STABLE.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    public void setFlymeUI(boolean isFontColorDark) {
        try {
            Window window = getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // Both fields are looked up by reflection. Where they do not exist, the exception is
            // caught and logged, and the window is left unchanged.
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            if (isFontColorDark) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            // Changing the LayoutParams copy has no effect until it is set back on the window.
            window.setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setMiuiUI(boolean isFontColorDark) {
        try {
            Window window = getWindow();
            Class clazz = window.getClass();
            // On devices without this class, the catch below logs the failure and nothing changes.
            Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            if (isFontColorDark) {
                // setExtraFlags takes a value and a mask: passing the flag as both sets it, while
                // passing 0 with the flag as the mask clears it.
                extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏字体设置为深色
            } else {
                extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setStatusBarPlaceColor(int color) {
        if (mViewStatusBarPlace != null) {
            mViewStatusBarPlace.setBackgroundColor(color);
        }
    }

    public void setStatusBarPlaceResourse(int id) {
        if (mViewStatusBarPlace != null) {
            mViewStatusBarPlace.setBackgroundResource(id);
        }
    }

    public void setTranslucentStatus() {
        // On API 21 and up, the status bar is drawn transparent over content laid out beneath it.
        // On API 19–20, only the translucent flag is set, and below API 19 nothing changes.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View decorView = window.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }


    public void showNewUserGold() {
        try {
            // The same timestamp string goes into the signature and is also passed to okhttpPost,
            // so both carry one value.
            String time = System.currentTimeMillis() + "";
            Map<String, String> paramValues = new HashMap<>();
            paramValues.put("device_id", PhoneInfoUtils_a.getIMEI(this));
            paramValues.put("uid", PhoneInfoUtils_a.getIMEI(this));
            // The signature is the MD5 of the SHA-1 output of "infinities" followed by the IMEI
            // twice and the timestamp, so the order of these parts determines the result.
            String unSign = "infinities" + PhoneInfoUtils_a.getIMEI(this) + PhoneInfoUtils_a.getIMEI(this) + time;
            Log.d(TAG, "uploadStepCount: unSign:" + unSign);
            String sign = MD5.getMD5(SecuritySHA1Utils.shaEncode(unSign).getBytes());
            Log.d(TAG, "uploadStepCount: sign:" + sign);
            paramValues.put("sign", sign);
            // A network failure is ignored, so the user simply sees no award screen.
            AppHttpUitls.okhttpPost(this, MyGlabal.new_userUrl, paramValues, time, new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String responseResult = response.body().string();
                    Log.d(TAG, "onResponse: result:" + responseResult);
                    Gson gson = new Gson();
                    try {
                        // Malformed JSON is logged and no message is sent. Valid JSON, even with
                        // an error code, is handed to the handler, which checks the code.
                        ZhuanZhuanGlodInfo zhuanZhuanGlodInfo = gson.fromJson(responseResult, ZhuanZhuanGlodInfo.class);
                        Message mg = handler.obtainMessage();
                        mg.obj = zhuanZhuanGlodInfo;
                        mg.what = 1001;
                        handler.sendMessage(mg);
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
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult: resultCode:" + resultCode);
        // 1009 is the AgreementActivity request. The user check runs whatever result code comes
        // back.
        if (requestCode == 1009) {
            if (userInfo != null && userInfo.getCode() == 0) {
                if (userInfo != null && userInfo.getData().getStatus() == 3) {
                    showNewUserGold();
                }
            } else {
                Toast.makeText(Main3Activity.this, "用户信息状态错误，请重新登录", Toast.LENGTH_SHORT).show();
                AppCache.getInstance().setValue("userinfo", "");
            }
        }
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // For example, a system font scale of 1.3 is reset to 1.0, so text size ignores the user's
        // font setting. Once the value is 1.0, later calls skip the update.
        if (resources != null && resources.getConfiguration() != null && resources.getConfiguration().fontScale != 1.0f) {
            Configuration configuration = resources.getConfiguration();
            configuration.fontScale = 1.0f;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    /**
     * 检测用户是否已经同意了隐私政策
     */
    public boolean checkArgeeMent() {
        String agreement = AppCache.getInstance().getValue("argeement");
        // Only the exact value "1" counts as accepted.
        if (agreement.equals("1")) {//之前已同意隐私政策
            return true;
        } else {
            // The one-second delay runs on the handler, so onDestroy can cancel it before it
            // starts.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent mIntent = new Intent(Main3Activity.this, AgreementActivity.class);
                    startActivityForResult(mIntent, 1009);
                }
            }, 1000);
        }
        // Returns false whenever the agreement screen is scheduled, which makes onCreate skip its
        // user check.
        return false;
    }

}
