package com.galnelor.run.reward;

import android.os.SystemClock;

import com.platform.dai.utils.AppLog;

/**
 * Counts how long the reward page is visible: start when it shows the reward, stop when it leaves
 * the foreground. stop without a running start does nothing.
 */
public class RewardManager {

    private static final RewardManager INSTANCE = new RewardManager();

    private long startedAt = -1;
    private long visibleMillis;

    public static RewardManager getInstance() {
        return INSTANCE;
    }

    public void start() {
        if (startedAt < 0) {
            startedAt = SystemClock.elapsedRealtime();
        }
    }

    public void stop() {
        if (startedAt < 0) {
            return;
        }
        visibleMillis += SystemClock.elapsedRealtime() - startedAt;
        startedAt = -1;
        AppLog.debug("RewardManager", "reward page visible " + visibleMillis + " ms in all");
    }
}
