package com.galnelor.run.base;

import android.os.Build;

/**
 * The device fingerprint sent with a phone login ("sup"): maker, model and OS level.
 */
public class DeviceInfo {

    public static String getSup() {
        return Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.VERSION.SDK_INT;
    }
}
