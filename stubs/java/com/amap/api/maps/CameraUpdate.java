// Stand-in for the AMap 3D map SDK's com.amap.api.maps.CameraUpdate: a camera move for
// AMap.animateCamera. The only move the app makes is "fit these bounds with this padding".
package com.amap.api.maps;

import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {

    final LatLngBounds bounds;
    final int padding;

    CameraUpdate(LatLngBounds bounds, int padding) {
        this.bounds = bounds;
        this.padding = padding;
    }
}
