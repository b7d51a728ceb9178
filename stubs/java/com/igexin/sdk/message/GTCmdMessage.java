// Stand-in for the Getui push SDK's command result (com.igexin.sdk.message.GTCmdMessage), which is
// not served anywhere: the action code of a finished SDK command.
package com.igexin.sdk.message;

import android.content.Intent;

import com.igexin.sdk.GTIntentService;

public class GTCmdMessage extends GTPushMessage {

    private final int action;

    public GTCmdMessage(Intent intent) {
        super(intent);
        action = intent.getIntExtra(GTIntentService.EXTRA_ACTION, 0);
    }

    public int getAction() {
        return action;
    }
}
