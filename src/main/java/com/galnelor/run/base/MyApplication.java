/*
 * Sets up the app-wide SDKs at process start and detects returns from the background. The
 * constructor stores the singleton, and onCreate initializes MultiDex and the ad manager,
 * registers the lifecycle callbacks, then sets up analytics, crash reporting, push, PAP and the X5
 * web view. The callbacks count started activities. When the count rises from zero,
 * onAppForeground compares the current time with the time the count last reached zero and opens
 * WelComActivity if more than five seconds have passed. A WelComActivity start and a pending share
 * are both exempt from this.
 */
package com.galnelor.run.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.multidex.MultiDex;

import com.donews.b.start.DoNewsAdManagerHolder;
import com.galnelor.run.network.NetworkState;
import com.igexin.sdk.PushManager;
import com.platform.dai.activitys.WelComActivity;
import com.platform.dai.utils.AppInitializer;
import com.platform.dai.utils.AppLog;
import com.platform.dai.utils.ChannelInfo;
import com.galnelor.run.share.ShareManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.xunmeng.pap.action.PAPAction;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MyApplication extends Application {

    /**
     * Assigned in the constructor, so getInstance works even before onCreate runs.
     */
    private static MyApplication instance;
    private static Context appContext;
    /**
     * Cleared on the first onCreate, so the ad manager is initialized once per application object.
     */
    private boolean firstLaunch = true;


    /**
     * Counts activities that have started and not yet stopped; zero means no activity is visible.
     */
    private int startedActivityCount;
    /**
     * Holds the millisecond time when the count last dropped to zero. It is 0 until then, so the
     * first foreground event computes a huge gap and opens WelComActivity unless that first
     * activity is WelComActivity itself.
     */
    long backgroundTimestamp;

    private void initX5WebView() {
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean result) {
            }

            @Override
            public void onCoreInitFinished() {

            }
        };
        // Starts X5 environment setup with callbacks that ignore both results.
        QbSdk.initX5Environment(getApplicationContext(), cb);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        MultiDex.install(this);
        if(firstLaunch){
            firstLaunch = false;
            DoNewsAdManagerHolder.init(this, false);
        }
        // When a share flag is pending, the flag is cleared and no lifecycle callbacks are
        // registered for this process, so foreground detection stays off.
        registerLifecycleIfNeeded();

        UMConfigure.init(this,
                SdkKeys.getUmengAppKey(),
                ChannelInfo.getInstance().getChannel(),
                UMConfigure.DEVICE_TYPE_PHONE, null); // Push推送业务的secret
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);    // 在SDK初始化后调用,开启自动页面采集功能
        CrashReport.initCrashReport(getApplicationContext(), SdkKeys.getBuglyAppId(), false);
        // Each of the two reflection attempts inside has its own try block, so a failure in one
        // does not stop the other.
        disableHiddenApiWarning();

        AppInitializer.getInstance().init(this);

        //个推初始化
        PushManager.getInstance().initialize(this);

        PAPAction.init(this, SdkKeys.getPapAppId(), SdkKeys.getPapAppSecret(), false);

        // 初始化x5webview
        initX5WebView();

    }

    // 通过反射屏蔽隐藏 API 的警告提示
    private void disableHiddenApiWarning() {
        try {
            // This step only looks up the constructor and makes it accessible; nothing is created.
            Class<?> clazz = Class.forName("android.content.pm.PackageParser$Package");
            Constructor<?> constructor = clazz.getDeclaredConstructor(String.class);
            constructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class<?> clazz = Class.forName("android.app.ActivityThread");
            Method currentActivityThreadMethod = clazz.getDeclaredMethod("currentActivityThread");
            currentActivityThreadMethod.setAccessible(true);
            // currentActivityThread is static, so it is invoked with a null receiver.
            Object currentActivityThread        = currentActivityThreadMethod.invoke(null);
            Field   hiddenField                 = clazz.getDeclaredField("mHiddenApiWarningShown");
            hiddenField.setAccessible(true);
            // Marking the warning as already shown on the current ActivityThread keeps the
            // platform from showing it again in this process.
            hiddenField.setBoolean(currentActivityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public MyApplication() {
        instance = this;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * 注册前后台切换监听；分享状态下本次不注册
     */
    public void registerLifecycleIfNeeded() {
        if (ShareManager.getInstance().isSharing()) {
            ShareManager.getInstance().setSharing(false);
            return;
        }
        registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    private ActivityLifecycleCallbacks lifecycleCallbacks = new ActivityLifecycleCallbacks() {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        // 计数器加一
        @Override
        public void onActivityStarted(Activity activity) {
            // Because the check uses <= rather than ==, a count that has gone below zero is also
            // treated as coming from the background. The check runs before the increment, so a
            // start at count 0 triggers it and leaves the count at 1.
            if (startedActivityCount <= 0) {
                onAppForeground(activity);
            }
            startedActivityCount++;
        }

        // 计数器减一
        @Override
        public void onActivityStopped(Activity activity) {
            startedActivityCount--;
            // The timestamp is recorded only when the last started activity stops.
            if (startedActivityCount == 0) {
                backgroundTimestamp = System.currentTimeMillis();
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    /**
     * Application 切换到前台了
     */
    public void onAppForeground(Activity activity) {
        // A start of the splash itself, such as at cold launch, never opens another one.
        if (activity instanceof WelComActivity) {
            return;
        }
        if (ShareManager.getInstance().isSharing()) {
            ShareManager.getInstance().setSharing(false);
            return;
        }
        // Integer division truncates, so a 5.9 s gap gives 5 and no splash, while 6.0 s gives 6
        // and opens WelComActivity.
        long seconds = (System.currentTimeMillis() - backgroundTimestamp) / 1000;
        AppLog.debug("MyApplication", "toForeGround: seconds:" + seconds);
        if (seconds > 5) {
            activity.startActivity(new Intent(activity, WelComActivity.class));
            NetworkState.fromBackground = true;
        }
    }
}
