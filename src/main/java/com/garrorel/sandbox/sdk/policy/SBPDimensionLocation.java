package com.garrorel.sandbox.sdk.policy;

import com.garrorel.sandboxImpl.app.policy.LocationDimension;

import java.io.Serializable;
import java.util.List;

/**
 * 应用策略的地理区域维度。
 * @see #newInstance() 维度的创建
 */
public abstract class SBPDimensionLocation implements SBPolicyDimension,
		Serializable {
	/**
	 * The serialVersionUID is fixed, so changing it makes earlier serialized dimensions
	 * unreadable.
	 */
	private static final long serialVersionUID = 1L;

	protected SBPDimensionLocation() {
	}

	/**
	 * 维度的创建。
	 * 
	 * @return 新的地理区域维度
	 */
	public static SBPDimensionLocation newInstance() {
		// This is the one factory, and it returns the LocationDimension implementation.
		return new LocationDimension();
	}

	/**
	 * 添加一个地理位置。
	 * 
	 * @param location
	 *            要添加的地理位置
	 * @return 添加的状态
	 */
	public abstract int addRunLocation(SBPRunLocation location);


	/**
	 * @return 是否允许无位置信息时运行
	 */
	public abstract int getAllowNoLocation();


	/**
	 * @return 当前允许的地理范围。
	 */
	public abstract List<SBPRunLocation> getRunLocationList();


	/**
	 * 设置没有位置信息时是否允许运行
	 * 
	 * @param allow 是否允许没有位置信息
	 * @return 设置的状态
	 */
	public abstract int setAllowNoLocation(int allow);
}
