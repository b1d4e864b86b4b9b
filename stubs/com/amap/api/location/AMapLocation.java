// Stand-in for the AMap (Gaode) location SDK (device/location service): one location result.
// toString() prints key=value#key=value..., which the app splits into JSON.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    public static final int LOCATION_SUCCESS = 0;
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;
    public static final int ERROR_CODE_FAILURE_LOCATION = 6;

    private int errorCode = LOCATION_SUCCESS;
    private String errorInfo = "success";
    private int locationType = 0;

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location l) {
        super(l);
    }

    public int getErrorCode() { return errorCode; }

    public void setErrorCode(int code) { errorCode = code; }

    public void setErrorInfo(String info) { errorInfo = info; }

    public void setLocationType(int t) { locationType = t; }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("latitude=").append(getLatitude());
        sb.append("#longitude=").append(getLongitude());
        sb.append("#accuracy=").append(getAccuracy());
        sb.append("#provider=").append(getProvider());
        sb.append("#time=").append(getTime());
        sb.append("#address=");
        sb.append("#locationType=").append(locationType);
        sb.append("#errorCode=").append(errorCode);
        sb.append("#errorInfo=").append(errorInfo);
        return sb.toString();
    }
}
