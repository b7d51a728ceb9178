/*
 * Gives the channel and the device id. A value stored in AppCache is preferred, and the platform
 * lookup is used when the stored value is empty; refresh writes both keys together.
 */
package com.galnelor.run.base;

import com.platform.dai.utils.AppCache;
import com.platform.dai.utils.AppInitializer;
import com.platform.dai.utils.ChannelInfo;
import com.platform.dai.utils.PhoneInfoUtils_a;

/**
 * The install's channel and device id, kept in AppCache once the main page has started.
 */
public class AppConfig {
    private static AppConfig instance;

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    public String getChannel() {
        String channel = AppCache.getInstance().getValue("channel");
        // Before refresh has run, the cache is empty and ChannelInfo answers; afterwards the
        // cached value wins even if ChannelInfo would give something else.
        return channel.equals("") ? ChannelInfo.getInstance().getChannel() : channel;
    }

    public String getDeviceId() {
        String deviceId = AppCache.getInstance().getValue("device_id");
        // Falls back to the IMEI read through the application that AppInitializer was started
        // with.
        return deviceId.equals("") ? PhoneInfoUtils_a.getIMEI(AppInitializer.getInstance().getApplication()) : deviceId;
    }

    public void refresh(String channel, String deviceId) {
        AppCache.getInstance().setValue("channel", channel);
        AppCache.getInstance().setValue("device_id", deviceId);
    }
}
