// Stand-in for the AMap (Gaode) location SDK (device/location service): listener for location results.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
