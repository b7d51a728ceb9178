package com.platform.dai.utils;

import android.content.res.Resources;

/**
 * Unit conversion on the device's display density.
 */
public class DensityUtil {

    public static int dp2px(float dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density + 0.5F);
    }
}
