/*
 * Hosts the app's main screen: four pages in a pager, driven by a bottom tab bar, plus startup
 * steps for the user agreement, an awards flow, app updates and a main-page ad. onCreate reads the
 * user info once and runs setupServices, which may queue the agreement screen on the main-looper
 * handler and creates the update and ad helpers; only then does it build the pages and tabs.
 * Results coming back from the agreement or settings screens rerun setupServices or
 * launchAwardsActivity. onResume, the handler and back handling share the static NetworkState
 * flags to decide when the main-page ad may appear. The presenter is attached in onCreate and
 * detached in onDestroy.
 */
package com.platform.dai.main.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ycbjie.ycstatusbarlib.bar.StateAppBar;

import com.galnelor.run.advert.AdManager;
import com.galnelor.run.advert.AdPosition;
import com.galnelor.run.base.AppConfig;
import com.galnelor.run.base.BaseActivity;
import com.galnelor.run.network.ResponseSubscriber;
import com.galnelor.run.network.HttpThrowable;
import com.galnelor.run.network.NetworkState;
import com.galnelor.run.network.HttpManager;
import com.galnelor.run.network.RxSchedulers;
import com.galnelor.run.ui.challenge.ChallengeFragment;
import com.galnelor.run.update.UpdateManager;
import com.platform.dai.R;
import com.platform.dai.activitys.AgreementActivity;
import com.platform.dai.activitys.ReceiveAwardsActivity;
import com.platform.dai.entity.UserInfo;
import com.platform.dai.entity.ZhuanZhuanGlodInfo;
import com.platform.dai.frament.MineFragment;
import com.platform.dai.frament.WalkFragment;
import com.platform.dai.main.view.MainView;
import com.platform.dai.main.view.NoScrollViewPager;
import com.platform.dai.mvp.presenter.MainPresenter;
import com.platform.dai.user.UserManager;
import com.platform.dai.utils.AppInitializer;
import com.umeng.analytics.MobclickAgent;
import com.xunmeng.pap.action.PAPActionHelper;

import java.util.ArrayList;

public class Main3Activity extends BaseActivity implements MainView {

    /**
     * Index i here pairs with tabIcons[i] and fragments.get(i), so all three must keep the same
     * order and length; initTabs loops over tabTitles.length and would throw
     * ArrayIndexOutOfBoundsException if tabIcons were shorter.
     */
    String[] tabTitles = {"\u8d70\u8d70", "\u6311\u6218", "\u8d5a\u8d5a", "\u6211\u7684"};

    int[] tabIcons = {R.drawable.ic_footprint_tab_ic, R.drawable.ic_daka_tab_ic, R.drawable.ic_rabid_tab_ic, R.drawable.ic_mine_tab_ic};

    private TabLayout tabLayout;

    private NoScrollViewPager viewPager;

    private LinearLayout containerLayout;

    private MainPresenter presenter;

    UserInfo userInfo;
    /**
     * Both helpers stay null until setupServices runs, and onResume returns early while either is
     * null.
     */
    private UpdateManager updateHelper;
    private AdManager advertHelper;
    /**
     * False only until the first onResume finishes, so the first resume checks for updates and
     * later ones may show the ad.
     */
    private boolean resumedOnce = false;
    /**
     * Time in milliseconds of the last back press that only showed the toast; 0 means there has
     * been none yet.
     */
    private long lastBackPressTime = 0;

    private ArrayList<Fragment> fragments;

    private WalkFragment homeFragment;

    /**
     * Set by applyThemeColor; while it is null or empty, tab 0 falls back to R.color.t1.
     */
    private String statusBarColor;

