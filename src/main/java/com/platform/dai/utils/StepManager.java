/*
 * Turns the device's cumulative step-counter readings into a daily step count. register loads
 * today's stored count and baseline from AppCache into MyGlabal and, if the device has a step
 * counter, subscribes this listener. Each sensor event re-reads today's baseline, adjusts it when
 * needed, sets currentStep to reading minus baseline, saves both under today's date key and
 * broadcasts the count.
 */
package com.platform.dai.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import com.platform.dai.activitys.MyGlabal;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StepManager implements SensorEventListener {
    private static final String TAG = "StepManager";
    /**
     * Shared instance; register must run first because onSensorChanged uses the context it stores
     * to send the broadcast.
     */
    public static StepManager getDefault = new StepManager();
    boolean regist = false;
    Context context;
    int step;
    int stepNumber;
    long time;

    public void register(Context context) {
        this.context = context;
        // The formatted day is the cache key, so a new calendar day looks up a separate baseline
        // and count.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");//获取当前时间
        Date date = new Date(System.currentTimeMillis());
        MyGlabal.currentStep = AppCache.getInstance().getCurrentStep(simpleDateFormat.format(date));
        MyGlabal.initStep = AppCache.getInstance().getInitStep(simpleDateFormat.format(date));
        Log.d(TAG, "register: currentStep:" + MyGlabal.initStep);
        Log.i("步数初始化", "----------------------->步数初始化");
        // Without a step counter no listener is added, and MyGlabal keeps only the cached values.
        if(context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER)){
            SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            sm.registerListener(this, sm.getDefaultSensor(Sensor.TYPE_STEP_COUNTER),SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // A TYPE_STEP_COUNTER value is the total steps since the last reboot, not since
        // registration.
        int counterStep = (int)event.values[0];
        AppCache.getInstance().setAllStep(counterStep);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
        Date date = new Date(System.currentTimeMillis());
        MyGlabal.initStep = AppCache.getInstance().getInitStep(simpleDateFormat.format(date));
        Log.d(TAG, "onSensorChanged: Date获取当前日期时间:"+simpleDateFormat.format(date));
        Log.d(TAG, "onSensorChanged: initStep:" + MyGlabal.initStep);
        Log.d(TAG, "onSensorChanged: counterStep:" + counterStep);
        long time = event.timestamp;
        Log.d(TAG, time + "----->" + counterStep + "------>" + System.currentTimeMillis() + "----->" + System.nanoTime());
        this.step = counterStep;
        //获取initStep为0,即初始状态
        if (MyGlabal.initStep == 0) {
            //记录初始位置counterStep,
            MyGlabal.initStep = this.step;
            // A baseline of 0 is treated as unset: this reading becomes the day's starting point
            // and the count begins at 0.
            MyGlabal.currentStep = 0;
            AppCache.getInstance().setInitStep(simpleDateFormat.format(date), MyGlabal.initStep);
        } else if (counterStep > MyGlabal.initStep) {
            //步数随着counterStep增长
            MyGlabal.currentStep = counterStep - MyGlabal.initStep;
            if (MyGlabal.currentStep < 0) {
                Log.d(TAG, "onSensorChanged:  用户关机了");
                //如果用户关机后,该counterStep会从零开始
                MyGlabal.initStep = this.step;
                AppCache.getInstance().setInitStep(simpleDateFormat.format(date), MyGlabal.initStep);
                MyGlabal.currentStep = counterStep - MyGlabal.initStep;
            }
            Log.d(TAG, "onSensorChanged: currentStep:" + MyGlabal.currentStep);
        } else if(counterStep < MyGlabal.initStep) {
            // 用户在关机的情况再重启后两次计算的初始步数不一样
            // A reading below the baseline means the counter restarted after a reboot: the baseline
            // moves down so that the day's steps so far are kept and counting goes on from them.
            MyGlabal.initStep = this.step - MyGlabal.currentStep;
            AppCache.getInstance().setInitStep(simpleDateFormat.format(date), MyGlabal.initStep);
            // For example, with baseline 1000, count 300 and a post-reboot reading of 20, the
            // baseline becomes 20 - 300 = -280 and the count stays 20 - (-280) = 300.
            MyGlabal.currentStep = counterStep - MyGlabal.initStep;
        }
        // A reading equal to the baseline skips every branch, so the previous count is saved
        // unchanged.
        AppCache.getInstance().setCurrentStep(simpleDateFormat.format(date), MyGlabal.currentStep);
        Intent intent = new Intent("currentStep");
        // Receivers listen for the "currentStep" action and read the count from the extra of the
        // same name.
        intent.putExtra("currentStep", MyGlabal.currentStep);
        context.sendBroadcast(intent);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        Log.i("onAccuracyChanged", System.currentTimeMillis() + "------->" + accuracy);
    }
}
