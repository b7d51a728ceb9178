// Stand-in for the Getui push SDK's PushManager (com.igexin.sdk.PushManager), which is not served
// anywhere. initialize hands this install's client id (made once, kept in the stand-in's own
// SharedPreferences "igexin_stub") to every service of the app that handles
// GTIntentService.ACTION_MESSAGE; sendFeedbackMessage records the feedback there too.
package com.igexin.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;
import java.util.UUID;

public class PushManager {

    private static final String TAG = "GetuiPush";
    static final String PREFS = "igexin_stub";
    private static final String KEY_CLIENT_ID = "clientid";
    private static final String KEY_FEEDBACK = "feedback";

    private static final PushManager INSTANCE = new PushManager();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        Context app = context.getApplicationContext();
        String clientId = clientId(app);
        Intent query = new Intent(GTIntentService.ACTION_MESSAGE).setPackage(app.getPackageName());
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(query, 0);
        if (services == null || services.isEmpty()) {
            Log.w(TAG, "no service handles " + GTIntentService.ACTION_MESSAGE);
            return;
        }
        for (ResolveInfo info : services) {
            Intent intent = new Intent(GTIntentService.ACTION_MESSAGE)
                    .setComponent(new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name))
                    .putExtra(GTIntentService.EXTRA_TYPE, GTIntentService.TYPE_CLIENT_ID)
                    .putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId);
            app.startService(intent);
        }
    }

    /**
     * Records a custom action on a received message. As in the SDK, actionId must lie in
     * 90001-90999 and both ids must be given; otherwise nothing is recorded and false is returned.
     */
    public boolean sendFeedbackMessage(Context context, String taskId, String msgId, int actionId) {
        if (context == null || TextUtils.isEmpty(taskId) || TextUtils.isEmpty(msgId)
                || actionId < 90001 || actionId > 90999) {
            return false;
        }
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String line = taskId + "," + msgId + "," + actionId;
        String old = sp.getString(KEY_FEEDBACK, "");
        sp.edit().putString(KEY_FEEDBACK, old.isEmpty() ? line : old + "\n" + line).apply();
        Log.d(TAG, "feedback " + line);
        return true;
    }

    /** This install's client id: 32 hex digits, made on first use. */
    static String clientId(Context app) {
        SharedPreferences sp = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sp.getString(KEY_CLIENT_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_CLIENT_ID, id).apply();
        }
        return id;
    }
}
