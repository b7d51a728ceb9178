// Stand-in for the Getui push SDK's pass-through message (com.igexin.sdk.message.GTTransmitMessage),
// which is not served anywhere: task id, message id and the raw payload of one pushed message.
package com.igexin.sdk.message;

import android.content.Intent;

import com.igexin.sdk.GTIntentService;

public class GTTransmitMessage extends GTPushMessage {

    private final String taskId;
    private final String messageId;
    private final byte[] payload;

    public GTTransmitMessage(Intent intent) {
        super(intent);
        taskId = intent.getStringExtra(GTIntentService.EXTRA_TASK_ID);
        messageId = intent.getStringExtra(GTIntentService.EXTRA_MESSAGE_ID);
        payload = intent.getByteArrayExtra(GTIntentService.EXTRA_PAYLOAD);
    }

    public String getTaskId() {
        return taskId;
    }

    public String getMessageId() {
        return messageId;
    }

    public byte[] getPayload() {
        return payload;
    }
}
