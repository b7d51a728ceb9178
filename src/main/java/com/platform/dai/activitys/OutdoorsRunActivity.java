/*
 * Runs an outdoor run session. It starts continuous high-accuracy location at creation and asks
 * for location permission; once either location permission is held, startRun binds the views,
 * starts the on-screen timer and prepares the path record, stop dialog and smoother. Each
 * successful fix goes through the listener into recordLocation, which appends the point,
 * recomputes total distance over the whole path and refreshes the pace, distance and calorie text.
 * A long press on the stop area plays a two-second ring animation. Its end either offers to quit
 * without saving, when both distance and time are short, or packs the route and an OutDoorInfo
 * summary into an intent for RunDoorRouteActivity. The chronometer text is shared state: both the
 * live pace and the final duration are parsed back out of it.
 */
package com.platform.dai.activitys;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.galnelor.run.base.BaseActivity;
import com.galnelor.run.base.LoadingDialog;
import com.platform.dai.ExitDialog;
import com.platform.dai.R;
import com.platform.dai.location.util.DistanceCalculator;
import com.platform.dai.entity.OutDoorInfo;
import com.platform.dai.motion.model.PathRecord;
import com.platform.dai.motion.model.PathSmoother;
import com.platform.dai.run.view.CirclePercentView;
import com.platform.dai.utils.AppLog;
import com.platform.dai.utils.TimeFormatter;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 户外跑步页面
 */
public class OutdoorsRunActivity extends BaseActivity {

    /**
     * Created once by startLocation during onCreate and released in onDestroy; the confirm button
     * of the exit dialog also stops it early.
     */
    AMapLocationClient locationClient;

    AMapLocationClientOption locationOption;

    TextView distanceText;

    TextView paceText;

    TextView calorieText;

    Chronometer chronometer;

    /**
     * Summary filled across the session: the start time in onCreate, the rest when the ring
     * animation ends, and then sent as the "outDoorInfo" extra.
     */
    OutDoorInfo outDoorInfo = new OutDoorInfo();

    CirclePercentView circlePercentView;

    RelativeLayout stopLayout;
    ExitDialog exitDialog;

    /**
     * Swallows the back key by returning true before the base class sees it, so the screen can
     * only be left through the long-press stop flow or a permission denial.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Set by requestLocationPermissions when API 23 or later finds either permission missing;
     * onCreate then leaves starting the run to the permission callback.
     */
    boolean permissionMissing = false;

    boolean needsPermission = true;

    String[] permissions;


    /**
     * Kept as an ArrayList because putParcelableArrayListExtra only takes that type; it is filled
     * from the path record only when the run is saved.
     */
    private ArrayList<LatLng> routePoints = new ArrayList<>();

    private List<LatLng> smoothedRoute = new ArrayList<>();
    private PathSmoother pathSmoother = null;

    private PathRecord pathRecord;

    /**
     * Two fixed decimals for pace, distance and calories, so 1.234 shows as "1.23".
     */
    private DecimalFormat distanceFormat = new DecimalFormat("0.00");

