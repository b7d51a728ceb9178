// Stand-in for the AMap 3D map SDK's com.amap.api.maps.model.Marker: a marker on the map, made by
// AMap.addMarker from its options and drawn by MapView.
package com.amap.api.maps.model;

public final class Marker {

    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public MarkerOptions getOptions() {
        return options;
    }
}
