package com.garrorel.sandbox.util;

/**
 * 联网方式
 */
public enum NetworkStat {
	/** 未联网 */
	NET_NONE,
	/** Wi-Fi */
	NET_WIFI,
	/** 移动网络 */
	NET_MOBILE,
	/** 其它/未知 */
	NET_UNKNOWN
}
