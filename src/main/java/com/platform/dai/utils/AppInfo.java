/*
 * A lazily created singleton that reads the app's PackageInfo on each call to build the client
 * string and the version code; when the package lookup throws, the version name becomes empty and
 * the code "0", so both headers still get a value.
 */
package com.platform.dai.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

/**
 * The app's headers: "lm-ua" describes the client, "version" is the version code.
 */
public class AppInfo {
    private static AppInfo instance;

    public static synchronized AppInfo getInstance() {
        if (instance == null) {
            instance = new AppInfo();
        }
        return instance;
    }

    /**
     * Format: android/ then the release, the model and the package name separated by single
     * spaces, then a slash and the version name.
     */
    public String getlmUa(Context context) {
        return "android/" + Build.VERSION.RELEASE + " " + Build.MODEL + " " + context.getPackageName()
                + "/" + getVersionName(context);
    }

    public String getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "0" : String.valueOf(info.versionCode);
    }

    private String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    private PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
