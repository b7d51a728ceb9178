// Stand-in for the Getui push SDK's message base class (com.igexin.sdk.message.GTPushMessage), which
// is not served anywhere: the fields every push event carries, read from GTIntentService's intent.
package com.igexin.sdk.message;

import android.content.Intent;

import com.igexin.sdk.GTIntentService;

public class GTPushMessage {

    private final String appid;
    private final String pkgName;
    private final String clientId;

    public GTPushMessage(Intent intent) {
        appid = intent.getStringExtra(GTIntentService.EXTRA_APPID);
        pkgName = intent.getStringExtra(GTIntentService.EXTRA_PKG_NAME);
        clientId = intent.getStringExtra(GTIntentService.EXTRA_CLIENT_ID);
    }

    public String getAppid() {
        return appid;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getClientId() {
        return clientId;
    }
}