    /**
     * Called from onCreate and again when the settings screen returns, so each call replaces both
     * helpers. The awards flow starts here only if the agreement is already accepted and the user
     * status is 0. Otherwise checkAgreement queues the agreement screen, and the awards decision
     * moves to onActivityResult.
     */
    private void setupServices() {

        if (checkAgreement()) {
            if (userInfo != null && userInfo.getStatus() == 0) {
                launchAwardsActivity();
            }
        }

        // The update helper gets the shared handler, so its messages, such as 1005, come back
        // through handleMessage on the main looper.
        updateHelper = new UpdateManager(this, handler);
        advertHelper = new AdManager();

        PAPActionHelper.onEventRegister(0, true);
        AppConfig.getInstance().refresh(AppConfig.getInstance().getChannel(), AppConfig.getInstance().getDeviceId());
    }

    /**
     * Resets fontScale to 1 whenever resources are requested, so the system font-size setting does
     * not enlarge this screen's text. For example, a scale of 1.3 is written back to 1 and the
     * configuration is updated in place before it is returned.
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        if (resources != null) {
            Configuration configuration = resources.getConfiguration();
            if (configuration != null) {
                if (configuration.fontScale != 1) {//非默认值
                    configuration.fontScale = 1;
                    resources.updateConfiguration(configuration, resources.getDisplayMetrics());
                }
            }
        }
        return resources;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1009 is the request code used by checkAgreement. The awards flow starts only once the
        // agreement is accepted and for status 0, as at startup; a null userInfo leads to logout.
        if (requestCode == 1009) {
            if (userInfo != null) {
                if (resultCode == RESULT_OK && userInfo.getStatus() == 0) {
                    launchAwardsActivity();
                }
            } else {
                Toast.makeText(this, "\u7528\u6237\u4fe1\u606f\u72b6\u6001\u9519\u8bef\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55", Toast.LENGTH_SHORT).show();
                UserManager.getInstance().logout();
            }
        } else if (requestCode == REQUEST_CODE_SETTING) {
            setupServices();
        }

    }

    /**
     * A result returned under this code reruns setupServices.
     */
    static final int REQUEST_CODE_SETTING = 11110;


