// Stand-in for the Getui push SDK's GTIntentService (com.igexin.sdk.GTIntentService), which is not
// served anywhere. The app's subclass is declared in the manifest with an intent filter for
// ACTION_MESSAGE. Each start intent carries EXTRA_TYPE and the fields of one event; the service
// turns it into the matching callback on the main thread and stops itself. PushManager.initialize
// sends TYPE_CLIENT_ID; the other types are what the push channel delivers.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.Process;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

/**
 * Runs each start intent through onHandleIntent on the main thread and fills in a missing client
 * id, package name and app id. It then calls the one callback matching EXTRA_TYPE and stops itself
 * for that start id. An intent with an unknown type only stops it.
 */
public abstract class GTIntentService extends Service {

    public static final String ACTION_MESSAGE = "com.igexin.sdk.action.service.message";

    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_PID = "pid";
    public static final String EXTRA_CLIENT_ID = "clientid";
    public static final String EXTRA_ONLINE = "online";
    public static final String EXTRA_APPID = "appid";
    public static final String EXTRA_PKG_NAME = "pkgname";
    public static final String EXTRA_TASK_ID = "taskid";
    public static final String EXTRA_MESSAGE_ID = "messageid";
    public static final String EXTRA_PAYLOAD = "payload";

    public static final int TYPE_SERVICE_PID = 1;
    public static final int TYPE_CLIENT_ID = 2;
    public static final int TYPE_MESSAGE_DATA = 3;
    public static final int TYPE_ONLINE_STATE = 4;
    public static final int TYPE_COMMAND_RESULT = 5;
    public static final int TYPE_NOTIFICATION_ARRIVED = 6;
    public static final int TYPE_NOTIFICATION_CLICKED = 7;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            onHandleIntent(intent);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    protected void onHandleIntent(Intent intent) {
        Context context = getApplicationContext();
        // Messages that leave out the fields this install knows get them filled in.
        if (!intent.hasExtra(EXTRA_CLIENT_ID)) {
            intent.putExtra(EXTRA_CLIENT_ID, PushManager.clientId(context));
        }
        if (!intent.hasExtra(EXTRA_PKG_NAME)) {
            intent.putExtra(EXTRA_PKG_NAME, getPackageName());
        }
        if (!intent.hasExtra(EXTRA_APPID)) {
            intent.putExtra(EXTRA_APPID, pushAppId());
        }
        switch (intent.getIntExtra(EXTRA_TYPE, 0)) {
            case TYPE_SERVICE_PID:
                onReceiveServicePid(context, intent.getIntExtra(EXTRA_PID, Process.myPid()));
                break;
            case TYPE_CLIENT_ID:
                onReceiveClientId(context, intent.getStringExtra(EXTRA_CLIENT_ID));
                break;
            case TYPE_MESSAGE_DATA:
                onReceiveMessageData(context, new GTTransmitMessage(intent));
                break;
            case TYPE_ONLINE_STATE:
                onReceiveOnlineState(context, intent.getBooleanExtra(EXTRA_ONLINE, false));
                break;
            case TYPE_COMMAND_RESULT:
                onReceiveCommandResult(context, new GTCmdMessage(intent));
                break;
            case TYPE_NOTIFICATION_ARRIVED:
                onNotificationMessageArrived(context, new GTNotificationMessage(intent));
                break;
            case TYPE_NOTIFICATION_CLICKED:
                onNotificationMessageClicked(context, new GTNotificationMessage(intent));
                break;
            default:
                break;
        }
    }

    /** The Getui app id from the manifest's meta-data PUSH_APPID, or null. */
    private String pushAppId() {
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString("PUSH_APPID");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage msg);

    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage msg);
}
