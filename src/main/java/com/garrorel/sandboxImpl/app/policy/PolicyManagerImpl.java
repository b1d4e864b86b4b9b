/*
 * Holds the sandbox-wide policy state in one lazily created singleton: the policy list, a clock
 * offset for synced time, the last reported position with a no-location flag, and the fence
 * interval. getInstance restores it from the per-user policy.cfg through SerializeUtil, and
 * saveConfig writes it back there. checkPolicy applies every policy to its targets, then has the
 * self app and each managed app from AppManagerImpl re-evaluate. The dimension classes read the
 * position and offset back from this singleton during that work. Saving and time sync trigger
 * checkPolicyAsync.
 */
package com.garrorel.sandboxImpl.app.policy;

import com.garrorel.sandbox.sdk.SandboxError;
import com.garrorel.sandbox.sdk.app.App;
import com.garrorel.sandbox.sdk.policy.PolicyManager;
import com.garrorel.sandbox.sdk.policy.SandboxPolicy;
import com.garrorel.sandbox.util.SerializeUtil;
import com.garrorel.sandboxImpl.app.SandboxImpl;
import com.garrorel.sandboxImpl.app2.AppImpl;
import com.garrorel.sandboxImpl.app2.AppManagerImpl;
import com.garrorel.sandboxImpl.util.Logger2;
import com.garrorel.sandboxImpl.util.SandboxFiles;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 策略管理
 */
public class PolicyManagerImpl extends PolicyManager implements Serializable {
    
    /**
     * Shared by every caller. reset clears it so the next getInstance reloads from disk.
     */
    private static PolicyManagerImpl instance = null;
    
    private List<SandboxPolicy> policyList = null;
    
    /**
     * In seconds, going by the setter's parameter. The value is stored and returned but not used
     * elsewhere in this class.
     */
    private int fenceDetectInterval = 300;
    
    /**
     * Synced time minus device time, in milliseconds. A value of 0 means the device clock is used
     * unchanged.
     */
    private long offsetMillis = 0;
    
    /**
     * Starts true, so configured location fallbacks apply until setRealTimePosition is first
     * called.
     */
    private boolean noLocation = true;
    
    private PolicyManagerImpl() {
    }
    
