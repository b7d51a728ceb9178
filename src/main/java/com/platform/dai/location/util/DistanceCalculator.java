package com.platform.dai.location.util;

import com.amap.api.maps.model.LatLng;

import java.util.List;

/**
 * Route distance and running calories.
 */
public class DistanceCalculator {

    /**
     * Mean earth radius in metres.
     */
    private static final double EARTH_RADIUS = 6371000.0;

    /**
     * Energy of running per kilogram of body weight per kilometre, in kcal.
     */
    private static final double KCAL_PER_KG_KM = 1.036;

    /**
     * Length of the route through the points in order, in metres: the great-circle distances
     * (haversine) between consecutive points added up. Fewer than two points give 0.
     */
    public static double calculateDistance(List<LatLng> points) {
        double total = 0;
        for (int i = 1; i < points.size(); i++) {
            total += distance(points.get(i - 1), points.get(i));
        }
        return total;
    }

    private static double distance(LatLng from, LatLng to) {
        double lat1 = Math.toRadians(from.latitude);
        double lat2 = Math.toRadians(to.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(to.longitude - from.longitude);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1.0, Math.sqrt(a)));
    }

    /**
     * Calories (kcal) burnt running km kilometres at weightKg: weight x distance x 1.036.
     */
    public static double calculateCalories(double weightKg, double km) {
        return weightKg * km * KCAL_PER_KG_KM;
    }
}
