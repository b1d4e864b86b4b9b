package com.galnovex.pushclient;

import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.util.Log;

import com.galnovex.mina.MinaClient;
import com.galnovex.protocol.AppInfo;
import com.galnovex.protocol.Constants;
import com.galnovex.protocol.LogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 推送长连接服务：持有 MinaClient，在后台线程中连接推送服务器，由 HeartbeatManager 调整心跳和重连.
 * 本应用以包名登记在 packageInfoMap 中，应用号取 manifest 的 meta-data "UPUSH_APP_ID"（未配置为 0）.
 */
public class NotificationPushService extends Service {
	private static final String TAG = LogUtil.makeLogTAG(NotificationPushService.class);
	public static final String META_APP_ID = "UPUSH_APP_ID";

	/** 登记推送的应用，包名 → 应用信息（心跳线程会读取） */
	public static final Map<String, AppInfo> packageInfoMap = new ConcurrentHashMap<String, AppInfo>();

	private MinaClient minaClient;
	private HeartbeatManager heartbeatManager;
	private ExecutorService exec;

	@Override
	public void onCreate() {
		super.onCreate();
		PushServiceManager.loadConfig(this);
		packageInfoMap.put(getPackageName(), new AppInfo(readAppId()));
		minaClient = new MinaClient(this);
		heartbeatManager = HeartbeatManager.getInstance(this);
		if (heartbeatManager != null) {
			heartbeatManager.init();
		}
		exec = Executors.newSingleThreadExecutor();
		exec.execute(minaClient);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 地址或设备号可能刚更新，唤醒等待中的重连
		if (MinaClient.confu == null) {
			exec.execute(minaClient);
		}
		return START_STICKY;
	}

	public MinaClient getMinaClient() {
		return minaClient;
	}

	private int readAppId() {
		try {
			ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				return info.metaData.getInt(META_APP_ID, 0);
			}
		} catch (PackageManager.NameNotFoundException e) {
			if (Constants.isLog()) {
				Log.e(TAG, e.toString());
			}
		}
		return 0;
	}

	@Override
	public void onDestroy() {
		if (heartbeatManager != null) {
			heartbeatManager.release();
		}
		minaClient.stop();
		exec.shutdown();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
