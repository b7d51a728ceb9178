/*
 * Reads the channel afresh on every call from the manifest meta-data of the application
 * AppInitializer holds, so it depends on AppInitializer.init having run; otherwise the failure is
 * caught and "official" is returned.
 */
package com.platform.dai.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The install channel, from the manifest's UMENG_CHANNEL meta-data ("official" without one).
 */
public class ChannelInfo {
    private static ChannelInfo instance;

    public static synchronized ChannelInfo getInstance() {
        if (instance == null) {
            instance = new ChannelInfo();
        }
        return instance;
    }

    public String getChannel() {
        try {
            android.app.Application app = AppInitializer.getInstance().getApplication();
            ApplicationInfo info = app.getPackageManager()
                    .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            // A missing bundle, a missing key or a value that is not a string all fall through to
            // "official".
            if (info.metaData != null && info.metaData.getString("UMENG_CHANNEL") != null) {
                return info.metaData.getString("UMENG_CHANNEL");
            }
        } catch (Exception e) {
            // No application or no meta-data: the default channel.
        }
        return "official";
    }
}
