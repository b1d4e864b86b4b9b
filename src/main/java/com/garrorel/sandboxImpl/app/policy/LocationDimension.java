/*
 * Decides whether the device is inside any configured location fence. addRunLocation validates and
 * collects rules. match then reads the current position and the no-location flag from the
 * PolicyManagerImpl singleton, and compares the haversine distance to each rule's center with that
 * rule's radius. allowNoLocation stays -1 until it is set and is the answer given when no position
 * can be used.
 */
package com.garrorel.sandboxImpl.app.policy;

import com.garrorel.sandbox.sdk.SandboxError;
import com.garrorel.sandbox.sdk.policy.SBPDimensionLocation;
import com.garrorel.sandbox.sdk.policy.SBPRunLocation;
import com.garrorel.sandboxImpl.util.Logger2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 位置策略
 */
public class LocationDimension extends SBPDimensionLocation implements Serializable {

    private List<SBPRunLocation> locations = null;
    private int allowNoLocation = -1;

    /** 
     * 计算两点间的距离（米）
     * 
     * @param lat1 Latitude 1 
     * @param lng1 Longitude 1 
     * @param lat2 Latitude 2 
     * @param lng2 Longitude 2 
     * 
     * @return Distance 
     */  
    private static double distance(double lat1, double lng1, double lat2,  
            double lng2)  
    {  
      // Degrees become radians before the trigonometry. For example, 0.01 degrees of longitude at
      // the equator gives dlng of about 0.0001745 rad and a result near 1113 metres.
      double l1 = Math.PI * lat1 / 180.0f;  
      double l2 = Math.PI * lat2 / 180.0f;  

      // Haversine formula  
      double dlat = l1 - l2;  
      double dlng = (lng1 - lng2) * Math.PI / 180.0f;  
      double dist = Math.sin(dlat / 2);  
      dist = dist * dist + Math.cos(l1) * Math.cos(l2)  
             * Math.sin(dlng / 2) * Math.sin(dlng / 2);  
      dist = 2 * Math.asin(Math.sqrt(dist));  

      // The central angle in radians is scaled by a radius of 6378137 metres, so the result is in
      // metres.
      return 6378137 * dist;  
    } 


    @Override
    public int addRunLocation(SBPRunLocation runLocation) {
        SandboxError.clearLastError();
        
        // The cast requires the rule to be a LocationRule, and any other SBPRunLocation throws
        // ClassCastException here. A non-zero validation code is returned unchanged and the rule
        // is not stored.
        int ret = ((LocationRule) runLocation).validate();
        if (ret != 0) {
            Logger2.log("Location error.");
            return ret;
        }
        
        if (locations == null) {
            locations = new ArrayList<SBPRunLocation>();
        }
        locations.add(runLocation);
        
        return 0;
    }

    @Override
    public int getAllowNoLocation() { return allowNoLocation; }

    @Override
    public List<SBPRunLocation> getRunLocationList() { 
        SandboxError.clearLastError();
        return locations; 
    }

    @Override
    public int getType() { return 2; }

    /**
     * 功能描述: 位置范围匹配判断
     * 
     * @return int
     *    返回  0，不匹配
     *         1，匹配
     *        -1，运行时异常
     */
    @Override
    public int match() {
        try {
            // With no rules configured the dimension places no restriction, so it counts as a
            // match.
            if (locations == null || locations.size() == 0) {
                return 1;
            }
            // While the manager reports no location, the fallback answers only if it was
            // configured. Otherwise the last stored position is still used below.
            if (PolicyManagerImpl.getInstance().getNoLocation() && allowNoLocation != -1) {
                return allowNoLocation;
            }
            double[] curPos = PolicyManagerImpl.getInstance().getRealTimePosition();
            if (curPos == null) {
                Logger2.log("Have no current position info.");
                // When no position has ever been set, the fallback is returned, and it is still -1
                // if setAllowNoLocation was never called.
                return allowNoLocation;
            }
            for (SBPRunLocation loc : locations) {
                double dis = LocationDimension.distance(curPos[0], curPos[1], loc.getLatitude(), loc.getLongitude());
                // Only a position strictly inside the radius counts. The first containing rule
                // ends the search, and if no rule contains the position the method falls through
                // to 0.
                if (dis < loc.getDistance()) {
                    return 1;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return -1;
        }
        return 0;
    }

    @Override
    public int setAllowNoLocation(int allow) {
        SandboxError.clearLastError();
        allowNoLocation = allow;
        return 0;
    }

}
