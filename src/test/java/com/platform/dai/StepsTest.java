/*
 * Tests step counting and the pages that show it. A shadow step-counter sensor feeds StepManager,
 * which keeps the day's steps in AppCache under TODAY and broadcasts them. ZouZouFrament, hosted
 * in a bare FragmentActivity, reports steps to the test server and shows the answer and gold
 * bubbles, and RunningRecordActivity charts the stored report. counterAt idles the main looper
 * after each reading so the sensor callbacks finish before any assertion. awaitReport empties the
 * distance text and waits until a report answer fills it again; actions that change steps, user or
 * claims go through it.
 */
package com.platform.dai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.platform.dai.activitys.LoginActivity;
import com.platform.dai.activitys.MyGlabal;
import com.platform.dai.activitys.RunningRecordActivity;
import com.platform.dai.entity.UserInfo;
import com.platform.dai.frament.ZouZouFrament;
import com.platform.dai.user.UserManager;
import com.platform.dai.utils.AppCache;
import com.platform.dai.utils.StepManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.StringJoiner;

/** Step counting, the 走走 page and the step record page. */
public class StepsTest extends AppTest {
    /**
     * The date key AppCache uses for the day's step counts, formatted once when the class loads.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy年MM月dd日").format(new Date());
    private final Application app = RuntimeEnvironment.getApplication();
    private final SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    private Sensor counter;

    /** A phone with a step counter: the start registers StepManager, as it does here again. */
    private void stepCounter() {
        // The feature flag and the sensor must both exist before register, so StepManager finds a
        // counter to listen to.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER, true);
        counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sensors).addSensor(counter);
        StepManager.getDefault.register(app);
    }

    /** The counter reads this many steps since the phone started. */
    private void counterAt(int reading) {
        // A step counter reports the total since the phone started, so tests pass cumulative
        // readings; idling runs what the listener posts.
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(counter).setValues(new float[] {reading}).build());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in as the login screens do: the stored user and the "userinfo" broadcast. */
    private String loginOnPage(Activity host, String mobile) throws Exception {
        // One-element array so the lambda can hand the token back.
        String[] token = new String[1];
        awaitReport(host, () -> {
            token[0] = login(mobile);
            // The page refreshes on the userinfo broadcast, and awaitReport waits for the report
            // that follows.
            app.sendBroadcast(new Intent("userinfo"));
        });
        return token[0];
    }

    private static String login(String mobile) throws Exception {
        post("user/mob_verify", "mobile", mobile);
        UserInfo user = new Gson().fromJson(post("user/mob_login", "mobile", mobile, "code",
                server.lastSmsCode(mobile)), UserInfo.class);
        UserManager.getInstance().setUserInfo(user);
        return user.getToken();
    }

    private static long balance(String token) throws Exception {
        return JsonParser.parseString(post("gold/query", "token", token)).getAsJsonObject()
                .getAsJsonObject("data").get("current_gold").getAsLong();
    }

    private static int today() {
        return AppCache.getInstance().getCurrentStep(TODAY);
    }

    private static FragmentActivity walkPage() {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ZouZouFrament()).commitNow();
        return host;
    }

    private static String text(Activity a, int... ids) {
        StringJoiner texts = new StringJoiner("|");
        for (int id : ids) {
            texts.add(((TextView) a.findViewById(id)).getText());
        }
        return texts.toString();
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private interface Act {
        void run() throws Exception;
    }

    /** Runs the action and waits until the page has shown the report it causes. */
    private static void awaitReport(Activity host, Act action) throws Exception {
        // Emptying the field first means a value left from an earlier report cannot satisfy the
        // wait.
        TextView distance = host.findViewById(R.id.tv_run_distance);
        distance.setText("");
        action.run();
        waitFor(() -> distance.length() > 0);
    }

    private static String opened(Intent intent) {
        // Keeps only the simple class name, for example
        // com.platform.dai.activitys.RunningRecordActivity becomes RunningRecordActivity.
        return intent.getComponent().getClassName().replaceAll(".*\\.", "");
    }

    private static IntentForResult tap(Activity host, int id) throws Exception {
        host.findViewById(id).performClick();
        // The click may start its screen only after a server reply arrives, so the test waits for
        // it.
        waitFor(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
        return shadowOf(host).getNextStartedActivityForResult();
    }

    /** Taps a bubble: the reward screen opens with its glodtype and request code; it returns. */
    private static void claim(Activity host, int id, int glodtype, int request) throws Exception {
        IntentForResult started = tap(host, id);
        assertEquals("ReceiveAwardsActivity " + glodtype + " " + request, opened(started.intent) + " "
                + started.intent.getIntExtra("glodtype", 0) + " " + (started.requestCode & 0xffff));
        // A cancelled result still runs the host's result handling for that request code.
        shadowOf(host).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
    }

    @Test
    public void sensorEventsStoreTodaysStepsAndBroadcastThem() {
        stepCounter();
        // The first reading of the day becomes the base: 5000 is stored as the init step, and 5350
        // later gives 5350 - 5000 = 350.
        counterAt(5000);
        assertEquals(5000, AppCache.getInstance().getInitStep(TODAY));
        counterAt(5350);
        assertEquals(350, today());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        // The broadcast's action and its int extra are both named currentStep.
        assertEquals("currentStep 350", last.getAction() + " " + last.getIntExtra("currentStep", 0));
    }

    @Test
    public void aRebootOfTheCounterKeepsTheDaysSteps() {
        stepCounter();
        counterAt(8000);
        counterAt(8720);
        counterAt(15); // the phone restarted: the counter begins again near 0
        // The day had 8720 - 8000 = 720 steps. Reading 15 is lower than the last reading, so it
        // starts a new base and the total stays 720. Then 100 adds 100 - 15 = 85, giving 805, and
        // after registering again 130 adds 30, giving 835.
        assertEquals(720, today());
        counterAt(100);
        assertEquals(805, today());
        StepManager.getDefault.register(app); // the app starts again after the reboot
        counterAt(130);
        assertEquals(835, today());
    }

    @Test
    public void walkPageShowsWhatTheServerComputed() throws Exception {
        stepCounter();
        counterAt(1000);
        FragmentActivity host = walkPage();
        loginOnPage(host, "13900000001");
        // 2500 - 1000 gives 1500 steps; the other expected texts are what the server computed and
        // returned for that report.
        awaitReport(host, () -> counterAt(2500));
        assertEquals("1500|1.05|0|15|60.0|领取金币|已走满1000步，可领取100金币|20|1000步|?", text(host, R.id.tv_text_run_count,
                R.id.tv_run_distance, R.id.tv_run_time_hour, R.id.tv_run_time_minutes, R.id.tv_run_kcal, R.id.btn_get_glod,
                R.id.tv_login_tishi, R.id.tv_lucky_glod_d, R.id.tv_lucky_glod_d_desc, R.id.tv_lucky_glod_c));
        assertTrue(shown(host, R.id.rl_lucky_glod_a) && shown(host, R.id.rl_lucky_glod_b) && shown(host, R.id.rl_lucky_glod_c));

        SwipeRefreshLayout refresh = host.findViewById(R.id.zouzou_swipe_refresh_layout);
        // The refresh listener is a private field of SwipeRefreshLayout, so it is read by
        // reflection and called to trigger a refresh.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        awaitReport(host, () -> ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh());
        // The page keeps the server's report reply in AppCache under report.
        assertTrue(AppCache.getInstance().getValue("report").contains("\"kilom\":1.05"));
        ViewPager banner = (ViewPager) ((ViewGroup) host.findViewById(R.id.is_gallery)).getChildAt(0);
        int first = banner.getCurrentItem();
        // The banner advances every 3 seconds over five pages and wraps: from item f, after p
        // steps it shows (f + p) % 5.
        for (int page = 1; page <= 5; page++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
            assertEquals((first + page) % 5, banner.getCurrentItem());
        }
        int[] rows = {R.id.tv_make_money, R.id.is_gallery_youzhuan, R.id.rl_today_data, R.id.rl_run_yaoqing};
        // The title extra is null for the two screens that are not web pages.
        String[] opens = {"WebViewObjActivity 赚钱攻略", "WebViewObjActivity 友赚", "RunningRecordActivity null",
                "InvitationFriendsActivity null"};
        for (int i = 0; i < rows.length; i++) {
            host.findViewById(rows[i]).performClick();
            Intent started = shadowOf(host).getNextStartedActivity();
            assertEquals(opens[i], opened(started) + " " + started.getStringExtra("titleName"));
        }
    }

    @Test
    public void claimedBubblesAreNotPaidTwiceAndTheGoalIsReached() throws Exception {
        stepCounter();
        counterAt(100);
        // Each case gives mobile, steps walked, button text, hint text and the gold balance after
        // the two claims.
        String[][] cases = {{"13900000003", "1500", "继续努力", "再走1500步可领取下一阶段金币", "120"},
                {"13900000004", "6400", "今日已达标", "今日目标已达成", "320"}};
        FragmentActivity host = walkPage();
        for (String[] c : cases) {
            String token = loginOnPage(host, c[0]);
            // The base reading is 100, so 100 + 1500 means 1500 steps walked.
            awaitReport(host, () -> counterAt(100 + Integer.parseInt(c[1])));
            awaitReport(host, () -> {
                // Bubble d claims with glodtype 2003 and request 1001 and is hidden once the claim
                // is made.
                claim(host, R.id.rl_lucky_glod_d, 2003, 1001);
                assertFalse(shown(host, R.id.rl_lucky_glod_d));
            });
            assertEquals(c[1].equals("1500"), !shown(host, R.id.rl_lucky_glod_d)); // 6400 steps: the 2000-step bubble
            // The main button claims with glodtype 2001 and request 1002, after which its text and
            // the hint change.
            awaitReport(host, () -> claim(host, R.id.btn_get_glod, 2001, 1002));
            assertEquals(c[2] + "|" + c[3], text(host, R.id.btn_get_glod, R.id.tv_login_tishi));
            long paid = balance(token);
            assertEquals(Long.parseLong(c[4]), paid);

            // The lucky bubble's text is its gold amount, and claiming it adds exactly that to the
            // balance.
            int lucky = Integer.parseInt(text(host, R.id.tv_lucky_glod_a));
            claim(host, R.id.rl_lucky_glod_a, 2002, 20022);
            assertFalse(shown(host, R.id.rl_lucky_glod_a));
            assertEquals(paid + lucky, balance(token));
            // One more step brings a new report that shows bubble a again. The server refuses a
            // second claim with the 金币已领取 toast, and the balance does not change.
            awaitReport(host, () -> counterAt(101 + Integer.parseInt(c[1])));
            assertTrue(shown(host, R.id.rl_lucky_glod_a));
            host.findViewById(R.id.rl_lucky_glod_a).performClick();
            waitFor(() -> "金币已领取".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(paid + lucky, balance(token));
            // Cleared so the next case waits on its own toast.
            ShadowToast.reset();
        }
    }

    @Test
    public void loggedOutPageAsksToLogInAndReportsOnceLoggedIn() throws Exception {
        stepCounter();
        counterAt(300);
        counterAt(800);
        FragmentActivity host = walkPage();
        // Without a user, 800 - 300 = 500 steps are shown, and the button asks the user to log in.
        assertEquals("去登录|请先登录哦~|500", text(host, R.id.btn_get_glod, R.id.tv_login_tishi, R.id.tv_text_run_count));
        counterAt(900); // shown, and not reported without a user
        assertEquals("600", text(host, R.id.tv_text_run_count));
        assertNull(ShadowToast.getTextOfLatestToast());
        // Both the today-data row and the button open LoginActivity with request 1003.
        for (int id : new int[] {R.id.rl_today_data, R.id.btn_get_glod}) {
            IntentForResult started = tap(host, id);
            assertEquals(LoginActivity.class.getName() + 1003, started.intent.getComponent().getClassName()
                    + (started.requestCode & 0xffff));
        }

        login("13900000005");
        // The login result for request 1003, carrying userInfo, makes the page report for the new
        // user.
        awaitReport(host, () -> shadowOf(host).receiveResult(new Intent(app, LoginActivity.class), 1003,
                new Intent().putExtra("userInfo", UserManager.getInstance().getUserInfo())));
        assertEquals("继续努力", text(host, R.id.btn_get_glod)); // under 1000 steps: nothing to claim yet
        assertFalse(host.findViewById(R.id.btn_get_glod).isClickable());
        // 1400 - 300 = 1100 steps, past 1000, makes the button claimable.
        awaitReport(host, () -> counterAt(1400));
        assertEquals("领取金币", text(host, R.id.btn_get_glod));
        assertTrue(host.findViewById(R.id.btn_get_glod).isClickable());
    }

    @Test
    public void aClaimAnsweredWithoutJsonSaysItFailed() throws Exception {
        FragmentActivity host = walkPage();
        loginOnPage(host, "13900000007");
        String claims = MyGlabal.getGlodInfo;
        // The page shows the network-error toast for this reply; the static URL is restored in
        // finally because later tests share it.
        MyGlabal.getGlodInfo = server.baseUrl() + "image/none"; // a plain-text 404
        try {
            host.findViewById(R.id.rl_lucky_glod_a).performClick();
            waitFor(() -> "网络异常,请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            MyGlabal.getGlodInfo = claims;
        }
    }

    @Test
    public void stepRecordShowsTodayAndChartsTheServersDays() throws Exception {
        String token = login("13900000006");
        // Today's 1500 steps and the server's report are stored the way the walk page stores them,
        // before the record screen reads them.
        AppCache.getInstance().setCurrentStep(TODAY, 1500);
        AppCache.getInstance().setValue("report", post("bubu/report", "token", token, "step", "1500"));
        RunningRecordActivity record = Robolectric.setupActivity(RunningRecordActivity.class);
        // 1500 of the 6000-step target is 25%.
        assertEquals("1500|完成25%目标步数6000|1.05|0|15|60.0", text(record, R.id.tv_count_run, R.id.tv_run_desc,
                R.id.tv_run_distance, R.id.tv_run_time_hour, R.id.tv_run_time_minutes, R.id.tv_run_kcal));
        LineChart chart = record.findViewById(R.id.lineChart);
        waitFor(() -> chart.getData() != null);
        LineDataSet line = chart.getData().getDataSets().get(0);
        // The chart's single point is today's 1500 steps, drawn in statueColor.
        assertEquals("1500.0 1 " + record.getResources().getColor(R.color.statueColor),
                line.getValues().get(0).getY() + " " + line.getValues().size() + " " + line.getColor());

        AppCache.getInstance().setValue("report", ""); // nothing reported on this phone yet
        RunningRecordActivity unreported = Robolectric.setupActivity(RunningRecordActivity.class);
        LineChart days = unreported.findViewById(R.id.lineChart);
        waitFor(() -> days.getData() != null);
        // Even with no stored report, the chart's first point is today's 1500 steps.
        assertEquals(1500f, days.getData().getDataSets().get(0).getValues().get(0).getY(), 0);
    }

    @Test
    public void stepRecordAfterTheSessionEndedShowsTodayAndTheRefusal() throws Exception {
        String token = login("13900000007");
        post("user/signout", "token", token); // signed out on another device
        AppCache.getInstance().setCurrentStep(TODAY, 1500);
        // the walk page keeps the server's answer to its report, here the refusal
        AppCache.getInstance().setValue("report", post("bubu/report", "token", token, "step", "1500"));
        RunningRecordActivity record = Robolectric.setupActivity(RunningRecordActivity.class);
        assertEquals("1500", text(record, R.id.tv_count_run));
        // The record page still shows the local count, then the server's refusal as a toast.
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
    }
}
