// Stands in for the AMap location SDK (com.amap.api.location), AMapLocation: a fix with its
// error code (0 when located) and, when asked for, its province and city.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private int errorCode;
    private String province;
    private String city;

    AMapLocation(int errorCode) {
        super("lbs");
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    void setAddress(String province, String city) {
        this.province = province;
        this.city = city;
    }
}
