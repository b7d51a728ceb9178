/*
 * Tests the run screens with Robolectric's location shadow. fix hands one GPS location to the
 * LocationManager and runs the main looper, and pass moves main-looper time forward. runKnownPath
 * alternates the two to lay a known 12-point path at a chosen pace, so the expected distance, pace
 * and calories follow from PATH_KM. stop ends a run with a long press and returns the screen that
 * comes next. The tests build that screen from the same Intent to check the route page, its single
 * upload, sharing and the history list on the test server. Before each test, windows are marked
 * visible and location is granted; after it, the property is cleared.
 */
package com.platform.dai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.google.gson.Gson;
import com.platform.dai.activitys.BodyInfoActivity;
import com.platform.dai.activitys.NearFriendsActivity;
import com.platform.dai.activitys.OutdoorsRunActivity;
import com.platform.dai.activitys.PaoBuHistoryActivity;
import com.platform.dai.activitys.ReciprocalActivity;
import com.platform.dai.activitys.RunDoorRouteActivity;
import com.platform.dai.entity.OutDoorInfo;
import com.platform.dai.entity.UserInfo;
import com.platform.dai.run.ui.ShareRunActivity;
import com.platform.dai.user.UserManager;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.DecimalFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import stubs.wechat.WeChatApp;

/** Countdown, outdoor run, route page with its uploads, run history, body data, near friends. */
public class OutdoorRunTest extends AppTest {

    /** The known path: 12 fixes due north, 0.001° of latitude (111.19 m) apart: 1223 m. */
    private static final double LAT = 30.0;
    /**
     * Every fix has this longitude, so the path runs straight north along it.
     */
    private static final double LNG = 114.0;
    private static final double STEP = 0.001;
    /**
     * Twelve fixes leave eleven gaps, each an arc of 0.001° on a sphere of radius 6371 km: 11 ×
     * 6371 × 0.0000174533 ≈ 1.2231 km, the distance the screens are checked against.
     */
    private static final double PATH_KM = 11 * 6371.0 * Math.toRadians(STEP);

    /**
     * A system property that Robolectric reads to mark windows visible; it is set before each test
     * and cleared after, so it does not carry over to other tests.
     */
    private static final String VISIBLE_WINDOWS = "robolectric.areWindowsMarkedVisible";

    private LocationManager locationManager;

