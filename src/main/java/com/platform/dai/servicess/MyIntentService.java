/*
 * Receives callbacks from the push SDK through GTIntentService and acts on two of them. A new
 * client id is uploaded to the server by sendClientId. Each pass-through message is acknowledged
 * to PushManager with its task id, its message id and the fixed code 90001. The service pid,
 * online state, command result, and notification arrival and click callbacks have empty bodies and
 * do nothing.
 */
package com.platform.dai.servicess;

import android.content.Context;

import com.galnelor.run.network.HttpManager;
import com.galnelor.run.network.HttpThrowable;
import com.galnelor.run.network.ResponseSubscriber;
import com.galnelor.run.network.RxSchedulers;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import java.util.HashMap;
import java.util.Map;

public class MyIntentService extends GTIntentService {

    public MyIntentService() {

    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        // Every client id the SDK reports is uploaded, so a changed id reaches the server each
        // time it is delivered.
        sendClientId(clientid);
    }

    /**
     * Sends the id under the "cid" key on the ioToMain schedulers. Success and failure are both
     * ignored, so a failed upload is not retried here.
     */
    public void sendClientId(String clientId) {
        Map<String, String> options = new HashMap<>();
        options.put("cid", clientId);
        HttpManager.getInstance().getApi().uploadClientId(options)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResponseSubscriber<Object>() {
                    @Override
                    public void onFailure(HttpThrowable t) {
                    }

                    @Override
                    public void onSuccess(Object o) {
                    }
                });
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        // The task and message ids are passed back unchanged so the feedback matches the message
        // that arrived. The message payload itself is never read.
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {

    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {

    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
    }
}
