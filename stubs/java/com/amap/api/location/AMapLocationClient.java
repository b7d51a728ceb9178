// Stand-in for the AMap location SDK's com.amap.api.location.AMapLocationClient (the real SDK
// gives no fix from android.location here). It runs over android.location.LocationManager: between
// startLocation and stopLocation it asks the GPS provider for updates on the main looper at the
// option's interval and hands each fix to the listener as an AMapLocation, with the address from
// Geocoder when the option asks for one. As in the SDK, problems come to the listener as error
// codes rather than exceptions: without location permission it reports 12 at every interval and
// tries again (so fixes start once the permission is granted), and with mockEnable off a mock fix
// is reported as 15. Fixes keep the provider's coordinates (WGS-84; the SDK would shift them to
// GCJ-02 inside China).
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

public class AMapLocationClient {

    private final Context context;
    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final LocationListener gpsListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (option.isOnceLocation()) {
                stopLocation();
            }
            deliver(toAMapLocation(location));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private final Runnable retry = new Runnable() {
        @Override
        public void run() {
            if (started) {
                requestUpdates();
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * A client that is already running restarts with the new option.
     */
    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
        if (started) {
            startLocation();
        }
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        stopLocation();
        started = true;
        requestUpdates();
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(retry);
        locationManager.removeUpdates(gpsListener);
    }

    /**
     * Stops for good: no fix or error reaches the listener after this.
     */
    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void requestUpdates() {
        try {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, option.getInterval(), 0F,
                    gpsListener, Looper.getMainLooper());
        } catch (SecurityException e) {
            AMapLocation error = new AMapLocation(LocationManager.GPS_PROVIDER);
            error.setError(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "缺少定位权限");
            if (!option.isOnceLocation()) {
                handler.postDelayed(retry, option.getInterval());
            } else {
                started = false;
            }
            deliver(error);
        }
    }

    private AMapLocation toAMapLocation(Location location) {
        AMapLocation result = new AMapLocation(location);
        if (!option.isMockEnable() && location.isFromMockProvider()) {
            result.setError(AMapLocation.ERROR_CODE_FAILURE_SIMULATION_LOCATION, "定位结果被模拟导致定位失败");
            return result;
        }
        if (option.isNeedAddress() && Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(context).getFromLocation(
                        location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    result.setAddress(addresses.get(0));
                }
            } catch (IOException e) {
                // No geocoder answer (e.g. offline): the fix comes without an address.
            }
        }
        return result;
    }

    private void deliver(AMapLocation location) {
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }
}
