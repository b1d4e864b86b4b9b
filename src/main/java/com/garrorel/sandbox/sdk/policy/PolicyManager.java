package com.garrorel.sandbox.sdk.policy;

import java.util.Calendar;
import java.util.List;

/**
 * 是策略的管理器，其包含应用策略列表。<br>
 * 可使用此 PolicyManager 来获取或者修改策略。
 * <br><br>
 * 该 Manager 有权限控制的范围：
 * <ul>
 * <li>应用策略列表（App Policy List）
 * <li>启动和查看设置。如扫描间隔 {@link #setFenceDetectInterval(int)}。
 * </ul>
 * 修改后需要 {@link #saveConfig()} 来保存。
 *
 * @see SBPDimensionLocation
 * @see SBPDimensionTime
 * @see SBPDimensionNetwork
 * @see SBPolicyAction
 */
public abstract class  PolicyManager {
	/**
	 * The constructor is protected. Changes made through the policy methods are kept only after
	 * saveConfig is called.
	 */
	protected  PolicyManager() {
	}

	/**
	 * 添加应用策略。
	 * 
	 * @param policy 详见 {@link SandboxPolicy}
	 * 
	 * @return 添加结果的状态码
	 */
	public abstract int addPolicy(SandboxPolicy policy);

	/**
	 * 删除所有应用策略。更改后需要 {@link #saveConfig()} 来保存。
	 */
	public abstract int clearPolicy();

	/**
	 * 根据策略id删除应用策略。更改后需要 {@link #saveConfig()} 来保存
	 * 
	 * @param id
	 *            要删除的策略Id
	 * @return 删除结果的状态码
	 */
	public abstract int deletePolicy(String id);

	/**
	 * 获得环境区域扫描时间间隔
	 * 
	 * @return 扫描时间间隔
	 */
	public abstract int getFencingInterval();

	/**
	 * 获取没有位置信息的状态下是否允许应用启动运行。
	 * 
	 * @return 在无位置信息时是否允许应用启动。
	 */
	public abstract boolean getNoLocation();

	/**
	 * 应用策略列表。更改后需要 {@link #saveConfig()} 来保存
	 * 
	 * @return App Policy List.
	 */
	public abstract List<SandboxPolicy> getPolicyList();

	/**
	 * Get real time position.
	 * 
	 * @return double[] { latitude, longitude }
	 */

	public abstract double[] getRealTimePosition();

	/**
	 * 获取沙箱同步时间
	 * 
	 * @return 时间的Calendar对象
	 */
	public abstract Calendar getSyncDatetime();

	/**
	 * 保存当前PolicyManager的内容。
	 * 
	 * @return 保存结果的状态码
	 */
	public abstract int saveConfig();

	/**
	 * 设置环境区域扫描时间间隔
	 * 
	 * @param interval
	 *            扫描时间间隔
	 * @return 是否设置成功
	 */
	public abstract boolean setFenceDetectInterval(int interval);

	/**
	 * 设置无位置信息。
	 * 
	 * @return 状态码
	 */
	public abstract int setNoPosition();
	
	/**
	 * Takes latitude before longitude, the same order getRealTimePosition returns. SandboxError
	 * defines LATITUDE_ERROR (-90 to 90) and LONGITUDE_ERROR (-180 to 180) for these ranges.
	 */
	public abstract int setRealTimePosition(double latitude, double longitude);

	/**
	 * 设置沙箱同步时间
	 * 
	 * @param sec
	 *            时间
	 * @return 是否同步时间成功
	 */
	public abstract boolean setSyncDatetime(long sec);

	/**
	 * 更新应用策略。更改后需要 {@link #saveConfig()} 来保存
	 * 
	 * @param policy
	 *            更新内容
	 * @return 状态码
	 */
	public abstract int updatePolicy(SandboxPolicy policy);
}
