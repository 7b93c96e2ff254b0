// Stand-in for the location SDK's result (com.amap.api.location.AMapLocation): a Location with the place
// names and the error code/info that AMapLocationClient fills in.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    int errorCode;
    String errorInfo = "";
    String country = "";
    String province = "";
    String city = "";
    String district = "";
    String address = "";
    String adCode = "";

    AMapLocation(String provider) {
        super(provider);
    }

    /** 0 when a place was found. */
    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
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

    public String getAddress() {
        return address;
    }

    public String getAdCode() {
        return adCode;
    }
}
