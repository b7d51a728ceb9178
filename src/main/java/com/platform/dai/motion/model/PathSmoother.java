package com.platform.dai.motion.model;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Smooths GPS jitter out of a track with a centred moving average: every point but the first and
 * last becomes the mean of itself and up to smoothLevel neighbours on each side (fewer near the
 * ends). A level of 0 or less leaves the track as it is.
 */
public class PathSmoother {

    private int smoothLevel = 3;

    public void setSmoothLevel(int smoothLevel) {
        this.smoothLevel = smoothLevel;
    }

    /**
     * A new list of the same length; the input is not changed.
     */
    public List<LatLng> smooth(List<LatLng> points) {
        List<LatLng> result = new ArrayList<>(points.size());
        int last = points.size() - 1;
        for (int i = 0; i <= last; i++) {
            if (i == 0 || i == last || smoothLevel <= 0) {
                result.add(points.get(i));
                continue;
            }
            // The window shrinks near the ends so it stays centred on i.
            int reach = Math.min(smoothLevel, Math.min(i, last - i));
            double lat = 0;
            double lng = 0;
            for (int j = i - reach; j <= i + reach; j++) {
                lat += points.get(j).latitude;
                lng += points.get(j).longitude;
            }
            int count = 2 * reach + 1;
            result.add(new LatLng(lat / count, lng / count));
        }
        return result;
    }
}
