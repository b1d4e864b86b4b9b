package com.garrorel.sandbox.sdk.policy;

import com.garrorel.sandbox.util.NetworkStat;
import com.garrorel.sandboxImpl.app.policy.NetworkDimension;

import java.io.Serializable;
import java.util.List;

/**
 * 应用策略的网络维度。
 * 
 * <br>
 * 请确保通过 {@link #newInstance()} 来创建 SBPDimensionNetwork
 * 
 * @see #newInstance()
 */
public abstract class SBPDimensionNetwork implements SBPolicyDimension,
		Serializable {

	/**
	 * The serialVersionUID is fixed; changing it makes older serialized network dimensions fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;

	protected SBPDimensionNetwork() {
	}

	/**
	 * 维度的创建。
	 * 
	 * @return 新的网络维度
	 */
	public static SBPDimensionNetwork newInstance() {
		// Returns the NetworkDimension implementation, which the class comment requires callers to
		// obtain here.
		return new NetworkDimension();
	}

	/**
	 * 设置联网方式
	 * 
	 * @param type
	 *            联网方式
	 * @return 状态码
	 */
	public abstract int setNetworkType(NetworkStat type);

	/**
	 * 添加一个Wi-Fi的SSID。
	 * 
	 * @param ssid
	 *            WiFi的ssid的字符串
	 * @return 状态码
	 */
	public abstract int addWifiSSID(String ssid);

	/**
	 * 添加一个Wi-Fi的SSID列表。
	 * 
	 * @param ssidList
	 *            WiFi的ssid的字符串列表
	 * @return 状态码
	 */
	public abstract int addAllWifiSSID(List<String> ssidList);

	/**
	 * 添加一个Wi-Fi的Mac地址列表。
	 * 
	 * @param macList
	 *            WiFi的Mac地址的字符串列表
	 * @return 状态码
	 */
	public abstract int addAllWifiMac(List<String> macList);

	/**
	 * 添加一个Wi-Fi的Mac地址。
	 * 
	 * @param mac
	 *            WiFi的Mac地址的字符串
	 * @return 状态码
	 */
	public abstract int addWifiMac(String mac);

	/**
	 * Redeclared abstract so each implementation must supply its own text instead of Object's
	 * default.
	 */
	@Override
	public abstract String toString();
}
