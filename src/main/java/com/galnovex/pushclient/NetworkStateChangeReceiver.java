/*
 * Listens for connectivity broadcasts through one static receiver instance and passes each change
 * to registered INetworkChangeHandler objects. onReceive records availability and, when a network
 * is up, its type in static volatile fields. notifyHandlers then starts one thread per non-null
 * handler. Each thread reads the fields when it runs, so it sees the latest state rather than the
 * state at broadcast time.
 */
package com.galnovex.pushclient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.galnovex.protocol.Constants;
import com.galnovex.upush.utils.YMNetworkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络状态监听类，网络状态改变时在新线程中通知已注册的处理器.
 */

public class NetworkStateChangeReceiver extends BroadcastReceiver {
	protected static final String sNetworkChangeAction = "android.net.conn.CONNECTIVITY_CHANGE";
	private static final String TAG = NetworkStateChangeReceiver.class.getName();
	/**
	 * Updated only while a network is available, so it keeps its last value after the network goes
	 * down.
	 */
	private static volatile YMNetworkUtil.NetType NET_TYPE = YMNetworkUtil.NetType.NONE;
	private static volatile Boolean NETWORK_AVAILABLE = false;

	private static List<INetworkChangeHandler> handlerList = new ArrayList<INetworkChangeHandler>();
	private static BroadcastReceiver instance = new NetworkStateChangeReceiver();

	private NetworkStateChangeReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String receivedAction = intent.getAction();
		// 当且仅当网络状态改变
		if (receivedAction != null
				&& receivedAction.equals(sNetworkChangeAction)) {
			if (Constants.isLog()) {
				Log.i(TAG, "net change action received");
			}
			if (!YMNetworkUtil.isNetworkAvailable(context)) {
				// 没有网络连接
				if (Constants.isLog()) {
					Log.i(TAG, "network is not avaliable");
				}
				NETWORK_AVAILABLE = false;
			} else {
				// 网络类型发生改变
				NET_TYPE = YMNetworkUtil.getAPNType(context);
				if (Constants.isLog()) {
					Log.i(TAG, "network type is:" + NET_TYPE.name());
				}
				NETWORK_AVAILABLE = true;
			}
			notifyHandlers();
		}
	}

	/**
	 * 网络是否是连接状态.
	 */
	private Boolean isNetworkAvaliable() {
		return NETWORK_AVAILABLE;
	}

	/**
	 * 通知所有处理器网络状态发生改变.
	 */
	private void notifyHandlers() {
		if (handlerList.size() <= 0) {
			if (Constants.isLog()) {
				Log.i(TAG, "no network change handler to call");
			}
		} else {
			// One thread per handler keeps a slow handler from blocking the broadcast callback or
			// the other handlers.
			for (final INetworkChangeHandler handler : handlerList) {
				if (handler != null) {
					// 在新线程中通知处理器
					new Thread() {
						@Override
						public void run() {
							if (isNetworkAvaliable()) {
								handler.onNetworkChanged(NET_TYPE);
							} else {
								handler.onNetworkClosed();
							}
						}
					}.start();

				}
			}
		}

	}

	// 注册
	public static void registerNetworkStateReceiver(Context context) {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(sNetworkChangeAction);
		// Registration and unregistration both use the application context, so the two calls pair
		// up whichever context is passed.
		context.getApplicationContext().registerReceiver(instance,
				intentFilter);

	}

	// 反注册
	public static void unRegisterNetworkStateReceiver(Context context) {
		if (instance != null) {// 需要做一下非空判断
			// Android throws when the receiver is not registered; the exception is logged and
			// ignored, so repeated release calls are harmless.
			try {
				context.getApplicationContext().unregisterReceiver(instance);
			} catch (Exception e) {
				if (Constants.isLog()) {
					Log.e(TAG, e.toString());
				}
			}
		}
	}

	/**
	 * 注册网络变化处理器.
	 */
	public static void registerHandler(INetworkChangeHandler handler) {
		// contains uses equals, so a handler already in the list is not added twice and is
		// notified once per change.
		if (!handlerList.contains(handler)) {
			handlerList.add(handler);
		}
	}

	/**
	 * 注销网络变化处理器.
	 */
	public static void unregisterHandler(INetworkChangeHandler handler) {
		if (handlerList.contains(handler)) {
			handlerList.remove(handler);
		}

	}

}
