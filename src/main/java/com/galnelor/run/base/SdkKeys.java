package com.galnelor.run.base;

/**
 * The SDKs' keys, each a placeholder until the app is registered with that service.
 */
public class SdkKeys {

    public static String getUmengAppKey() {
        return "YOUR_UMENG_APP_KEY";
    }

    public static String getBuglyAppId() {
        return "YOUR_BUGLY_APP_ID";
    }

    public static String getPapAppId() {
        return "YOUR_PAP_APP_ID";
    }

    public static String getPapAppSecret() {
        return "YOUR_PAP_APP_SECRET";
    }
}
