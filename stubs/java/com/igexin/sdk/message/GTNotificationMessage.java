// Stand-in for the Getui push SDK's notification message (com.igexin.sdk.message.GTNotificationMessage),
// which is not served anywhere: the ids, title and text of a notification that arrived or was clicked.
package com.igexin.sdk.message;

import android.content.Intent;

import com.igexin.sdk.GTIntentService;

public class GTNotificationMessage extends GTPushMessage {

    private final String taskId;
    private final String messageId;
    private final String title;
    private final String content;

    public GTNotificationMessage(Intent intent) {
        super(intent);
        taskId = intent.getStringExtra(GTIntentService.EXTRA_TASK_ID);
        messageId = intent.getStringExtra(GTIntentService.EXTRA_MESSAGE_ID);
        title = intent.getStringExtra(GTIntentService.EXTRA_TITLE);
        content = intent.getStringExtra(GTIntentService.EXTRA_CONTENT);
    }

    public String getTaskId() {
        return taskId;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
