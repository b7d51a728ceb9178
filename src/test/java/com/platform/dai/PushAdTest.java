package com.platform.dai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.donews.b.start.DoNewsAdManagerHolder;
import com.galnelor.run.advert.AdManager;
import com.galnelor.run.advert.AdPosition;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.platform.dai.servicess.MyIntentService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Getui push registration and acknowledgement; the main-page ad. */
public class PushAdTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The app starts push as it starts; Android runs the service the push SDK started. */
    private void startPush() {
        PushManager.getInstance().initialize(app);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MyIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(MyIntentService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void clientIdReachesTheServerAndAMessageIsAcknowledged() throws Exception {
        SettingTest.login("13800000301");
        startPush();
        waitFor(() -> server.clientIds().size() == 1);
        assertTrue(server.clientIds().get(0).matches("[0-9a-f]{32}"));

        Intent message = new Intent(GTIntentService.ACTION_MESSAGE).setClass(app, MyIntentService.class)
                .putExtra(GTIntentService.EXTRA_TYPE, GTIntentService.TYPE_MESSAGE_DATA)
                .putExtra(GTIntentService.EXTRA_TASK_ID, "task7")
                .putExtra(GTIntentService.EXTRA_MESSAGE_ID, "msg9")
                .putExtra(GTIntentService.EXTRA_PAYLOAD, "{}".getBytes());
        Robolectric.buildService(MyIntentService.class, message).create().startCommand(0, 2);
        assertEquals("task7,msg9,90001",
                app.getSharedPreferences("igexin_stub", Context.MODE_PRIVATE).getString("feedback", ""));
    }

    @Test
    public void twoInstallsOfTwoUsersGiveTwoClientIds() throws Exception {
        SettingTest.login("13800000302");
        startPush();
        waitFor(() -> server.clientIds().size() == 1);
        app.getSharedPreferences("igexin_stub", Context.MODE_PRIVATE).edit().clear().commit();
        SettingTest.login("13800000303");
        startPush();
        waitFor(() -> server.clientIds().size() == 2);
        assertNotEquals(server.clientIds().get(0), server.clientIds().get(1));
    }

    @Test
    public void mainPageAdLoadsAndShows() {
        ResolveInfo game = new ResolveInfo();
        game.activityInfo = new ActivityInfo();
        game.activityInfo.packageName = "com.example.runner";
        game.activityInfo.name = "com.example.runner.Main";
        game.nonLocalizedLabel = "极速跑酷";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), game);
        DoNewsAdManagerHolder.init(app, false);

        AdManager ads = new AdManager();
        assertFalse(ads.isLoaded());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ads.isLoaded());
        ads.show(Robolectric.setupActivity(Activity.class), AdPosition.MAIN_PAGE);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(SettingTest.find(dialog.getWindow().getDecorView(), "极速跑酷"));
    }
}
