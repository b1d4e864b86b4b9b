/*
 * Holds one sandbox policy: an id plus lists of dimensions (conditions), actions and target app
 * ids, filled through the add methods and evaluated by applyToTargets. Evaluation asks each
 * dimension to match and, from the results, makes every action apply its mismatch or match side to
 * each target app found through the app manager singleton, recording which dimension type decided.
 * The three lists start null and are created on the first add, so each getter can return null
 * until then. toString flattens the id, dimension details, targets and actions into one
 * comma-separated string.
 */
package com.garrorel.sandboxImpl.app.policy;

import com.garrorel.sandbox.sdk.SandboxError;
import com.garrorel.sandbox.sdk.app.App;
import com.garrorel.sandbox.sdk.policy.SBPDimensionLocation;
import com.garrorel.sandbox.sdk.policy.SBPDimensionNetwork;
import com.garrorel.sandbox.sdk.policy.SBPDimensionTime;
import com.garrorel.sandbox.sdk.policy.SBPRunLocation;
import com.garrorel.sandbox.sdk.policy.SBPRunTime;
import com.garrorel.sandbox.sdk.policy.SBPolicyAction;
import com.garrorel.sandbox.sdk.policy.SBPolicyDimension;
import com.garrorel.sandbox.sdk.policy.SandboxPolicy;
import com.garrorel.sandboxImpl.app2.AppImpl;
import com.garrorel.sandboxImpl.app2.AppManagerImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 类名称：SandboxPolicyImpl
 * 功能：策略接口实现
 */
public class SandboxPolicyImpl extends SandboxPolicy implements Serializable{
    /**
     * Package-private; only setId and getId in this class write or read it.
     */
    String policyId = null;
    private List<SBPolicyDimension> dimensions = null;
    private List<SBPolicyAction> actions = null;
    private List<String> targets = null;

    /**
     * Returns -1 when no action was ever added, 0 when a dimension returned 0, otherwise 1. For
     * example, dimensions returning 1 then 0 apply the mismatch side with the second dimension's
     * type and return 0. Dimensions returning 1, -1, 1 apply nothing but still return 1.
     */
    protected int applyToTargets() {
        if (this.actions == null) {
            return -1;
        }
        int bRet = 1;
        // Type of the last dimension that returned neither -1 nor 0; it stays 0 when there are no
        // dimensions.
        int DimenMatchReason = 0;
        if (this.dimensions != null) {
            for (SBPolicyDimension dimension : this.dimensions) {
                int ret = dimension.match();
                // A -1 does not end the loop, so a later dimension returning 0 still triggers the
                // mismatch side.
                if (ret == -1) {
                    bRet = -1;
                } else if (ret == 0) {
                    // A dimension returning 0 applies its side to every target and ends the evaluation
                    for (SBPolicyAction action : this.actions) {
                        for (String targetId : this.targets) {
                            // Target ids the app manager does not know are skipped. The casts
                            // require PolicyActionImpl actions and AppImpl apps, or a
                            // ClassCastException is thrown.
                            App app = AppManagerImpl.getInstance().getApp(targetId);
                            if (app != null) {
                                ((PolicyActionImpl) action).applyOnMismatch((AppImpl) app);
                                ((PolicyActionImpl) action).setMatchReason((AppImpl) app, dimension.getType());
                            }
                        }
                    }
                    return 0;
                } else {
                    DimenMatchReason = dimension.getType();
                }
            }
        }
        // The match side runs only when no dimension reported -1. A policy with no dimensions
        // therefore always applies its match side.
        if (bRet == 1) {
            for (SBPolicyAction action : this.actions) {
                for (String targetId : this.targets) {
                    App app = AppManagerImpl.getInstance().getApp(targetId);
                    if (app != null) {
                        ((PolicyActionImpl) action).applyOnMatch((AppImpl) app);
                        ((PolicyActionImpl) action).setMatchReason((AppImpl) app, DimenMatchReason);
                    }
                }
            }
        }
        return 1;
    }

    @Override
    public int addAction(SBPolicyAction action) {
        SandboxError.clearLastError();
        // The list is created on first use. Duplicates are kept, and the method always returns 0.
        if (this.actions == null) {
            this.actions = new ArrayList();
        }
        this.actions.add(action);
        return 0;
    }

    @Override
    public int addDimension(SBPolicyDimension dimension) {
        SandboxError.clearLastError();
        if (this.dimensions == null) {
            this.dimensions = new ArrayList();
        }
        this.dimensions.add(dimension);
        return 0;
    }

    @Override
    public int addTarget(String appid) {
        SandboxError.clearLastError();
        if (this.targets == null) {
            this.targets = new ArrayList();
        }
        this.targets.add(appid);
        return 0;
    }

    @Override
    public List<SBPolicyAction> getActionList() {
        SandboxError.clearLastError();
        return this.actions;
    }

    @Override
    public List<SBPolicyDimension> getDimensionList() {
        SandboxError.clearLastError();
        return this.dimensions;
    }

    @Override //com.garrorel.sandbox.sdk.policy.SandboxPolicy
    public String getId() {
        SandboxError.clearLastError();
        return this.policyId;
    }

    @Override
    public List<String> getTargetList() {
        SandboxError.clearLastError();
        return this.targets;
    }

    @Override // com.garrorel.sandbox.sdk.policy.SandboxPolicy
    public void setId(String id) {
        SandboxError.clearLastError();
        this.policyId = id;
    }

    @Override
    public String toString() {
        SandboxError.clearLastError();
        // Concatenating with "" turns an unset id into the text "null" instead of throwing.
        String str = "" + this.policyId;
        if (dimensions != null) {
            for (SBPolicyDimension dimension : dimensions) {
                // The instanceof checks are not exclusive, so a dimension that is of more than one
                // of these types is described once for each.
                if (dimension instanceof SBPDimensionTime) {
                    SBPDimensionTime dt = (SBPDimensionTime) dimension;
                    List<SBPRunTime> runtimes = dt.getTimeFencingList();
                    if (runtimes != null) {
                        for (SBPRunTime runtime : runtimes) {
                            str += ", " + runtime.toString();
                        }
                    }
                }
                if (dimension instanceof SBPDimensionLocation) {
                    SBPDimensionLocation dl = (SBPDimensionLocation) dimension;
                    List<SBPRunLocation> locations = dl.getRunLocationList();
                    if (locations != null) {
                        for (SBPRunLocation runlocation : locations) {
                            // The labels are Chinese for latitude, longitude and distance. The
                            // numbers come from String.valueOf.
                            String desc = "纬度：" + String.valueOf(runlocation.getLatitude());
                            desc += ", 经度：" + String.valueOf(runlocation.getLongitude());
                            desc += ", 距离：" + String.valueOf(runlocation.getDistance());
                            str += ", " + desc;
                        }
                    }
                }
                if (dimension instanceof SBPDimensionNetwork) {
                    SBPDimensionNetwork network = (SBPDimensionNetwork) dimension;
                    str += ", " + network.toString();
                }
            }
        }
        if (targets != null) {
            for (String appid : targets) {
                str += ", " + appid;
            }
        }
        if (actions != null) {
            for (SBPolicyAction action : actions) {
                str += ", " + action.toString();
            }
        }
        return str;
    }
}
