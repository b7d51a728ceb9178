package com.platform.dai.map.snapshot;

import android.graphics.Bitmap;

import com.amap.api.maps.AMap;

/**
 * Takes a picture of what a map shows.
 */
public class MapSnapshotHelper {

    public interface SnapshotCallback {
        void onSnapshotReady(Bitmap bitmap);
    }

    /**
     * Asynchronous: callback gets the bitmap on the main thread once the map has drawn it.
     */
    public static void takeSnapshot(AMap aMap, final SnapshotCallback callback) {
        aMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(Bitmap bitmap) {
                callback.onSnapshotReady(bitmap);
            }
        });
    }
}
