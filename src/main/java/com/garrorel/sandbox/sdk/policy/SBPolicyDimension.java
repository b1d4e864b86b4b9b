package com.garrorel.sandbox.sdk.policy;

/**
 * 应用策略的维度（时间、地理区域、网络）。
 *
 * @see SBPDimensionTime
 * @see SBPDimensionLocation
 * @see SBPDimensionNetwork
 */
public interface SBPolicyDimension {
	/**
	 * @return 维度类型：1 时间，2 地理区域，3 网络
	 */
	int getType();

	/**
	 * 判断设备当前状态是否符合该维度。
	 *
	 * @return 1 匹配，0 不匹配，-1 运行时异常
	 */
	int match();
}
