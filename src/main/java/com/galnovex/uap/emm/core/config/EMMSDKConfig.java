package com.galnovex.uap.emm.core.config;

import android.content.Context;
import android.util.Log;

import com.galnovex.uap.emm.util.UMDevice;

import drarimex.galnovex.com.commonlib.baseui.base.BaseApp_lib;

/**
 * EMM SDK 全局配置：服务器地址、调试开关、当前设备和用户
 */
public class EMMSDKConfig {
	/** emm服务器地址，如 http://203.0.113.53:8030 */
	public static String emmUrl = "";
	/** 是否输出调试日志 */
	public static boolean isDebug = false;

	/** 配置文件，与 PhoneInfoEx / EnterpriseMobileManager 共用 */
	private static final String SP_NAME = "UAPHomeConfigure";

	/**
	 * 本设备在 EMM 中的设备号
	 */
	public static String getDeviceId(Context ctx) {
		return UMDevice.getDevicesId(ctx);
	}

	/**
	 * 当前在 EMM 注册的用户编码（注册时保存在 UAPHomeConfigure.emmusercode），未注册时为 ""
	 */
	public static String getUserId() {
		Context ctx = BaseApp_lib.getBaseApp();
		if (ctx == null) {
			return "";
		}
		return ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString("emmusercode", "");
	}

	public static void showLog(String tag, String msg) {
		if (isDebug) {
			Log.i(tag, msg);
		}
	}
}
