/*
 * Decides whether the current time falls in any configured time fence. addTimeFencing collects the
 * fences. match tests them against a Calendar built from the device time plus the sync offset held
 * by PolicyManagerImpl, in the default time zone.
 */
package com.garrorel.sandboxImpl.app.policy;

import com.garrorel.sandbox.sdk.SandboxError;
import com.garrorel.sandbox.sdk.policy.SBPDimensionTime;
import com.garrorel.sandbox.sdk.policy.SBPRunTime;
import com.garrorel.sandboxImpl.util.Logger2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * 时间策略
 */
public class TimeDimension extends SBPDimensionTime implements Serializable {
    
    private List<SBPRunTime> timeFencings = null;

    @Override
    public int addTimeFencing(SBPRunTime runTime) {
        SandboxError.clearLastError();
        
        Logger2.log("SBPDimensionTime addTimeFencing.");
        if (timeFencings == null) {
            timeFencings = new ArrayList<SBPRunTime>();
        }
        // Entries are neither validated nor deduplicated, and null is stored as given.
        timeFencings.add(runTime);
        return 0;
    }

    @Override
    public List<SBPRunTime> getTimeFencingList() { 
        SandboxError.clearLastError();
        return timeFencings; 
    }

    @Override
    public int getType() { return 1; }

    /**
     * 功能描述: 时间范围匹配判断
     * 
     * @return int
     *    返回  0，不匹配
     *         1，匹配
     *        -1，运行时异常
     */
    @Override
    public int match() {
        try {
            
            // No fences means no time restriction, so the dimension matches.
            if (timeFencings == null || timeFencings.size() == 0) {
                return 1;
            }

            Calendar nowDateObj = Calendar.getInstance(TimeZone.getDefault());
            long millis = nowDateObj.getTimeInMillis();
            nowDateObj.clear();
            nowDateObj.setTimeZone(TimeZone.getDefault());
            // Applying the offset moves the check onto the synced clock. For example, with an
            // offset of +3600000 ms a device time of 08:30 is tested as 09:30.
            nowDateObj.setTimeInMillis(millis + PolicyManagerImpl.getInstance().getSyncOffset());
            Logger2.log("TimeCur: " + nowDateObj.get(Calendar.YEAR) +
                    "/" + (nowDateObj.get(Calendar.MONTH) + 1) + "/" + nowDateObj.get(Calendar.DAY_OF_MONTH) + 
                    " " + nowDateObj.get(Calendar.HOUR_OF_DAY) + ":" + nowDateObj.get(Calendar.MINUTE) + ":" + "00");
            for (SBPRunTime runtime : timeFencings) {
                // Every fence must be a RunTimeImpl, or the cast throws and the catch turns that
                // into -1. The first matching fence returns 1.
                if (((RunTimeImpl) runtime).matches(nowDateObj)) {
                    return 1;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return -1;
        }
        return 0;
    }

}
