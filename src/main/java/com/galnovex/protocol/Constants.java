package com.galnovex.protocol;

/**
 * 推送客户端全局设置：日志开关、设备号
 */
public class Constants {
	private static volatile boolean log = false;
	private static volatile String device_id = "";

	public static boolean isLog() {
		return log;
	}

	public static void setLog(boolean isLog) {
		log = isLog;
	}

	public static String getDevice_id() {
		return device_id;
	}

	public static void setDevice_id(String deviceId) {
		device_id = deviceId == null ? "" : deviceId;
	}
}
