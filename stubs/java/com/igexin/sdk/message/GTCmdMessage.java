// Stand-in for the Getui push SDK's command result (com.igexin.sdk.message.GTCmdMessage), which is
// not served anywhere: a finished SDK command (the app reads none of its fields).
package com.igexin.sdk.message;

import android.content.Intent;

public class GTCmdMessage extends GTPushMessage {

    public GTCmdMessage(Intent intent) {
        super(intent);
    }
}