    @Override
    public void onBackPressed() {
        // Two presses less than 2000 ms apart finish the activity. Presses at 5000 and 6500 exit,
        // while presses at 5000 and 7200 only show the toast again and restart the window. Exiting
        // clears mainPageAlive and sets shouldShowAd back to true.
        if (System.currentTimeMillis() - lastBackPressTime < 2000) {
            NetworkState.mainPageAlive = false;
            NetworkState.shouldShowAd = true;
            Main3Activity.this.finish();
        } else {
            Toast.makeText(getApplicationContext(), "\u518d\u6309\u4e00\u6b21\u9000\u51fa\uff01", Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        }
    }
    /**
     * Runs on the main looper so update and ad handling from any sender touch the UI thread.
     * Message 1005 goes to the update helper while the page is not finishing, and 1002 may show the
     * main-page ad.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1002: {
                    // The ad shows at most once per arming, because shouldShowAd is cleared after
                    // a successful show. If no ad is loaded yet, the message is dropped and the
                    // flag stays set for onResume to try.
                    if (NetworkState.shouldShowAd) {
                        if (advertHelper.isLoaded()) {
                            advertHelper.show(Main3Activity.this, AdPosition.MAIN_PAGE);
                            NetworkState.shouldShowAd = false;
                        }
                    }
                    break;
                }
                case 1005: {
                    // Update messages are ignored once the activity is finishing, since the helper
                    // was built with this activity as its context.
                    if (!isFinishing()) {
                        updateHelper.onMessage(msg);
                    }
                }

            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main3);

        containerLayout = findViewById(R.id.container_layout);
        containerLayout.setBackgroundColor(getResources().getColor(R.color.bar_bg_color));

        //设置状态栏浅色模式
        StateAppBar.setStatusBarLightMode(this,Color.WHITE);

        presenter = new MainPresenter(this);
        // The presenter keeps this view until onDestroy detaches it.
        presenter.attachView(this);

        // Read only here; setupServices and onActivityResult use this same snapshot, and it is
        // never refreshed.
        userInfo = UserManager.getInstance().getUserInfo();

        setupServices();

        viewPager = findViewById(R.id.view_pager);
        tabLayout = findViewById(R.id.tab_layout);
        // A zero-height indicator hides the underline; the selected tab is shown by text color
        // instead.
        tabLayout.setSelectedTabIndicatorHeight(0);

        fragments = new ArrayList<>();
        homeFragment = new WalkFragment();
        fragments.add(homeFragment);
        fragments.add(ChallengeFragment.newInstance());
        fragments.add(new EarnFragment());
        fragments.add(new MineFragment());
        // Returns the prebuilt instances from the list instead of creating new fragments in
        // getItem.
        FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return  fragments.size();
            }

            @Override
            public Fragment getItem(final int position) {
                return fragments.get(position);
            }
        };
        viewPager.setAdapter(fragmentPagerAdapter);
        // A limit of 3 with four pages keeps every page alive, so switching tabs never recreates a
        // fragment.
        viewPager.setOffscreenPageLimit(3);

        // This binds the two both ways: a page change selects its tab, and a tab selection sets
        // the page. The listener added below also runs on each selection.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // initTabs sets the custom view before adding each tab. That order matters because
                // adding tab 0 as selected fires this callback at once, and a tab without a custom
                // view would throw NullPointerException here.
                ViewGroup tabGroup = (ViewGroup) tab.getCustomView();
                for (int i = 0; i < tabGroup.getChildCount(); i++) {
                    View view = tabGroup.getChildAt(i);
                    if (view != null && view instanceof TextView) {
                        ((TextView) view).setTextColor(Color.parseColor("#2CB5FF"));
                    }
                }
                viewPager.setCurrentItem(tab.getPosition(), false);
                // The event id uses a 1-based position, so the third tab logs bottom_Navbar_3.
                MobclickAgent.onEvent(Main3Activity.this, String.format("bottom_Navbar_%s", tab.getPosition() + 1));

                // Each tab sets its own status bar color; tab 0 uses the color stored by
                // applyThemeColor when there is one.
                switch (tab.getPosition()) {
                    case 0:
                        StateAppBar.setStatusBarColor(Main3Activity.this, TextUtils.isEmpty(statusBarColor) ? ContextCompat.getColor(Main3Activity.this, R.color.t1) : Color.parseColor(statusBarColor));
                        break;
                    case 1:
                        StateAppBar.setStatusBarColor(Main3Activity.this, ContextCompat.getColor(Main3Activity.this, R.color.y2));
                        break;
                    case 2:
                        StateAppBar.setStatusBarColor(Main3Activity.this, ContextCompat.getColor(Main3Activity.this, R.color.b6));
                        break;
                    default:
                        StateAppBar.setStatusBarColor(Main3Activity.this, ContextCompat.getColor(Main3Activity.this, R.color.m1));
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                ViewGroup tabGroup = (ViewGroup) tab.getCustomView();
                for (int i = 0; i < tabGroup.getChildCount(); i++) {
                    View view = tabGroup.getChildAt(i);
                    if (view != null && view instanceof TextView) {
                        ((TextView) view).setTextColor(Color.parseColor("#AFAFAF"));
                    }
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // 禁止手势滑动切换页面
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Runs after the listeners are registered, so selecting the first tab already colors the
        // status bar.
        initTabs();
        NetworkState.mainPageAlive = (true);
    }

    /**
     * 释放资源
     */
    @Override
    protected void onDestroy() {
        if (presenter!=null) {
            presenter.detachView();
        }
        // Drops pending messages and the delayed agreement runnable, so none of them runs after
        // the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();

    }

    /**
     * 暂停
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 恢复
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The agreement counts as accepted only when the stored value is "1"; until then no update
        // check or ad happens here.
        String statusTemp = AppInitializer.getInstance().getString("argeement");
        if (statusTemp.equals("1")) {
            if (updateHelper == null) {
                return;
            }
            if (advertHelper == null) {
                return;
            }
            if (!resumedOnce) {
                updateHelper.checkUpdate();
            } else if (NetworkState.shouldShowAd) {
                if (advertHelper.isLoaded()) {
                    advertHelper.show(Main3Activity.this, AdPosition.MAIN_PAGE);
                    NetworkState.shouldShowAd = false;
                }
            }
        }
        // Reached only when neither early return above was taken.
        resumedOnce = true;
    }

    /**
     * Returns true at once when the stored value is "1". Otherwise it posts the agreement screen
     * under request code 1009 after 1000 ms and returns false. Each call made while the agreement
     * is not accepted posts another delayed launch.
     */
    public boolean checkAgreement() {
        String statusTemp = AppInitializer.getInstance().getString("argeement");

        if (statusTemp.equals("1")) {
            return true;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivityForResult(new Intent(Main3Activity.this, AgreementActivity.class), 1009);
            }
        }, 1000);
        return false;
    }

    /**
     * Builds one custom tab view per title. The first tab is added as selected with the selected
     * color, and the rest use the unselected color, matching the listener's colors.
     */
    public void initTabs() {
        for (int i = 0; i < tabTitles.length; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            View ll = getLayoutInflater().inflate(R.layout.layout_bottom_tab, null);
            tab.setCustomView(ll);

            TextView textView = ll.findViewById(R.id.text_view);
            textView.setText(tabTitles[i]);
            ImageView imageView = ll.findViewById(R.id.image_view);
            imageView.setImageResource(tabIcons[i]);
            if (i == 0) {
                tabLayout.addTab(tab, true);
                textView.setTextColor(Color.parseColor("#2CB5FF"));
            } else {
                tabLayout.addTab(tab, false);
                textView.setTextColor(Color.parseColor("#AFAFAF"));
            }
        }
    }

    /**
     * Does nothing until onCreate has assigned viewPager. The page change listener then selects
     * the matching tab, which also updates the status bar and logs the event.
     */
    public void selectSecondPage() {
        if (viewPager == null) {
            return;
        }
        viewPager.setCurrentItem(1);
    }

    /**
     * Same as selectSecondPage, but for index 2.
     */
    public void selectThirdPage() {
        if (viewPager == null) {
            return;
        }
        viewPager.setCurrentItem(2);
    }

    /**
     * Fetches the gold info on an IO thread and delivers it on the main thread. On success it
     * opens ReceiveAwardsActivity for result 1003, passing the info and a glodtype of 2005; a
     * failure leaves the screen as it is.
     */
    public void launchAwardsActivity() {
        try {
            HttpManager.getInstance().getApi().fetchZhuanZhuanGoldInfo()
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(new ResponseSubscriber<ZhuanZhuanGlodInfo>(2) {

                        @Override
                        public void onSuccess(ZhuanZhuanGlodInfo zhuanZhuanGlodInfo) {
                            Intent intent = new Intent(Main3Activity.this, ReceiveAwardsActivity.class);
                            intent.putExtra("zhuanZhuanGlodInfo", zhuanZhuanGlodInfo);
                            intent.putExtra("glodtype", 2005);
                            startActivityForResult(intent, 1003);
                        }

                        @Override
                        public void onFailure(HttpThrowable e) {

                        }
                    });
        } catch (Exception e) {
            // Only exceptions thrown while building or subscribing to the request land here.
            e.printStackTrace();
        }
    }

    @Override
    public void onBackClicked() {

    }

    @Override
    public void onRightClicked() {

    }

    /**
     * Ignored until homeFragment exists or when color1 is empty. color1 must be a form
     * Color.parseColor accepts, such as "#FF8800", or parseColor throws IllegalArgumentException.
     * The status bar changes at once, even if another tab is showing.
     */
    public void applyThemeColor(String color1, String color2, String color3) {
        if (homeFragment == null) {
            return;
        }
        if (TextUtils.isEmpty(color1)) {
            return;
        }
        // Stored so that reselecting tab 0 later restores this color instead of R.color.t1.
        statusBarColor = color1;
        StateAppBar.setStatusBarColor(this, Color.parseColor(color1));
        homeFragment.updateTheme(color1, color2, color3);
    }
}
