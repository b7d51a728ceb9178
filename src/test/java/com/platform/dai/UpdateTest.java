/*
 * Covers the app update path under Robolectric against the shared test server. UpdateManager
 * checks the latest version either from Settings or for a main page whose Handler receives the
 * result as a Message, shows the new-version dialog, and on confirmation starts DownLoadService.
 * The tests build that service by hand from the recorded start intent. The download writes the apk
 * into StorageUtils' download directory and ends by starting a view intent for it through the
 * app's FileProvider. freshProcess resets static state between tests. Later tests cover pausing
 * from the notification, resuming a part file, and servers that fail, ignore ranges or send no
 * length.
 */
package com.platform.dai;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.FileProvider;

import com.galnelor.run.update.UpdateManager;
import com.platform.dai.activitys.SettingActivity;
import com.platform.dai.download.DownLoadService;
import com.platform.dai.download.StorageUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** App update from Settings and from the main page: dialog, download through DownLoadService, install. */
public class UpdateTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Copies of each message the main-page handler gets; Message.obtain copies it because the
     * looper recycles the original after dispatch.
     */
    private final List<Message> messages = new ArrayList<>();
    private UpdateManager updates;

    @Before
    public void freshProcess() throws Exception {
        // The service keeps a static instance, which would otherwise carry over from the previous
        // test.
        DownLoadService.instance = null;
        // FileProvider keeps its roots in a static cache; each test has its own external storage.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The field is private, so it is opened by reflection; once it is cleared, the next URI is
        // built from this test's storage roots.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        Handler mainPage = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(Message.obtain(msg));
            }
        };
        // The handler stands in for the main page, and UpdateManager reports its check result to
        // it.
        updates = new UpdateManager(Robolectric.setupActivity(Activity.class), mainPage);
    }

    /** Android runs the service startService asked for. */
    private void runStartedService() {
        // Robolectric records startService without running it, so the service is built with the
        // same intent and given one start command (flags 0, start id 1).
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DownLoadService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(DownLoadService.class, started).create().startCommand(0, 1);
    }

    private Intent awaitInstall() throws Exception {
        // Peeking waits without consuming the start; getNextStartedActivity then takes it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.platform.dai.fileprovider", install.getData().getAuthority());
        return install;
    }

    private static byte[] serverFile(String url) throws Exception {
        // The bytes exactly as the server sends them, for comparison with the written file.
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes();
    }

    private static String apkUrl(String version) {
        // The file name in this address, app-<version>.apk, is also the local file name the tests
        // check.
        return server.baseUrl() + "download/app-" + version + ".apk";
    }

    private Message checkMainPage() throws Exception {
        updates.checkUpdate();
        // Only the first message is returned; later ones stay in the list.
        waitFor(() -> !messages.isEmpty());
        return messages.get(0);
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void settingsUpdateDownloadsTheNewVersionAndInstallsIt() throws Exception {
        SettingTest.login("13800000201");
        server.setLatestVersion("1.1");
        SettingActivity screen = Robolectric.setupActivity(SettingActivity.class);
        // The check runs in the background, so the test polls for the dialog.
        screen.findViewById(com.galnelor.run.R.id.rl_setting_check_update).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertNotNull(SettingTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "发现新版本 1.1"));
        // Confirming starts the service; the install then points at the downloaded file, whose
        // bytes match the server's.
        SettingTest.clickText("立即更新");
        runStartedService();
        Intent install = awaitInstall();
        File apk = new File(StorageUtils.getDownloadDir(), "app-1.1.apk");
        assertTrue(install.getData().getPath().endsWith(apk.getName()));
        assertArrayEquals(serverFile(apkUrl("1.1")), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void settingsLeftBeforeTheAnswerShowsNoDialog() throws Exception {
        SettingTest.login("13800000203");
        server.setLatestVersion("1.1");
        SettingActivity screen = Robolectric.setupActivity(SettingActivity.class);
        screen.findViewById(com.galnelor.run.R.id.rl_setting_check_update).performClick();
        // Leaving right after the click means the answer arrives after the screen is finishing.
        screen.backButton.performClick();
        assertTrue(screen.isFinishing());
        // Waits for the screen's own "onResponse" log line, which marks that the answer has come
        // back.
        waitFor(() -> ShadowLog.getLogsForTag("SettingActivity").stream().anyMatch(log -> log.msg.startsWith("onResponse")));
        Thread.sleep(200); // the answer is logged just before it is handed to the screen
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void settingsWithTheSameVersionSaysNoUpdate() throws Exception {
        SettingTest.login("13800000202");
        SettingActivity screen = Robolectric.setupActivity(SettingActivity.class);
        screen.findViewById(com.galnelor.run.R.id.rl_setting_check_update).performClick();
        // The same version as the app gives the no-update toast and no dialog.
        waitFor(() -> "暂无更新".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void mainPageUpdateShowsTheDialogDownloadsWithProgressAndInstalls() throws Exception {
        server.setLatestVersion("2.0");
        Message update = checkMainPage();
        // Handing the 1005 message back through onMessage is what shows the dialog.
        assertEquals(1005, update.what);
        updates.onMessage(update);
        assertNotNull(SettingTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "发现新版本 2.0"));
        SettingTest.clickText("立即更新");
        // Confirming posts one notification before the service runs; it is gone once the install
        // starts.
        assertEquals(1, notifications().size());
        runStartedService();
        Intent install = awaitInstall();
        File apk = new File(StorageUtils.getDownloadDir(), "app-2.0.apk");
        assertTrue(install.getData().getPath().endsWith("app-2.0.apk"));
        assertArrayEquals(serverFile(apkUrl("2.0")), Files.readAllBytes(apk.toPath()));
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void mainPageWithoutUpdateOrAfterLaterHandsOverToTheAd() throws Exception {
        // No update gives 1002; after "以后再说" a second 1002 follows the update message, which is
        // why index 1 is read.
        assertEquals(1002, checkMainPage().what);
        server.setLatestVersion("1.1");
        messages.clear();
        updates.onMessage(checkMainPage());
        SettingTest.clickText("以后再说");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1002, messages.get(1).what);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void pauseAndContinueFromTheNotification() throws Exception {
        List<Runnable> tasks = new ArrayList<>();
        // AsyncTask work is collected instead of run, so each download run happens on a thread the
        // test starts.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        server.setLatestVersion("1.2");
        updates.onMessage(checkMainPage());
        SettingTest.clickText("立即更新");
        runStartedService();
        shadowOf(Looper.getMainLooper()).idle();
        Notification.Action[] actions = notifications().get(0).actions;
        assertEquals("暂停", actions[0].title.toString());
        // The pause is sent before the queued download runs, so that run stops early, leaving a
        // shorter file and no install.
        actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        runInBackground(tasks);
        shadowOf(Looper.getMainLooper()).idle();
        File apk = new File(StorageUtils.getDownloadDir(), "app-1.2.apk");
        assertTrue(apk.length() < serverFile(apkUrl("1.2")).length);
        assertNull(shadowOf(app).peekNextStartedActivity());

        assertEquals("继续", actions[1].title.toString());
        // Continue queues one more run, which completes the file and starts the install.
        actions[1].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        runInBackground(tasks);
        awaitInstall();
        assertArrayEquals(serverFile(apkUrl("1.2")), Files.readAllBytes(apk.toPath()));
    }

    private static void runInBackground(List<Runnable> tasks) throws Exception {
        // Each step must have queued exactly one task; join makes the run finish before the
        // checks.
        assertEquals(1, tasks.size());
        Thread thread = new Thread(tasks.remove(0));
        thread.start();
        thread.join();
    }

    @Test
    public void partFileIsResumedAndACompleteFileIsNotFetchedAgain() throws Exception {
        byte[] whole = serverFile(apkUrl("1.3"));
        File apk = new File(StorageUtils.getDownloadDir(), "app-1.3.apk");
        apk.getParentFile().mkdirs();
        // The first 100000 bytes stand for an earlier part download; the resumed download must end
        // with the whole file.
        Files.write(apk.toPath(), Arrays.copyOf(whole, 100000));
        UpdateManager.download(app, apkUrl("1.3"), apk.getName(), null);
        runStartedService();
        awaitInstall();
        assertArrayEquals(whole, Files.readAllBytes(apk.toPath()));

        // With a complete file present, the install comes without a service being run by hand, and
        // the unchanged modification time shows the file was not rewritten.
        assertTrue(apk.setLastModified(1000000000000L));
        UpdateManager.download(app, apkUrl("1.3"), apk.getName(), null);
        awaitInstall();
        assertEquals(1000000000000L, apk.lastModified());
    }

    @Test
    public void failedDownloadSaysSoAndDeletesThePartFile() throws Exception {
        String gone = server.baseUrl() + "download/old/app-0.9.apk";
        // A failing address shows the download-failed toast, deletes the part file and starts no
        // install.
        UpdateManager.download(app, gone, "app-0.9.apk", null);
        runStartedService();
        waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(StorageUtils.getDownloadDir(), "app-0.9.apk").exists());
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void partFileFromAServerWithoutRangesEndsAsTheWholeFile() throws Exception {
        byte[] whole = serverFile(apkUrl("1.4"));
        // This server answers 200 with the whole file, so a part file must not be left in front of
        // the whole body.
        HttpServer plain = plainServer(200, whole, false);
        File apk = new File(StorageUtils.getDownloadDir(), "app-1.4.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), Arrays.copyOf(whole, 100000));
        UpdateManager.download(app, "http://127.0.0.1:" + plain.getAddress().getPort() + "/app-1.4.apk", apk.getName(), null);
        runStartedService();
        awaitInstall();
        plain.stop(0);
        assertArrayEquals(whole, Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void fileWithoutALengthFromTheServerIsNoSuccess() throws Exception {
        // Without a length from the server, a download counts as failed, and no file or install
        // remains.
        HttpServer plain = plainServer(200, serverFile(apkUrl("1.5")), true);
        UpdateManager.download(app, "http://127.0.0.1:" + plain.getAddress().getPort() + "/app-1.5.apk", "app-1.5.apk", null);
        runStartedService();
        waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        plain.stop(0);
        assertFalse(new File(StorageUtils.getDownloadDir(), "app-1.5.apk").exists());
        assertNull(shadowOf(app).peekNextStartedActivity());
    }
}
