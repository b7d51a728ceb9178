// Stand-in for the AMap location SDK's com.amap.api.location.AMapLocationClientOption: the
// settings of an AMapLocationClient. The stand-in client reads interval, onceLocation, needAddress
// and mockEnable. It always uses the GPS provider, so the mode and gpsFirst are kept only, and it
// has no sensor heading or location cache, so sensorEnable and locationCacheEnable are kept only.
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Battery_Saving,
        Device_Sensors,
        Hight_Accuracy
    }

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private boolean gpsFirst = false;
    private boolean needAddress = true;
    private boolean onceLocation = false;
    private boolean sensorEnable = false;
    private long interval = 2000L;
    private boolean locationCacheEnable = true;
    private boolean mockEnable = true;

    public AMapLocationClientOption setLocationMode(AMapLocationMode locationMode) {
        this.locationMode = locationMode;
        return this;
    }

    public AMapLocationClientOption setGpsFirst(boolean gpsFirst) {
        this.gpsFirst = gpsFirst;
        return this;
    }

    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    public AMapLocationClientOption setSensorEnable(boolean sensorEnable) {
        this.sensorEnable = sensorEnable;
        return this;
    }

    /**
     * Milliseconds between fixes, at least 1000 as in the SDK.
     */
    public AMapLocationClientOption setInterval(long interval) {
        this.interval = Math.max(1000L, interval);
        return this;
    }

    public AMapLocationClientOption setLocationCacheEnable(boolean locationCacheEnable) {
        this.locationCacheEnable = locationCacheEnable;
        return this;
    }

    public AMapLocationClientOption setMockEnable(boolean mockEnable) {
        this.mockEnable = mockEnable;
        return this;
    }

    public boolean isNeedAddress() {
        return needAddress;
    }

    public boolean isOnceLocation() {
        return onceLocation;
    }

    public long getInterval() {
        return interval;
    }

    public boolean isMockEnable() {
        return mockEnable;
    }
}