    /**
     * Location starts before the permission request. The run itself starts either here, when no
     * runtime request was made and a location permission is held, or later in
     * onRequestPermissionsResult.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outdoors_run);
        setStatusBarDarkMode(true);
        initViews();
        setShortTitle("户外跑");
        hideBackButton();
        startLocation();
        permissions = new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
        };
        requestLocationPermissions();

        Date date = new Date();
        SimpleDateFormat simpl = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        String outDoorStartTime = simpl.format(date);
        outDoorInfo.setOutDoorStartTime(outDoorStartTime + "");
        // The start timestamp is whole seconds from toTimestampSeconds, taken from the same Date
        // as the formatted start time so both agree.
        outDoorInfo.setOutDoorStartTimeStamp(toTimestampSeconds(date));
        if (!permissionMissing) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            startRun();
        }
    }

    /**
     * locationClient was set by startLocation in onCreate, so it is stopped and released here
     * before the base teardown.
     */
    @Override
    protected void onDestroy() {
        locationClient.stopLocation();
        locationClient.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackClicked() {

    }

    @Override
    public void onRightClicked() {

    }

    /**
     * 权限请求回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 100 is the request code passed by requestLocationPermissions; results for other codes
        // are left to the base class.
        if (requestCode == 100) {
            try {
                for (int i : grantResults) {
                    if (i != PackageManager.PERMISSION_GRANTED) {
                        needsPermission = true;
                        break;
                    }
                }
                // needsPermission starts true, so this branch always runs. The run starts if
                // either location permission ended up granted, whatever the individual results
                // were; with both denied there is no run and the screen closes.
                if (needsPermission) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        finish();
                        return;
                    }
                    startRun();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //动态检测权限
    public void requestLocationPermissions() {
        // Runtime checks apply only from API 23; below that nothing is requested and
        // permissionMissing stays false. One missing permission is enough to request both, with
        // code 100.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    permissionMissing = true;
                    break;
                }
            }
            if (permissionMissing) {
                requestPermissions(permissions, 100);
            }
        }
    }


    /**
     * 开始跑步计时
     */
    public void startRun() {
        // Views are looked up here rather than in onCreate, so recordLocation and the stop flow
        // depend on this method having run; it is reached only once a location permission is held.
        distanceText = findViewById(R.id.outdoors_distance_count);
        chronometer = findViewById(R.id.view_chronometer);
        stopLayout = findViewById(R.id.rl_stop);
        circlePercentView = findViewById(R.id.circle_progress);
        paceText = findViewById(R.id.tv_pace);
        calorieText = findViewById(R.id.tv_time);

        chronometer.setBase(SystemClock.elapsedRealtime());
        // The base was set on the line above, so the elapsed value here is 0 and the format
        // becomes "00:%s"; with the chronometer's own MM:SS for %s, the first text reads like
        // "00:00:05", with three fields.
        int hour = (int) ((SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000 / 60);
        chronometer.setFormat("0" + String.valueOf(hour) + ":%s");
        // Past one hour "%s" brings its own hour field, so each tick writes "HH:MM:SS" itself: the
        // three fields getChronometerSeconds splits.
        chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer c) {
                c.setText(TimeFormatter.formatDuration((int) ((SystemClock.elapsedRealtime() - c.getBase()) / 1000)));
            }
        });
        chronometer.start();
        // The wall-clock start time goes into the path record, while the chronometer measures from
        // elapsedRealtime, so the two clocks are kept separately.
        startTimeMillis = System.currentTimeMillis();
        // The null check keeps a single PathRecord, so points already recorded are not dropped if
        // startRun runs again.
        if (pathRecord == null) {
            pathRecord = new PathRecord();
        }
        pathRecord.setStartTime(startTimeMillis);
        // Stopping needs a long press, and returning false leaves the event unconsumed. The ring
        // fills, and its end decides between the exit dialog and saving.
        stopLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                circlePercentView.setVisibility(View.VISIBLE);
                animateProgress(100, 100);
                MobclickAgent.onEvent(OutdoorsRunActivity.this, "end");
                return false;
            }
        });

        // Shown only for a too-short run. Cancelling keeps the timer and location running;
        // confirming stops location and closes the screen without saving anything.
        exitDialog = new ExitDialog(OutdoorsRunActivity.this, "本次运动距离过短，无法保存记录 确定结束吗？", "结束", "继续运动");
        exitDialog.setOnClickBottomListener(new ExitDialog.OnClickBottomListener() {
            @Override
            public void onCancelClick() {
                exitDialog.dismiss();
            }

            @Override
            public void onConfirmClick() {
                exitDialog.dismiss();
                if (locationClient != null) {
                    locationClient.stopLocation();
                }
                endTimeMillis = System.currentTimeMillis();
                finish();
            }
        });

        // Created last in startRun and used by recordLocation on every fix to rebuild
        // smoothedRoute.
        pathSmoother = new PathSmoother();
        pathSmoother.setSmoothLevel(4);

    }

    private long startTimeMillis = 0;

    private long endTimeMillis = 0;


    //高德定位api
    public void startLocation() {
        // The null check makes repeated calls reuse the one client instead of registering a second
        // listener.
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            locationOption = new AMapLocationClientOption();
            //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationOption.setGpsFirst(true);
            locationOption.setNeedAddress(true);
            // With setOnceLocation(false), fixes keep arriving every interval until stopLocation
            // is called.
            locationOption.setOnceLocation(false);
            //设置是否使用传感器
            locationOption.setSensorEnable(true);
            //设置定位间隔,单位毫秒
            locationOption.setInterval(3000L);
            //设置是否开启缓存
            locationOption.setLocationCacheEnable(true);
            //设置是否允许模拟位置
            locationOption.setMockEnable(false);
            //给定位客户端对象设置定位参数
            locationClient.setLocationOption(locationOption);
            //设置定位监听
            locationClient.setLocationListener(locationListener);
            //启动定位
            locationClient.startLocation();

        }

    }


    /**
     * Receives a fix on each interval. Null results are ignored and failed ones are only logged
     * with their error code, so only successful fixes reach recordLocation and the distance.
     */
    private AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation == null) {
                return;
            }
            if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                //定位成功回调信息，设置相关消息
                AppLog.info("纬度信息为" + aMapLocation.getLatitude() + "\n" +
                        "经度信息为" + aMapLocation.getLongitude());
                recordLocation(aMapLocation);
            } else {
                AppLog.error("AmapErr", "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo());
            }
        }
    };

    /**
     * Returns epoch seconds as an int, or 0 for null; for example, a getTime() of 5500 ms gives
     * "5" and then 5. A seconds value past Integer.MAX_VALUE makes Integer.valueOf throw
     * NumberFormatException.
     */
    public static int toTimestampSeconds(Date date) {
        if (date == null) {
            return 0;
        }
        return Integer.valueOf(String.valueOf(date.getTime() / 1000));
    }

    /**
     * 结束进度动画
     */
    private void animateProgress(int percent, float size) {
        // Called as animateProgress(100, 100), so the end value is 100 * 100 / 100 = 100 and the
        // "percentage" property goes from 0 to 100 over 2000 ms.
        final ObjectAnimator item = ObjectAnimator.ofFloat(circlePercentView, "percentage", 0, size * 100 / percent);
        item.setDuration(2000);
        item.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);


                // The too-short dialog appears only when the run is under 100 metres and also
                // under 60 seconds.
                int ss = getChronometerSeconds(chronometer);

                if (metres < 100 && ss < 60) {
                    exitDialog.show();
                    circlePercentView.setVisibility(View.GONE);
                } else {
                    Intent intent = new Intent(OutdoorsRunActivity.this, RunDoorRouteActivity.class);

                    // routePoints is filled only here, so the extra carries every recorded point.
                    // With one point or none, a weak-GPS message is shown and the screen closes
                    // without saving.
                    routePoints.addAll(pathRecord.getPoints());

                    if (routePoints.size() <= 1) {
                        LoadingDialog Dialog = LoadingDialog.getInstance();
                        Dialog.setMessage("GPS信号弱，无法展示");
                        Dialog.show();
                        finish();
                        return;
                    }
                    intent.putParcelableArrayListExtra("LatLngs", routePoints);
                    outDoorInfo.setCalorie(calorieText.getText().toString());
                    // Distance is stored in metres and the duration as whole seconds parsed from
                    // the chronometer text.
                    outDoorInfo.setOutDoorkilometre(metres);
                    outDoorInfo.setOutDoorUserTime(ss + "");
                    outDoorInfo.setCalorie(calorieText.getText().toString());

                    //运动结束后时间戳
                    Date date = new Date();
                    SimpleDateFormat simpl = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                    String outDoorendTime = simpl.format(date);
                    outDoorInfo.setOutDoorendTime(outDoorendTime + "");

                    //平均配速
                    int averageVelocity = 0;
                    if (metres != 0) {
                        // Seconds per kilometre, e.g. ss = 600 and metres = 2000 give 300, stored
                        // as 5 and 0.
                        averageVelocity = (int) ((ss * 1000) / metres);
                    }
                    // Splits seconds per kilometre into minutes and seconds; for example, 330
                    // gives 5 and 30.
                    int minuntes = averageVelocity / 60;
                    int seconds = averageVelocity % 60;
                    // The timer stops only on this save path; the exit-dialog branch leaves it
                    // running so the run can continue.
                    chronometer.stop();
                    // Written as minutes, a double quote, seconds and then an apostrophe, so 330
                    // becomes 5"30'.
                    outDoorInfo.setAverageVelocity(minuntes + "\"" + seconds + "'");
                    outDoorInfo.setAverageVelocity_seconds(averageVelocity);

                    int timestamps = toTimestampSeconds(date);
                    outDoorInfo.setOutDoorEndTimeStamp(timestamps);

                    //每公里耗时(分钟)
                    double averageSpeed = 0;
                    double kilometres = metres / 1000;
                    // Same pace formula as recordLocation: ss = 600 and metres = 2000 give
                    // kilometres = 2 and 600 / 60 / 2 = 5.0. Below 0.1 it stays 0.
                    if (ss > 0 && kilometres >= 0.1) {
                        averageSpeed = ss / 60.0 / kilometres;
                    }
                    outDoorInfo.setAveSpeed(averageSpeed);

                    // The summary and a history flag of true travel with the route points, and
                    // this screen finishes right after starting the route activity.
                    intent.putExtra("outDoorInfo", outDoorInfo);
                    intent.putExtra("history", true);
                    startActivity(intent);
                    finish();

                }
            }
        });
        item.start();
    }

    /**
     * 里程
     */
    private double metres;

    /**
     * Needs startRun to have run, since it uses pathRecord, the text views and pathSmoother set
     * there. The metres field is recomputed over the full point list on each fix rather than added
     * per step, and it is read again when the run ends.
     */
    private void recordLocation(AMapLocation aMapLocation) {
        // Elapsed seconds come from parsing the chronometer text, not from a clock, so the pace
        // follows what the screen shows.
        elapsedSeconds = getChronometerSeconds(chronometer);
        LatLng loc = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
        pathRecord.addPoint(loc);

        metres = DistanceCalculator.calculateDistance(pathRecord.getPoints());
        double kilometres = metres / 1000;
        // Until kilometres reaches 0.1 (metres 100), both pace and distance display 0.00, even
        // though distance is already being accumulated.
        if (this.elapsedSeconds > 0 && kilometres >= 0.1) {
            // Minutes per kilometre; for example, 90 s over 0.15 km gives 1.5 / 0.15 = 10.00.
            double backSpeed = this.elapsedSeconds / 60.0 / kilometres;
            pathRecord.setSpeed(backSpeed);
            paceText.setText(distanceFormat.format(backSpeed)); //配速
            distanceText.setText(distanceFormat.format(kilometres));
        } else {
            pathRecord.setSpeed(0.0);
            paceText.setText("0.00");
            distanceText.setText("0.00");
        }
        // Calories are refreshed on every fix, including below 100 m, from DistanceCalculator with
        // 60.0 and the current kilometres.
        calorieText.setText(distanceFormat.format(DistanceCalculator.calculateCalories(60.0, kilometres)));

        smoothedRoute.clear();
        // Rebuilt from the full point list on every fix rather than extended.
        smoothedRoute = new ArrayList<>(pathSmoother.smooth(pathRecord.getPoints()));


    }

    /**
     * The last chronometer value parsed by recordLocation, which is the only writer.
     */
    private long elapsedSeconds = 0;


    /**
     * 获取计时器秒数
     */
    public static int getChronometerSeconds(Chronometer cmt) {
        // Expects three colon-separated numbers; for example, "01:02:03" gives 3600 + 120 + 3 =
        // 3723. Text with fewer than three fields throws ArrayIndexOutOfBoundsException, and
        // non-digit fields throw NumberFormatException.
        String string = cmt.getText().toString();
        String[] split = string.split(":");
        int HH = Integer.parseInt(split[0]) * 60 * 60;
        int MM = Integer.parseInt(split[1]) * 60;
        int SS = Integer.parseInt(split[2]);
        return HH + MM + SS;
    }

}
