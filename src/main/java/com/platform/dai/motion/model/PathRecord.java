package com.platform.dai.motion.model;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * The track of one outdoor run: when it started, the points in the order they were fixed, and the
 * latest pace (minutes per kilometre).
 */
public class PathRecord {

    private long startTime;
    private final List<LatLng> points = new ArrayList<>();
    private double speed;

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void addPoint(LatLng point) {
        points.add(point);
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }
}
