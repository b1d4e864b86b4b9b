package com.garrorel.sandbox.sdk.policy;

/**
 * 策略动作类型
 */
public enum SBPolicyActionType {
	/** 应用运行 */
	RUN,
	/** 文件共享 */
	SHARE_FILE
}
