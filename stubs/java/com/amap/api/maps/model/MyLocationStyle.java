// Stand-in for the AMap 3D map SDK's com.amap.api.maps.model.MyLocationStyle: how the map would
// show the user's own position (type and refresh interval). AMap only keeps it: the SDK shows the
// style once my-location is enabled, which the app never does, and this renderer has no
// my-location layer.
package com.amap.api.maps.model;

public final class MyLocationStyle {

    private int myLocationType = 4;
    private long interval = 1000;

    public MyLocationStyle myLocationType(int type) {
        this.myLocationType = type;
        return this;
    }

    public MyLocationStyle interval(long interval) {
        this.interval = interval;
        return this;
    }
}
