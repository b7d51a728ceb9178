/*
 * Shows today's step count, progress towards the cached goal, and a line chart of past steps.
 * onCreate parses the cached user and the cached "report" JSON before initView, so initView can
 * fill distance, time and calories from the report. It then reads today's step count from
 * AppCache, computes the percentage of the goal, and calls getRunCountList. That method signs and
 * posts the request. Its OkHttp callback hands the parsed RunList to the main-looper handler,
 * which turns each entry into an IncomeBean and draws the chart through LineChartManager.
 */
package com.platform.dai.activitys;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.Gson;
import com.galnelor.run.R;
import com.nsx.cnwinchart.data.IncomeBean;
import com.nsx.cnwinchart.data.LineChartBean;
import com.nsx.cnwinchart.manager.LineChartManager;
import com.platform.dai.entity.UpLoadStepInfo;
import com.platform.dai.entity.UserInfo;
import com.platform.dai.frament.RunList;
import com.platform.dai.utils.AppCache;
import com.platform.dai.utils.AppHttpUitls;
import com.platform.dai.utils.CircleProgressBar;
import com.platform.dai.utils.MD5;
import com.platform.dai.utils.PhoneInfoUtils_a;
import com.platform.dai.utils.SecuritySHA1Utils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 步数记录
 */
public class RunningRecordActivity extends BaseActivity {

