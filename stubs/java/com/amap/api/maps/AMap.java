// Stand-in for the AMap 3D map SDK's com.amap.api.maps.AMap (com.amap.api:3dmap holds only native
// libraries, so its map cannot run here). It is the controller of a MapView: it keeps the
// polylines and markers added to the map and the camera, and MapView draws them. There are no map
// tiles; getMapScreenShot gives a bitmap of exactly what the view draws.
package com.amap.api.maps;

import android.graphics.Bitmap;

import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class AMap {

    private final MapView mapView;
    private final UiSettings uiSettings;
    final List<Polyline> polylines = new ArrayList<>();
    final List<Marker> markers = new ArrayList<>();
    CameraUpdate camera;
    private MyLocationStyle myLocationStyle;

    AMap(MapView mapView) {
        this.mapView = mapView;
        this.uiSettings = new UiSettings();
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        this.myLocationStyle = style;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        mapView.invalidate();
        return polyline;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        mapView.invalidate();
        return marker;
    }

    /**
     * Moves the camera at once (there is no animation) and drops any pan or pinch the user made.
     */
    public void animateCamera(CameraUpdate update) {
        camera = update;
        mapView.resetGestures();
        mapView.invalidate();
    }

    /**
     * Asynchronous as in the SDK: the listener is called on the main thread with a bitmap of the
     * map view's size, once the view has been laid out.
     */
    public void getMapScreenShot(OnMapScreenShotListener listener) {
        mapView.takeScreenShot(listener);
    }

    public interface OnMapScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);
    }
}
