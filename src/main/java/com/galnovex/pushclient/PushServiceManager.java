package com.galnovex.pushclient;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.galnovex.protocol.Constants;
import com.galnovex.protocol.LogUtil;

import org.json.JSONObject;

import cn.com.velrator.meap.gkhmob.manager.MsgManager;

/**
 * 推送客户端入口：设置推送服务器地址、设备号，启动 NotificationPushService，并分发收到的推送消息.
 * 地址和设备号保存在 SharedPreferences "upush_client"，服务被系统重启后仍可重连.
 * <p>
 * 收到消息时：设置了 MsgManager 则交给它保存并通知；否则设置了通知页面则直接弹出通知；
 * 都没有时发出 MsgManager.ACTION_PUSH_MESSAGE 广播（由 PushServiceListenService 接收）.
 */
public class PushServiceManager {
	private static final String TAG = LogUtil.makeLogTAG(PushServiceManager.class);
	private static final String SP_NAME = "upush_client";
	private static final String CHANNEL_ID = "upush_client";

	private static volatile String host;
	private static volatile int port;
	private static Context appContext;
	private static MsgManager informationManager;
	private static Class<?> notificationActivity;

	public static void setDebugMode(boolean debug) {
		Constants.setLog(debug);
	}

	public static void setAddress(String ip, int p) {
		host = ip;
		port = p;
		save();
	}

	public static void setDeviceId(String deviceId) {
		Constants.setDevice_id(deviceId);
		save();
	}

	public static void setInformationManager(MsgManager manager) {
		informationManager = manager;
	}

	public static void setNotificationActivity(Class<?> cls) {
		notificationActivity = cls;
	}

	/**
	 * 启动推送服务（已启动时只唤醒重连）
	 */
	public static void init(Context context) {
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		loadConfig(appContext);
		save();
		try {
			appContext.startService(new Intent(appContext, NotificationPushService.class));
		} catch (RuntimeException e) {
			// 后台启动服务受限（Android 8+）
			Log.e(TAG, "start push service failed: " + e);
		}
	}

	public static String getHost() {
		return host;
	}

	public static int getPort() {
		return port;
	}

	/**
	 * 补全内存中没有的地址和设备号（进程重启后）
	 */
	static synchronized void loadConfig(Context context) {
		if (appContext == null) {
			appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		}
		SharedPreferences sp = appContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		if (TextUtils.isEmpty(host)) {
			host = sp.getString("host", "");
			port = sp.getInt("port", 0);
		}
		if (TextUtils.isEmpty(Constants.getDevice_id())) {
			Constants.setDevice_id(sp.getString("device_id", ""));
		}
		if (TextUtils.isEmpty(SetNotification.contentTitle)) {
			SetNotification.contentTitle = sp.getString("content_title", "");
		}
	}

	private static synchronized void save() {
		if (appContext == null) {
			return;
		}
		appContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
				.putString("host", host == null ? "" : host)
				.putInt("port", port)
				.putString("device_id", Constants.getDevice_id())
				.putString("content_title", SetNotification.contentTitle == null ? "" : SetNotification.contentTitle)
				.apply();
	}

	/**
	 * 分发一条推送消息 {"type":"message","title":..,"content":..}
	 */
	public static void onMessage(Context context, JSONObject message) {
		String content = message.optString("content", message.optString("text"));
		String title = message.optString("title");
		if (TextUtils.isEmpty(title)) {
			title = SetNotification.contentTitle;
		}
		if (Constants.isLog()) {
			Log.i(TAG, "push message: " + title + " / " + content);
		}
		MsgManager manager = informationManager;
		if (manager != null) {
			manager.onMessage(title, content);
		} else if (notificationActivity != null) {
			showNotification(context, title, content);
		} else {
			Intent intent = new Intent(MsgManager.ACTION_PUSH_MESSAGE);
			intent.setPackage(context.getPackageName());
			intent.putExtra("title", title);
			intent.putExtra("content", content);
			context.sendBroadcast(intent);
		}
	}

	private static void showNotification(Context context, String title, String content) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (nm == null) {
			return;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "推送", NotificationManager.IMPORTANCE_DEFAULT));
		}
		Intent intent = new Intent(context, notificationActivity);
		intent.putExtra("title", title);
		intent.putExtra("content", content);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		int id = (int) (System.currentTimeMillis() & 0x0fffffff);
		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			flags |= PendingIntent.FLAG_IMMUTABLE;
		}
		int icon = context.getApplicationInfo().icon;
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
				.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
				.setContentTitle(title)
				.setContentText(content)
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, id, intent, flags));
		nm.notify(id, builder.build());
	}

	/**
	 * 通知设置
	 */
	public static class SetNotification {
		static volatile String contentTitle;

		/**
		 * 推送消息没有标题时通知使用的标题
		 */
		public static void setContentTitle(String title) {
			contentTitle = title;
			save();
		}
	}
}