    private static final String TAG = "RunningRecordActivity";
    private CircleProgressBar circleProgressBar;
    private LineChartBean lineChartBean;
    TextView tv_run_desc;
    private LineChartManager lineChartManager1;
    /**
     * Chart points built by the 1001 handler; the list is appended to, not replaced.
     */
    private List<IncomeBean> incomeBeanList = new ArrayList<>();
    LineChart lineChart;
    TextView tv_count_run;
    TextView tv_run_distance;
    TextView tv_run_time_hour;
    TextView tv_run_time_minutes;
    TextView tv_run_kcal;
    int currentStep;
    UserInfo userInfo;
    UpLoadStepInfo upLoadStepInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_running_record);

        // Any exception during setup, including a JSON parse error, is printed and skips the
        // remaining steps. The views then keep their layout or initView values.
        try {
            setImmersiveStatusBar(true);
            initTitleView();
            updateTitleName("步数记录");

            String userInfostr = AppCache.getInstance().getValue("userinfo");
            if (userInfostr != null && !userInfostr.equals("")) {
                Log.d(TAG, "getUserInfo: userInfostr loaded");
                Gson gson = new Gson();
                userInfo = gson.fromJson(userInfostr, UserInfo.class);
            }

            // Parsed before initView, because initView reads upLoadStepInfo.
            String report = AppCache.getInstance().getValue("report");
            if (report != null && !report.equals("")) {
                Gson gson = new Gson();
                upLoadStepInfo = gson.fromJson(report, UpLoadStepInfo.class);
            }

            initView();

            // Today's date in this pattern is the key for the cached step count.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
            Date date = new Date(System.currentTimeMillis());
            String currentTime = simpleDateFormat.format(date);
            currentStep = AppCache.getInstance().getCurrentStep((currentTime));
            // Overrides the placeholder progress of 50 set in initView.
            circleProgressBar.setProgress(currentStep);
            tv_count_run.setText(currentStep + "");
            Log.d(TAG, "initView: currentStep:" + currentStep);
            // A goal of zero is skipped so the division below never divides by zero.
            if (upLoadStepInfo != null && upLoadStepInfo.getData() != null && upLoadStepInfo.getData().getGoal() != 0) {
                Log.d(TAG, "initView: glod:" + upLoadStepInfo.getData().getGoal());
                // The integer percentage is truncated: 3500 steps with a goal of 7000 gives 350000
                // / 7000 = 50, and 6999 of 7000 gives 99. Values above 100 are possible.
                int baifenbi = (currentStep * 100) / upLoadStepInfo.getData().getGoal();
                tv_run_desc.setText("完成" + baifenbi + "%目标步数" + upLoadStepInfo.getData().getGoal());
            }
            getRunCountList();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void getRunCountList() {
        try {

            // The same timestamp string goes into the signature and is passed to okhttpPost.
            String timestamp = System.currentTimeMillis() + "";
            Map<String, String> paramsClient = new HashMap<>();
            // If userInfo is null, this throws; the catch prints the exception and no request is
            // sent.
            paramsClient.put("token", userInfo.getData().getToken());
            paramsClient.put("device_id", PhoneInfoUtils_a.getIMEI(this));
            paramsClient.put("uid", userInfo.getData().getUid() + "");

            // The signature input is the fixed prefix, device id, uid and timestamp concatenated.
            // The output of shaEncode is then MD5-hashed as bytes.
            String unSign = "infinities" + PhoneInfoUtils_a.getIMEI(this) + userInfo.getData().getUid() + timestamp;
            Log.d(TAG, "uploadStepCount: unSign:" + unSign);

            String sha = SecuritySHA1Utils.shaEncode(unSign);
            String sign = MD5.getMD5(sha.getBytes());

            Log.d(TAG, "uploadStepCount: sign:" + sign);

            paramsClient.put("sign", sign);


            AppHttpUitls.okhttpPost(this, MyGlabal.getRunCount, paramsClient, timestamp, new okhttp3.Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    // A network failure becomes message 1002, which the handler turns into a toast
                    // on the main thread.
                    handler.sendEmptyMessage(1002);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String result = response.body().string();
                    Log.d(TAG, "onResponse: result:" + result);
                    Gson gson = new Gson();
                    RunList runList = gson.fromJson(result, RunList.class);
                    // obtainMessage takes a pooled message; the RunList travels in obj to case
                    // 1001.
                    Message message = handler.obtainMessage();
                    message.obj = runList;
                    message.what = 1001;
                    handler.sendMessage(message);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initView() {
        tv_run_desc = (TextView) this.findViewById(R.id.tv_run_desc);
        circleProgressBar = (CircleProgressBar) this.findViewById(R.id.circleProgressBar);
        circleProgressBar.setFirstColor(Color.LTGRAY);
        circleProgressBar.setSecondColor(getResources().getColor(R.color.statueColor));
        circleProgressBar.setCircleWidth(10);
        // Placeholder value; onCreate sets the real step count after initView returns.
        circleProgressBar.setProgress(50);
        lineChart = (LineChart) this.findViewById(R.id.lineChart);
        tv_count_run = (TextView) this.findViewById(R.id.tv_count_run);
        tv_run_distance = (TextView) this.findViewById(R.id.tv_run_distance);
        tv_run_time_hour = (TextView) this.findViewById(R.id.tv_run_time_hour);
        tv_run_time_minutes = (TextView) this.findViewById(R.id.tv_run_time_minutes);
        tv_run_kcal = (TextView) this.findViewById(R.id.tv_run_kcal);
        // With no report or no data in it, the four summary fields keep their layout text.
        if (null != upLoadStepInfo && null != upLoadStepInfo.getData()) {
            tv_run_distance.setText(upLoadStepInfo.getData().getKilom() + "");
            tv_run_time_hour.setText(upLoadStepInfo.getData().getHour());
            tv_run_time_minutes.setText(upLoadStepInfo.getData().getMint());
            tv_run_kcal.setText(upLoadStepInfo.getData().getCalorie() + "");
        }

        // Chart value callbacks are only logged.
        lineChartManager1 = new LineChartManager(lineChart, new CharCallBack() {
            @Override
            public void onCack(String x, String y) {
                Log.d(TAG, "onCack: x:" + x);
                Log.d(TAG, "onCack: y:" + y);
            }
        });
    }


    @Override
    public void clickrightText() {
    }

    @Override
    public void clickBack() {
        finish();
    }


    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1001:
                    RunList runList = (RunList) msg.obj;
                    // A reply without data shows its msg; the + "" turns a null msg into the text
                    // null.
                    if (runList.getData() == null) {
                        Toast.makeText(RunningRecordActivity.this, runList.getMsg() + "", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    for (int i = 0; i < runList.getData().size(); i++) {
                        IncomeBean incomeBean = new IncomeBean();
                        // Dashes are stripped from each date, so a yyyy-MM-dd value becomes
                        // yyyyMMdd. It is stored as the trade date, with that day's step count as
                        // the value.
                        String tradeDate = runList.getData().get(i).getDate().replace("-", "");
                        incomeBean.setTradeDate(tradeDate);
                        incomeBean.setValue(runList.getData().get(i).getStep());
                        incomeBeanList.add(incomeBean);
                    }
                    // The chart is drawn first; then the fill drawable and the marker view are set
                    // on the same manager.
                    lineChartManager1.showLineChart(incomeBeanList, "我的收益", getResources().getColor(R.color.statueColor));
                    Drawable drawable = getResources().getDrawable(R.drawable.fade_blue);
                    lineChartManager1.setChartFillDrawable(drawable);
                    lineChartManager1.setMarkerView(RunningRecordActivity.this);
                    break;
                case 1002:
                    Toast.makeText(RunningRecordActivity.this, "网络异常,请检查网络", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Callback type handed to LineChartManager, receiving chart values as two strings.
     */
    public interface CharCallBack {
        void onCack(String x, String y);
    }

}
