package com.galnovex.pushclient;

import com.galnovex.upush.utils.YMNetworkUtil;

/**
 * 网络状态变化处理器，由 NetworkStateChangeReceiver 在新线程中回调.
 */
public interface INetworkChangeHandler {
	/**
	 * 网络可用且类型可能已改变.
	 */
	void onNetworkChanged(YMNetworkUtil.NetType netType);

	/**
	 * 所有网络都不可用.
	 */
	void onNetworkClosed();
}
