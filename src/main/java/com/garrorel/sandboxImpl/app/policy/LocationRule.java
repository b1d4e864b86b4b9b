package com.garrorel.sandboxImpl.app.policy;

import com.garrorel.sandbox.sdk.SandboxError;
import com.garrorel.sandbox.sdk.policy.SBPRunLocation;

import java.io.Serializable;

/**
 * 位置规则：中心点经纬度 + 范围（米）
 */
public class LocationRule extends SBPRunLocation implements Serializable {
    private static final long serialVersionUID = 1L;

    private double latitude;
    private double longitude;
    private int distance;

    public LocationRule(double latitude, double longitude, int distance) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.distance = distance;
    }

    /**
     * 功能描述: 检查经纬度与范围
     *
     * @return 0 正确；-26 纬度超出范围；-25 经度超出范围；-27 范围不是正数
     */
    public int validate() {
        if (latitude < -90 || latitude > 90) {
            SandboxError.setLastErrorCode(SandboxError.LATITUDE_ERROR);
            return SandboxError.LATITUDE_ERROR;
        }
        if (longitude < -180 || longitude > 180) {
            SandboxError.setLastErrorCode(SandboxError.LONGITUDE_ERROR);
            return SandboxError.LONGITUDE_ERROR;
        }
        if (distance <= 0) {
            SandboxError.setLastErrorCode(SandboxError.DISTANCE_ERROR);
            return SandboxError.DISTANCE_ERROR;
        }
        return 0;
    }

    @Override
    public int getDistance() { return distance; }

    @Override
    public double getLatitude() { return latitude; }

    @Override
    public double getLongitude() { return longitude; }

    @Override
    public String toString() {
        return "纬度：" + latitude + ", 经度：" + longitude + ", 距离：" + distance;
    }
}