    /** Windows shown as on a device (legacy graphics marks them hidden), so the chronometer runs. */
    @Before
    public void showWindowsAndGrantLocation() {
        System.setProperty(VISIBLE_WINDOWS, "true");
        Application app = RuntimeEnvironment.getApplication();
        // Fine and coarse location are both granted, so the run screen gets fixes without asking;
        // deniedLocationClosesTheRunScreen takes them away again.
        shadowOf(app).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Kept so that fix can push locations through this manager's shadow and tests can check
        // its listeners.
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    @After
    public void clearWindows() {
        System.clearProperty(VISIBLE_WINDOWS);
    }

    private static void pass(int seconds) {
        // Moves main-looper time forward and runs every tick and timer that falls due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private void fix(double lat) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(LNG);
        // Each fix carries 5 m accuracy and is stamped with the current wall-clock and
        // elapsed-realtime clocks.
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // simulateLocation passes the fix to the listeners registered on the manager; idle then
        // runs any work they posted.
        shadowOf(locationManager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static UserInfo login(String openid) throws Exception {
        UserInfo user = new Gson().fromJson(post("user/wx_login", "name", "跑者" + openid, "head_img", "",
                "wechat", openid), UserInfo.class).getData();
        UserManager.getInstance().setUserInfo(user);
        return user;
    }

    /** A run along the known path, fixesApart seconds between fixes. */
    private OutdoorsRunActivity runKnownPath(int fixesApart, int fixes) {
        OutdoorsRunActivity run = Robolectric.setupActivity(OutdoorsRunActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500)); // fixes between ticks
        for (int i = 0; i < fixes; i++) {
            // There is no wait before the first fix, so n fixes cover (n − 1) × fixesApart
            // seconds: 12 fixes at 30 s cover 330 s.
            if (i > 0) {
                pass(fixesApart);
            }
            // Fix i lies i × 0.001° north of LAT.
            fix(LAT + i * STEP);
        }
        return run;
    }

    /** Long press on stop, the ring fills in 2 s; gives the screen opened after it, if any. */
    private static Intent stop(Activity run) {
        run.findViewById(R.id.rl_stop).performLongClick();
        pass(3);
        // Null when stopping starts no screen, as with the exit dialog or the weak-signal alert.
        return shadowOf(run).getNextStartedActivity();
    }

    private static View find(View view, Predicate<View> match) {
        // Depth first, a parent before its children; returns the first match, or null when none
        // matches.
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void clickInDialog(Dialog dialog, String text) {
        // Clicks the first TextView whose text equals the label; if there is none, the call fails
        // with a NullPointerException.
        find(dialog.getWindow().getDecorView(),
                v -> v instanceof TextView && text.equals(((TextView) v).getText().toString())).performClick();
        // Idle runs whatever the click posted, such as dismissing the dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The runs PaoBuHistoryActivity lists (0 when it shows its empty view). */
    private static RecyclerView history() throws Exception {
        PaoBuHistoryActivity screen = Robolectric.setupActivity(PaoBuHistoryActivity.class);
        RecyclerView list = screen.findViewById(R.id.rlv_home);
        View empty = screen.findViewById(R.id.ll_empty);
        // The list gets an adapter, or the empty view appears, only once the history request is
        // answered; waitFor runs the main looper until one of them happens.
        waitFor(() -> list.getAdapter() != null || empty.getVisibility() == View.VISIBLE);
        return list;
    }

    private static int historyCount() throws Exception {
        RecyclerView list = history();
        // A null adapter is the empty-view case and counts as 0.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Lets any upload still on its way land. */
    private static void settle() throws Exception {
        // Runs the main looper for 1.5 s of wall time, so late answers and uploads arrive before
        // the next count.
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void countdownShowsThreeTwoOneGoThenOpensTheRun() {
        // Only created so far: the first digit is already set, and the watcher can be attached
        // before anything changes.
        ActivityController<ReciprocalActivity> controller = Robolectric.buildActivity(ReciprocalActivity.class).create();
        TextView countdown = controller.get().findViewById(R.id.tv_countdown);
        assertEquals("3", countdown.getText().toString());
        final List<String> shown = new ArrayList<>();
        countdown.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                shown.add(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        long start = SystemClock.uptimeMillis();
        // The rest of the lifecycle starts the countdown; the watcher records every change of the
        // text.
        controller.start().postCreate(null).resume().visible();
        shadowOf(Looper.getMainLooper()).idle(); // frames run the 1 s animations one after another
        assertEquals(Arrays.asList("2", "1", "GO"), shown);
        // Three changes of one second each (2, 1, GO), after the 3 that was already shown, add up
        // to at least 4000 ms of uptime.
        assertTrue(SystemClock.uptimeMillis() - start >= 4000);
        // After GO, the countdown opens the run screen and finishes itself.
        assertEquals(OutdoorsRunActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void runShowsTheKnownPathsDistancePaceAndCaloriesAndOpensItsRoute() {
        OutdoorsRunActivity run = runKnownPath(30, 12);
        assertEquals("00:05:30", text(run, R.id.view_chronometer));
        // 1.2231 km shown with two decimals.
        assertEquals("1.22", text(run, R.id.outdoors_distance_count));
        assertEquals("4.50", text(run, R.id.tv_pace)); // 330 s / 60 / 1.223 km
        assertEquals("76.03", text(run, R.id.tv_time)); // 60 kg x 1.223 km x 1.036

        Intent route = stop(run);
        assertEquals(RunDoorRouteActivity.class.getName(), route.getComponent().getClassName());
        // All 12 fixes reach the route screen as LatLngs; history true marks a run that has just
        // ended, while the history list reopens runs with false.
        assertEquals(12, route.getParcelableArrayListExtra("LatLngs").size());
        assertTrue(route.getBooleanExtra("history", false));
        OutDoorInfo info = (OutDoorInfo) route.getSerializableExtra("outDoorInfo");
        // The distance is stored in metres: 1223.1, within 0.1.
        assertEquals(1223.1, info.getOutDoorkilometre(), 0.1);
        // The stored time, 332 s, is two seconds past the 330 s shown before stop was pressed.
        assertEquals("332", info.getOutDoorUserTime());
        assertEquals(271, info.getAverageVelocity_seconds()); // 332 s / 1.2231 km
        assertTrue(run.isFinishing());
    }

    @Test
    public void runPastOneHourKeepsCountingHours() {
        // 330 s between fixes puts 11 × 330 = 3630 s on the path, past one hour.
        OutdoorsRunActivity run = runKnownPath(330, 12);
        String shown = text(run, R.id.view_chronometer);
        assertTrue(shown, shown.matches("01:00:3[0-2]")); // 3630 s; ticks may drift a second
        // The seconds part of the shown time is added to the hour, e.g. "01:00:31" gives 3631.
        int seconds = 3600 + Integer.parseInt(shown.substring(6));
        // The pace is checked against the shown time rather than 3630, since ticks can drift: 3631
        // / 60 / 1.2231 ≈ 49.48 minutes per km.
        assertEquals(new DecimalFormat("0.00").format(seconds / 60.0 / PATH_KM), text(run, R.id.tv_pace));
        OutDoorInfo info = (OutDoorInfo) stop(run).getSerializableExtra("outDoorInfo");
        int userTime = Integer.parseInt(info.getOutDoorUserTime());
        // As in the 30 s run, the stored time is two to three seconds past the time shown.
        assertTrue(userTime >= seconds + 2 && userTime <= seconds + 3);
        // getAveSpeed holds the unrounded minutes per km, worked out from the stored time.
        assertEquals(userTime / 60.0 / PATH_KM, info.getAveSpeed(), 0.0001);
    }

    @Test
    public void tooShortRunAsksAndARunWithoutRouteSaysTheSignalIsWeak() {
        OutdoorsRunActivity shortRun = runKnownPath(5, 2); // 111 m: long enough, 5 s
        assertEquals(RunDoorRouteActivity.class.getName(), stop(shortRun).getComponent().getClassName());

        OutdoorsRunActivity run = Robolectric.setupActivity(OutdoorsRunActivity.class);
        fix(LAT);
        pass(5);
        fix(LAT + 0.0002); // 22 m in 5 s
        // 0.0002° of latitude is about 22 m; stopping shows ExitDialog instead of starting a
        // screen.
        assertNull(stop(run));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ExitDialog && dialog.isShowing());
        // Continuing closes the dialog and the run goes on; a second stop asks again, and ending
        // there finishes the run with no route screen.
        clickInDialog(dialog, "继续运动");
        assertFalse(dialog.isShowing());
        assertFalse(run.isFinishing());
        assertNull(stop(run));
        clickInDialog(ShadowDialog.getLatestDialog(), "结束");
        assertTrue(run.isFinishing());
        assertNull(shadowOf(run).getNextStartedActivity());

        OutdoorsRunActivity weak = Robolectric.setupActivity(OutdoorsRunActivity.class);
        // With only one fix there is no path; after a minute, stopping shows the weak-signal alert
        // and closes the run.
        fix(LAT);
        pass(60);
        assertNull(stop(weak));
        assertEquals("GPS信号弱，无法展示", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertTrue(weak.isFinishing());
    }

    @Test
    public void routePageUploadsTheRunOnceSharesItAndTheHistoryListsIt() throws Exception {
        UserInfo runner = login("runner-a");
        Intent started = stop(runKnownPath(30, 12));
        OutDoorInfo sent = (OutDoorInfo) started.getSerializableExtra("outDoorInfo");
        // The route screen is built from the run's own Intent, with history true, and that is the
        // screen whose upload the history list shows below.
        RunDoorRouteActivity route = Robolectric.buildActivity(RunDoorRouteActivity.class, started).setup().get();
        assertEquals("1.22", text(route, R.id.tv_distance_km));
        // The pace here comes from the stored 332 s: 332 / 60 / 1.2231 ≈ 4.52, not the 4.50 the
        // run screen showed.
        assertEquals("4.52", text(route, R.id.tv_speed));
        assertEquals("00:05:32", text(route, R.id.tv_run_duration));
        assertEquals("76.03", text(route, R.id.tv_run_calorie));
        assertEquals(sent.getOutDoorendTime(), text(route, R.id.tv_run_end_time));
        assertEquals(runner.getName(), text(route, R.id.tv_run_name));
        // Nothing is on the server yet when the route screen opens.
        assertEquals(0, historyCount());

        for (int i = 0; i < 4; i++) { // location stops after the second fix; one upload
            pass(2);
            fix(LAT + 0.011);
        }
        waitFor(() -> historyCount() == 1);
        // After the list shows the run, a further 1.5 s and a fresh count check that no second
        // upload arrives.
        settle();
        assertEquals(1, historyCount());

        route.findViewById(R.id.btn_share_run).performClick();
        // The share button first shows a wait alert; idling closes it and starts ShareRunActivity.
        Dialog wait = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("分享数据生成中，请等2秒中", shadowOf((AlertDialog) wait).getMessage());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(wait.isShowing());
        Intent share = shadowOf(route).getNextStartedActivity();
        assertEquals(ShareRunActivity.class.getName(), share.getComponent().getClassName());
        View map = route.findViewById(R.id.map);
        int panel = route.findViewById(R.id.route_info_layout).getHeight();
        // The route picture is saved as two files: pathMap is the map's height minus the info
        // panel's, and pathText is the panel itself.
        assertEquals(map.getHeight() - panel, BitmapFactory.decodeFile(share.getStringExtra("pathMap")).getHeight());
        assertEquals(panel, BitmapFactory.decodeFile(share.getStringExtra("pathText")).getHeight());
        ShareRunActivity shown = Robolectric.buildActivity(ShareRunActivity.class, share).setup().get();
        assertNotNull(((ImageView) shown.findViewById(R.id.iv_share_map)).getDrawable());
        assertNotNull(((ImageView) shown.findViewById(R.id.iv_share_text)).getDrawable());
        shown.findViewById(R.id.btn_share_wx_friend).performClick();
        // WeChatApp.received reads the request out of the Intent that the share screen started
        // toward WeChat.
        SendMessageToWX.Req received = WeChatApp.received(shadowOf(shown).getNextStartedActivity());
        assertEquals(SendMessageToWX.Req.WXSceneSession, received.scene);
        byte[] image = ((WXImageObject) received.message.mediaObject).imageData;
        // The shared image puts both parts back together at the full map height.
        assertEquals(map.getHeight(), BitmapFactory.decodeByteArray(image, 0, image.length).getHeight());
        route.findViewById(R.id.iv_title_bar_left).performClick();
        assertTrue(route.isFinishing());

        RecyclerView list = history();
        // A new history screen now lists the run, and its first row shows the 1.22 km distance.
        View item = list.getChildAt(0);
        assertEquals("1.22公里", ((TextView) item.findViewById(R.id.tv_history_distance)).getText().toString());
        item.performClick();
        Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A row reopens the route with history false, the stored path and the stored figures, the
        // average included.
        assertFalse(again.getBooleanExtra("history", true));
        assertEquals(12, again.getParcelableArrayListExtra("LatLngs").size());
        OutDoorInfo stored = (OutDoorInfo) again.getSerializableExtra("outDoorInfo");
        assertEquals(sent.getAverageVelocity_seconds(), stored.getAverageVelocity_seconds());
        RunDoorRouteActivity old = Robolectric.buildActivity(RunDoorRouteActivity.class, again).setup().get();
        assertEquals("1.22", text(old, R.id.tv_distance_km));
        assertEquals("00:05:32", text(old, R.id.tv_run_duration));
        // Fixes on the reopened page bring no second upload; the count stays at 1.
        pass(2);
        fix(LAT);
        pass(2);
        fix(LAT);
        settle();
        assertEquals(1, historyCount());

        // A second user gets no adapter and sees the empty view, so the history is kept per user.
        login("runner-b");
        RecyclerView other = history();
        assertNull(other.getAdapter());
        assertEquals(View.VISIBLE, ((View) other.getParent()).findViewById(R.id.ll_empty).getVisibility());
    }

    @Test
    public void deniedLocationClosesTheRunScreen() {
        // With both permissions denied, the screen asks for them; the test answers that request
        // with two denials.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        OutdoorsRunActivity run = Robolectric.setupActivity(OutdoorsRunActivity.class);
        ShadowActivity.PermissionsRequest asked = shadowOf(run).getLastRequestedPermission();
        run.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // The denied answer closes the run screen.
        assertTrue(run.isFinishing());
    }

    @Test
    public void closingTheRoutePageEndsItsLocation() {
        ArrayList<LatLng> path = new ArrayList<>(Arrays.asList(new LatLng(LAT, LNG), new LatLng(LAT + STEP, LNG)));
        // Checked for a two-point path and for an empty one; in both cases the page holds a
        // location listener after setup.
        for (ArrayList<LatLng> route : Arrays.asList(path, new ArrayList<LatLng>())) { // empty: it closes at once
            ActivityController<RunDoorRouteActivity> page = Robolectric.buildActivity(RunDoorRouteActivity.class,
                    new Intent().putExtra("history", false).putParcelableArrayListExtra("LatLngs", route)).setup();
            assertFalse(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
            page.get().findViewById(R.id.iv_title_bar_left).performClick();
            // Back, then pause, stop and destroy; after that, no listener is left on the manager.
            page.pause().stop().destroy();
            assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
        }
    }

    @Test
    public void bodyDataShowsTheChosenAge() {
        BodyInfoActivity body = Robolectric.setupActivity(BodyInfoActivity.class);
        body.findViewById(com.galnelor.run.R.id.rl_body_age_ifno).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The age row opens a dialog holding a NumberPicker; the first picker in it is set to 31
        // and confirmed.
        NumberPicker ages = (NumberPicker) find(picker.getWindow().getDecorView(), v -> v instanceof NumberPicker);
        ages.setValue(31);
        clickInDialog(picker, "确定");
        assertEquals("31岁", text(body, com.galnelor.run.R.id.tv_body_age_t));
    }

    @Test
    public void nearFriendsOpens() {
        NearFriendsActivity screen = Robolectric.setupActivity(NearFriendsActivity.class);
        // The screen stays open and its window is shown.
        assertFalse(screen.isFinishing());
        assertTrue(screen.getWindow().getDecorView().isShown());
    }
}