    public static PolicyManagerImpl getInstance() {
        if (instance == null) {
            try {
                // The path combines the filesystem root with the current user name, so each user
                // has a separate policy set. A null read means no saved config exists.
                String policyFile = SandboxFiles.readFile(SandboxFiles.getFsRoot() + "/" + SandboxImpl.getUserName() + "/policy.cfg");
                if (policyFile != null) {
                    instance = (PolicyManagerImpl) SerializeUtil.unSerialize(policyFile);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                SandboxError.setLastErrorMsg("Exception: " + ex.getMessage());
                SandboxError.setLastErrorCode(SandboxError.EXCEPTION);
                // A failed restore is reported through SandboxError, but a fresh, empty manager is
                // still created below.
                instance = null;
            }
            if (instance == null) {
                instance = new PolicyManagerImpl();
            }
        }
        return instance;
    }
    
    public static synchronized int reset() {
        // Only drops the reference and saves nothing, so unsaved changes are lost at the next
        // getInstance.
        instance = null;
        return 0;
    }

    /******************************************************************** implements interface *********************************************************************/

    @Override
    public int addPolicy(SandboxPolicy policy) {
        SandboxError.clearLastError();
        // The non-null id enforced here is what deletePolicy and updatePolicy rely on when they
        // call getId().equals.
        if (policy == null || policy.getId() == null || policy.getTargetList() == null || policy.getActionList() == null) {
            SandboxError.parameterError("Policy is not complete.");
            return SandboxError.PARAM_ERROR;
        }
        if (policyList == null) {
            // A copy-on-write list lets checkPolicy iterate a snapshot while other threads add or
            // remove policies.
            policyList = new CopyOnWriteArrayList<SandboxPolicy>();
        }
        // The size is checked before adding, so a list already holding 50 rejects the new policy.
        // This holds even when the new policy's id is already present.
        if (policyList.size() >= 50) {
            // 最多添加50个策略
            SandboxError.setLastErrorCode(SandboxError.TOO_MANY_POLICY_ERROR);
            return SandboxError.TOO_MANY_POLICY_ERROR;
        }
        policyList.add(policy);
        return 0;
    }

    /**
     * TimeDimension.match reads this to shift the current time to the synced clock.
     */
    protected long getSyncOffset() {
        return offsetMillis;
    }

    @Override
    public int clearPolicy() {
        SandboxError.clearLastError();
        if (policyList != null && policyList.size() > 0) {
            policyList.clear();
        }
        return 0;
    }

    /**
     * 功能描述: 根据策略控制沙箱行为，同步
     */
    public synchronized int checkPolicy() {
        Logger2.log("checkPolicy");
        
        if (policyList != null && policyList.size() > 0) {
            for (SandboxPolicy policy : policyList) {
                // Every stored policy must be a SandboxPolicyImpl. Any other implementation throws
                // ClassCastException and aborts the check.
                SandboxPolicyImpl ph = (SandboxPolicyImpl) policy;
                ph.applyToTargets();
            }
        }
        
        // 自身
        AppManagerImpl apm = AppManagerImpl.getInstance();
        if (apm != null) {
            try {
                AppImpl app = apm.getSelfApp();
                if (app != null) {
                    app.checkPolicy();
                    // The whole sandbox is enabled or disabled by the outcome of the self app's
                    // policy check, which runs before the other apps are checked.
                    SandboxImpl.setEnabled(app.isEnable());
                }
                
                // APP
                List<App> appList = apm.getAppList();
                if (appList != null && appList.size() > 0) {

                    for (App app2 : appList) {
                        AppImpl appImpl = (AppImpl) app2;
                        appImpl.checkPolicy();
                    }
                } 
            } catch (Exception ex) {
                // Any failure while checking apps is printed and swallowed, so checkPolicy still
                // returns 0.
                ex.printStackTrace();
            }
        }
        return 0;
    }

    @Override
    public int deletePolicy(String id) {
        SandboxError.clearLastError();
        if (policyList == null || policyList.size() <= 0) {
            SandboxError.setLastErrorCode(SandboxError.NOT_FOUND);
            return SandboxError.NOT_FOUND;
        }
        Iterator<SandboxPolicy> it = policyList.iterator();
        while (it.hasNext()) {
            SandboxPolicy policy = it.next();
            if (policy.getId().equals(id)) {
                // Removing during iteration works because the copy-on-write iterator walks a
                // snapshot. Only the first policy with the id is removed.
                policyList.remove(policy);
                return 0;
            }
        }
        SandboxError.setLastErrorCode(SandboxError.NOT_FOUND);
        return SandboxError.NOT_FOUND;
    }

    /**
     * 功能描述: 根据策略控制沙箱行为，异步
     */
    public synchronized int checkPolicyAsync() {
        // Each call starts a new thread. Because checkPolicy is synchronized on this instance,
        // concurrent requests run one after another, not in parallel.
        new Thread() {
            public void run() {
                super.run();
                checkPolicy();
            }
        }.start();
        return 0;
    }

    
    /**
     * 功能描述: 获取地理围栏检测时间间隔
     * @return 地理围栏检测时间间隔
     */
    @Override
    public int getFencingInterval() {
        SandboxError.clearLastError();
        return fenceDetectInterval;
    }

    /**
     * 功能描述: 设置地理围栏检测时间间隔
     * @param sec 地理围栏检测时间间隔（秒）
     * @return 始终为false
     */
    @Override
    public boolean setFenceDetectInterval(int sec) {
        SandboxError.clearLastError();
        
        fenceDetectInterval = sec;
        // The interval is stored without range checks, and false is returned in every case.
        return false;
    }

    /**
     * 获取无地理位置标识
     * @return boolean
     */
    @Override
    public boolean getNoLocation() { return noLocation; }

    /**
     * 功能描述: 获取策略列表
     * @return 策略列表
     */
    @Override
    public List<SandboxPolicy> getPolicyList() { 
        SandboxError.clearLastError();
        // An empty list is reported as null. Otherwise the live list itself is returned, so
        // changes made by callers affect the stored policies.
        return ((policyList != null && policyList.size() > 0) ? policyList : null); 
    }

    /**
     * 功能描述: 获取当前实时位置
     */
    @Override
    public double[] getRealTimePosition() {
        SandboxError.clearLastError();
        // Returns the stored array itself, which setRealTimePosition overwrites in place. It may
        // be null, and it stays set after setNoPosition.
        return realTimePosition;
    }
    
    /**
     * 功能描述: 获取沙箱同步的日期时间
     * @return Calendar
     */
    @Override
    public Calendar getSyncDatetime() {
        SandboxError.clearLastError();
        
        Calendar cal = Calendar.getInstance();
        
        long datetimeNow = cal.getTimeInMillis();
        cal.clear();
        // For example, an offset of 600000 ms turns a device time of 10:00 into 10:10.
        cal.setTimeInMillis(datetimeNow + offsetMillis);
        return cal;
    }

    /**
     * 功能描述: 保存策略配置
     */
    @Override
    public int saveConfig() {
        SandboxError.clearLastError();
        try {
            // Serializes the static instance rather than this object, and writes into the same
            // user folder that getInstance reads.
            SandboxFiles.writeFile(SandboxFiles.getFsRoot() + "/" + SandboxImpl.getUserName(), "policy.cfg", SerializeUtil.serialize(instance).getBytes());
            
        } catch (Exception ex) {
            ex.printStackTrace();
            SandboxError.setLastErrorMsg("Exception: " + ex.getMessage());
            SandboxError.setLastErrorCode(SandboxError.EXCEPTION);
            return SandboxError.EXCEPTION;
        }
        
        // After a successful write the policies are re-applied in the background. The returned 0
        // does not wait for that check.
        return checkPolicyAsync();
    }

    private double[] realTimePosition = null;

    /**
     * 功能描述: 设置当前实时位置
     * @param latitude 纬度
     * @param longitude 经度
     */
    @Override
    public int setRealTimePosition(double latitude, double longitude) {
        SandboxError.clearLastError();
        if (realTimePosition == null) {
            realTimePosition = new double[2];
        }
        realTimePosition[0] = latitude;
        realTimePosition[1] = longitude;
        // Any reported position clears the no-location flag, so LocationDimension uses these
        // coordinates from now on.
        noLocation = false;
        return 0;
    }

    /**
     * 功能描述: 设置无位置标识
     */
    @Override
    public int setNoPosition() {
        SandboxError.clearLastError();
        
        // Only the flag changes; the last coordinates are kept. LocationDimension ignores them
        // only when its fallback was configured.
        noLocation = true;
        return 0;
    }

    /**
     * 功能描述: 设置沙箱同步的日期时间
     * @param milliSec 同步的日期时间毫秒数
     * @return true
     */
    @Override
    public boolean setSyncDatetime(long milliSec) {
        SandboxError.clearLastError();
        
        Calendar cal = Calendar.getInstance();
        long datetimeNow = cal.getTimeInMillis();
        // For example, if milliSec is 1000000 and the device reads 400000, the offset is 600000,
        // and every later getSyncDatetime and time-fence check is shifted by that amount.
        offsetMillis = milliSec - datetimeNow;
        
        checkPolicyAsync();
        
        return true;
    }

    @Override
    public int updatePolicy(SandboxPolicy policy) {
        SandboxError.clearLastError();
        if (policy == null || policy.getId() == null || policy.getTargetList() == null || policy.getActionList() == null) {
            SandboxError.parameterError("Policy is not complete.");
            return SandboxError.PARAM_ERROR;
        }
        if (policyList == null || policyList.size() <= 0) {
            SandboxError.setLastErrorCode(SandboxError.NOT_FOUND);
            return SandboxError.NOT_FOUND;
        }
        for (int i = 0; i < policyList.size(); i++) {
            if (policyList.get(i).getId().equals(policy.getId())) {
                // Replaces the policy in place, so it keeps its position in the list. The first
                // matching id wins.
                policyList.set(i, policy);
                return 0;
            }
        }
        SandboxError.setLastErrorCode(SandboxError.NOT_FOUND);
        return SandboxError.NOT_FOUND;
    }

}
