package com.garrorel.sandbox.sdk.policy;

import com.garrorel.sandboxImpl.app.policy.TimeDimension;

import java.io.Serializable;
import java.util.List;

/**
 * 应用策略的时间维度。
 * 
 * @see #newInstance() 维度的创建
 */
public abstract  class SBPDimensionTime implements SBPolicyDimension,
		Serializable {

	/**
	 * The serialVersionUID is fixed, so serialized time dimensions stay readable only while it
	 * stays unchanged.
	 */
	private static final long serialVersionUID = 1L;

	protected SBPDimensionTime() {
	}

	/**
	 * 维度的创建。
	 * 
	 * @return 新的时间维度
	 */
	public static SBPDimensionTime newInstance() {
		// Returns the TimeDimension implementation.
		return new TimeDimension();
	}

	/**
	 * 添加一个时间范围。
	 * 
	 * @param timeFencing
	 *            要添加的时间范围
	 * @return 添加的状态
	 */
	public abstract int addTimeFencing(SBPRunTime timeFencing);

	/**
	 * @return 当前允许的时间范围。
	 */
	public abstract List<SBPRunTime> getTimeFencingList();
}
