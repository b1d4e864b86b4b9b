package com.garrorel.sandbox.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.garrorel.sandboxImpl.app.SandboxImpl;

/**
 * 类名称：NetworkUtil
 * 功能：当前网络状态、Wi-Fi SSID 与 Wi-Fi(接入点) Mac 地址
 */
public class NetworkUtil {

	private static Context contextOf(Context context) {
		return context != null ? context : SandboxImpl.getAppContext();
	}

	/**
	 * @param context 为 null 时使用沙箱初始化时的 Context
	 */
	public static NetworkStat getNetworkState(Context context) {
		Context ctx = contextOf(context);
		if (ctx == null) {
			return NetworkStat.NET_UNKNOWN;
		}
		try {
			ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
			if (info == null || !info.isConnected()) {
				return NetworkStat.NET_NONE;
			}
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				return NetworkStat.NET_WIFI;
			}
			if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
				return NetworkStat.NET_MOBILE;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return NetworkStat.NET_UNKNOWN;
	}

	private static WifiInfo wifiInfo() {
		Context ctx = contextOf(null);
		if (ctx == null) {
			return null;
		}
		try {
			WifiManager wm = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			return wm == null ? null : wm.getConnectionInfo();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * @return 当前 Wi-Fi 的 SSID（去掉引号），读不到时返回 null
	 */
	public static String getWifiSSID() {
		WifiInfo info = wifiInfo();
		String ssid = info == null ? null : info.getSSID();
		if (ssid == null || ssid.equals(WifiManager.UNKNOWN_SSID) || ssid.equals("")) {
			return null;
		}
		if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
			ssid = ssid.substring(1, ssid.length() - 1);
		}
		return ssid;
	}

	/**
	 * @return 当前 Wi-Fi 接入点的 Mac 地址（BSSID，小写），读不到时返回 null
	 */
	public static String getWifiMacAddress() {
		WifiInfo info = wifiInfo();
		String bssid = info == null ? null : info.getBSSID();
		if (bssid == null || bssid.equals("02:00:00:00:00:00")) {
			return null;
		}
		return bssid.toLowerCase();
	}
}
