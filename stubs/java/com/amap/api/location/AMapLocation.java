// Stand-in for the AMap location SDK's com.amap.api.location.AMapLocation: an android.location
// Location with the SDK's error code and text, the source type and the address. The address
// fields hold what android.location.Geocoder gives for the point, or "" when it gives nothing.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    public static final int LOCATION_SUCCESS = 0;
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;
    public static final int ERROR_CODE_FAILURE_SIMULATION_LOCATION = 15;

    public static final int LOCATION_TYPE_GPS = 1;

    private int errorCode = LOCATION_SUCCESS;
    private String errorInfo = "success";
    private int locationType;
    private String address = "";
    private String country = "";
    private String province = "";
    private String city = "";
    private String district = "";
    private String street = "";
    private String streetNum = "";
    private String cityCode = "";
    private String adCode = "";
    private String aoiName = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location location) {
        super(location);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public int getLocationType() {
        return locationType;
    }

    public String getAddress() {
        return address;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNum() {
        return streetNum;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getAoiName() {
        return aoiName;
    }

    void setError(int errorCode, String errorInfo) {
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    void setAddress(android.location.Address a) {
        address = a.getMaxAddressLineIndex() >= 0 ? orEmpty(a.getAddressLine(0)) : "";
        country = orEmpty(a.getCountryName());
        province = orEmpty(a.getAdminArea());
        city = orEmpty(a.getLocality());
        district = orEmpty(a.getSubLocality());
        street = orEmpty(a.getThoroughfare());
        streetNum = orEmpty(a.getSubThoroughfare());
        aoiName = orEmpty(a.getPremises());
        // The city and area codes are AMap's own administrative codes; Address has nothing like
        // them, so they stay "".
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
