// Stand-in for the AMap (Gaode) location SDK (device/location service): options of a location request.
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode { Battery_Saving, Device_Sensors, Hight_Accuracy }

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private boolean onceLocation = false;
    private boolean mockEnable = false;
    private long interval = 1000;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        if (mode != null) locationMode = mode;
        return this;
    }

    public AMapLocationClientOption setNeedAddress(boolean need) { return this; }

    public AMapLocationClientOption setOnceLocation(boolean once) { onceLocation = once; return this; }

    public AMapLocationClientOption setWifiActiveScan(boolean scan) { return this; }

    public AMapLocationClientOption setMockEnable(boolean enable) { mockEnable = enable; return this; }

    public AMapLocationClientOption setInterval(long ms) {
        interval = ms < 1000 ? 1000 : ms;
        return this;
    }

    public AMapLocationMode getLocationMode() { return locationMode; }
    public boolean isOnceLocation() { return onceLocation; }
    public boolean isMockEnable() { return mockEnable; }
    public long getInterval() { return interval; }
}
