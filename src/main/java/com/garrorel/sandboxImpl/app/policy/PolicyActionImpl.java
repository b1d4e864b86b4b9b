package com.garrorel.sandboxImpl.app.policy;

import com.garrorel.sandbox.sdk.SandboxError;
import com.garrorel.sandbox.sdk.policy.SBPolicyAction;
import com.garrorel.sandbox.sdk.policy.SBPolicyActionType;
import com.garrorel.sandbox.sdk.policy.SBPolicyActionValue;
import com.garrorel.sandboxImpl.app2.AppImpl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 策略动作：策略匹配时对目标应用执行 value，不匹配时执行相反的值。
 */
public class PolicyActionImpl extends SBPolicyAction implements Serializable {
    private static final long serialVersionUID = 1L;

    private SBPolicyActionType type;
    private SBPolicyActionValue value;
    private List<String> shareFileTypes = null;

    public PolicyActionImpl(SBPolicyActionType type, SBPolicyActionValue value) {
        this.type = type;
        this.value = value;
    }

    private void apply(AppImpl app, boolean allow) {
        if (type == SBPolicyActionType.RUN) {
            app.setPolicyEnable(allow);
        } else if (type == SBPolicyActionType.SHARE_FILE) {
            app.setShareFile(allow);
        }
    }

    protected void applyOnMatch(AppImpl app) {
        apply(app, value == SBPolicyActionValue.ALLOW);
    }

    protected void applyOnMismatch(AppImpl app) {
        apply(app, value != SBPolicyActionValue.ALLOW);
    }

    /**
     * 记录运行动作的判定原因（维度类型：0 无维度，1 时间，2 位置，3 网络）
     */
    protected void setMatchReason(AppImpl app, int dimensionType) {
        if (type == SBPolicyActionType.RUN) {
            app.setMatchReason(dimensionType);
        }
    }

    @Override
    public int setShareFileTypeList(List<String> fileTypes) {
        SandboxError.clearLastError();
        shareFileTypes = (fileTypes == null) ? null : new ArrayList<String>(fileTypes);
        return 0;
    }

    @Override
    public String toString() {
        String s = type + ": " + value;
        if (shareFileTypes != null) {
            s += " " + shareFileTypes;
        }
        return s;
    }
}
