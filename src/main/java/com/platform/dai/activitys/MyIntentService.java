/*
 * Receives the push SDK's callbacks as its GTIntentService. Most callbacks only log; when the SDK
 * delivers a client id, sendCid uploads it with the device IMEI and the os value android to the
 * getSendCid endpoint. For each transmitted message the identifiers are logged and a feedback
 * action with code 90001 is reported back through PushManager.
 */
package com.platform.dai.activitys;

import android.content.Context;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.platform.dai.utils.AppHttpUitls;
import com.platform.dai.utils.PhoneInfoUtils_a;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class MyIntentService extends GTIntentService {

    private static final String TAG = "MyIntentService";
    @Override
    public void onReceiveServicePid(Context context, int i) {
        Log.d(TAG, "onReceiveServicePid: ");
    }

    @Override
    public void onReceiveClientId(Context context, String clientId) {
        Log.d(TAG, "onReceiveClientId: "+clientId);
        // Each delivered client id is uploaded right away; there is no local check for an
        // unchanged id, so every delivery posts again.
        sendCid(clientId);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        Log.d(TAG, "onReceiveMessageData: ");
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();
        Log.d(TAG, "onReceiveMessageData: appid:"+appid);
        Log.d(TAG, "onReceiveMessageData: taskid:"+taskid);
        Log.d(TAG, "onReceiveMessageData: messageid:"+messageid);
        Log.d(TAG, "onReceiveMessageData: pkg:"+pkg);
        Log.d(TAG, "onReceiveMessageData: cid:"+cid);

        // Passes the task and message ids taken from this message so the feedback refers to this
        // delivery.
        PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean b) {
        Log.d(TAG, "onReceiveOnlineState: ");
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {
        Log.d(TAG, "onReceiveCommandResult: ");
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {

        Log.d(TAG, "onNotificationMessageArrived: ");
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {

    }


    /**
     * Called from onReceiveClientId; the try covers errors raised while building or sending the
     * request, and reply failures are ignored.
     */
    public void sendCid(String clientId){
        try {
            Map<String,String> map = new HashMap<> ();
            map.put("device_id",  PhoneInfoUtils_a.getIMEI(this));
            map.put("cid",clientId);
            // The os field is a fixed value, so the server receives android for every upload from
            // this class.
            map.put("os","android");
            AppHttpUitls.okhttpPost(this,  MyGlabal.getSendCid, map, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The reply is only logged; nothing is retried or stored.
                    String result = response.body().string();
                    Log.d(TAG, "onResponse: result:"+result);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
