package com.galnovex.uap.emm.core.strategygroup;

import android.content.Context;

import com.galnovex.uap.emm.core.PollingManager;

/**
 * 策略轮询：定时启动调用方的服务，由该服务从 strateUrl 拉取下发的策略
 */
public class StrateServiceManager {
	/** 策略轮询间隔（秒） */
	public static int SLEEP = 60;
	/** 策略下发地址：{emm}/mobem/push/strategy */
	public static String strateUrl;

	public static void startStrateService(Context ctx, String url, Class<?> cls, String action) {
		strateUrl = url + "/mobem/push/strategy";
		PollingManager.startPollingService(ctx, SLEEP, cls, action);
	}

	public static void stopStrateService(Context ctx, Class<?> cls, String action) {
		PollingManager.stopPollingService(ctx, cls, action);
	}
}
