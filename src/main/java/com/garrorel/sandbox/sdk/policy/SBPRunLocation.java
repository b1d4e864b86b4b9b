package com.garrorel.sandbox.sdk.policy;

import com.garrorel.sandboxImpl.app.policy.LocationRule;

import java.io.Serializable;

/**
 * 根据经纬度和范围来确认一个位置，作为应用策略中地理维度的参考点。
 * 
 * @see SBPDimensionLocation
 */
public abstract class SBPRunLocation implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The constructor is protected; instances come from newInstance.
	 */
	protected SBPRunLocation() {
	}

	/**
	 * 根据位置信息创建应用策略可用位置
	 * @param latitude 纬度
	 * @param longitude 经度
	 * @param distance 范围
	 * @return 新的位置
	 */
	public static SBPRunLocation newInstance(double latitude, double longitude,
			int distance) {
		// Arguments go latitude first, then longitude, then an integer distance.
		return new LocationRule(latitude, longitude, distance);
	}

	/**
	 * @return 范围
	 */
	public abstract int getDistance();

	/**
	 * @return 纬度
	 */
	public abstract double getLatitude();

	/**
	 * @return 经度
	 */
	public abstract double getLongitude();

	
}
