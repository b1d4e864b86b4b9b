package com.garrorel.sandbox.sdk.policy;

/**
 * 策略动作值：策略匹配时执行该值，不匹配时执行相反的值。
 */
public enum SBPolicyActionValue {
	/** 允许 */
	ALLOW,
	/** 禁止 */
	FORBID
}
