/*
 * Checks the Getui push path: initializing PushManager makes the SDK ask for MyIntentService,
 * which the test then runs itself. After a phone login the service must report exactly one client
 * id to the test server, and a message intent delivered to the service must be acknowledged, with
 * the acknowledgement read back from shared preferences.
 */
package com.platform.dai;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.platform.dai.servicess.MyIntentService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Getui push registration and acknowledgement. */
public class PushTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The app starts push as it starts; Android runs the service the push SDK started. */
    private void startPush() {
        PushManager.getInstance().initialize(app);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MyIntentService.class.getName(), started.getComponent().getClassName());
        // Robolectric records started services but does not run them, so the recorded intent is
        // run through buildService with start id 1.
        Robolectric.buildService(MyIntentService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void clientIdReachesTheServerAndAMessageIsAcknowledged() throws Exception {
        SettingTest.login("13800000301");
        startPush();
        waitFor(() -> server.clientIds().size() == 1);

        Intent message = new Intent(GTIntentService.ACTION_MESSAGE).setClass(app, MyIntentService.class)
                .putExtra(GTIntentService.EXTRA_TYPE, GTIntentService.TYPE_MESSAGE_DATA)
                .putExtra(GTIntentService.EXTRA_TASK_ID, "task7")
                .putExtra(GTIntentService.EXTRA_MESSAGE_ID, "msg9")
                .putExtra(GTIntentService.EXTRA_PAYLOAD, "{}".getBytes());
        Robolectric.buildService(MyIntentService.class, message).create().startCommand(0, 2);
        // The acknowledgement is stored as task id, message id and a code joined by commas, so
        // this checks that the message's own ids were passed back.
        assertEquals("task7,msg9,90001",
                app.getSharedPreferences("igexin_stub", Context.MODE_PRIVATE).getString("feedback", ""));
    }
}
