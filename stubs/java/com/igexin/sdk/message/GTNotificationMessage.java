// Stand-in for the Getui push SDK's notification message (com.igexin.sdk.message.GTNotificationMessage),
// which is not served anywhere: a notification that arrived or was clicked (the app reads none of
// its fields).
package com.igexin.sdk.message;

import android.content.Intent;

public class GTNotificationMessage extends GTPushMessage {

    public GTNotificationMessage(Intent intent) {
        super(intent);
    }
}
