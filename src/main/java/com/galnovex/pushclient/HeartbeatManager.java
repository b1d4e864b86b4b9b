/*
 * Adapts the push connection's heartbeat period to ping results and network changes, as one shared
 * instance bound to a NotificationPushService. init reads the service's MinaClient, registers the
 * network broadcast receiver and a change handler, and installs a static ping listener on
 * MinaClient. Ping successes lengthen and failures shorten pingInterval in steps of 5 seconds
 * within 30–115. Each new value goes through modifyPingInterval to the live keep-alive filter or
 * to the client. Repeated failures and network changes lead to startReconnection.
 */
package com.galnovex.pushclient;

import android.app.Service;
import android.util.Log;

import com.galnovex.mina.MinaClient;
import com.galnovex.protocol.Constants;
import com.galnovex.upush.utils.YMNetworkUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.mina.core.filterchain.IoFilter;
import org.apache.mina.filter.keepalive.KeepAliveFilter;

/**
 * mina心跳管理类.
 * 
 */
public class HeartbeatManager {
	private static final String TAG = "HeartbeatManager";
	public static final int DEFAULT_MIN_PING_INTERVAL = 30;// 最小ping间隔
	public static final int DEFAULT_MAX_PING_INTERVAL = 115;// 默认的最大ping间隔
	private static final String HEARTBEATFILTER = "heartBeatFilter";// 心跳过滤器的名字
	/**
	 * Consecutive-failure count; cleared on any success and whenever a reconnection is triggered.
	 */
	public static volatile int DEFAULT_PING_FAILED_COUNT = 0;// ping连续失败次数
	private static HeartbeatManager instance;
	private NotificationPushService mPushService;
	private MinaClient minaClient;
	public static final int DEFAULT_PING_INTERVAL = 75;// 默认的ping间隔
	public static final int STEP_NETWORK_CHANGE = 15;// 网络改变时修改的递长步骤
	private ExecutorService exec;
	private PushNetworkChangeHandler networkChangeHandler;
	public static final int DEFAULT_MODEFIY_PING_INTERVAL = 5;// 默认的ping修改间隔
	public static volatile int CONTINUOUS_PING_SUCCESS_COUNT = 0;// ping连续成功次数
	/**
	 * Heartbeat period in seconds, read and written by ping callbacks and by network-handler
	 * threads, hence volatile.
	 */
	public volatile int pingInterval = DEFAULT_PING_INTERVAL;

	private HeartbeatManager() {
	}

	/**
	 * 绑定服务创建实例.
	 * 
	 * @param service
	 *            mina-service.
	 */
	private HeartbeatManager(NotificationPushService service) {
		mPushService = service;
	}

	/**
	 * 获取instance.
	 * 
	 * @param service
	 *            服务实例.
	 * @return 单例.
	 */
	public static synchronized HeartbeatManager getInstance(
			NotificationPushService service) {

		if (service == null && Constants.isLog()) {
			Log.i(TAG, "should bind to a service not null");
			return null;
		}

		// An existing instance is rebound only when it already holds a different non-null service.
		if (instance == null) {
			instance = new HeartbeatManager(service);
			
		} else if (instance.getService() != null
				&& instance.getService() != service) {
			instance.setService(service);

		}

		return instance;
	}

	/**
	 * Bind service.
	 * 
	 * @param service
	 *            this service.
	 */
	private void setService(Service service) {
		// Only a NotificationPushService is taken; any other Service leaves the binding unchanged.
		if (service instanceof NotificationPushService) {

			mPushService = (NotificationPushService) service;
		}
	}

	/**
	 * The listener is a static field on MinaClient, so calling init again replaces the earlier
	 * listener.
	 */
	public void init() {
		// 初始化
		minaClient = mPushService.getMinaClient();
		registerNetworkStateReceiver();
		networkChangeHandler = new PushNetworkChangeHandler();
		NetworkStateChangeReceiver.registerHandler(networkChangeHandler);
		MinaClient.sPingResultListener = new PingResultListener() {

			@Override
			public void pingSuccess() {
				// ping成功，重置失败次数
				DEFAULT_PING_FAILED_COUNT = 0;
				if (Constants.isLog()) {
					Log.i(TAG, "ping Success: interval:" + pingInterval);
				}

				// 连续多次ping成功，则增加心跳包周期
				if (CONTINUOUS_PING_SUCCESS_COUNT >= 5) {
					pingInterval += DEFAULT_MODEFIY_PING_INTERVAL;
					// 超过最大值则取最大值
					if (pingInterval > DEFAULT_MAX_PING_INTERVAL) {
						pingInterval = DEFAULT_MAX_PING_INTERVAL;
					}
					CONTINUOUS_PING_SUCCESS_COUNT = 0;// 重置连续ping成功次数

					modifyPingInterval(pingInterval);
				}
				CONTINUOUS_PING_SUCCESS_COUNT++;
			}

			@Override
			public void pingFailed() {
				// 连续多次ping失败则缩短间隔并重连
				if (Constants.isLog()) {
					Log.i(TAG, "ping failed: interval:" + pingInterval);
				}
				CONTINUOUS_PING_SUCCESS_COUNT = 0;
				// Failures one to three only increment the counter; the fourth in a row sees 3,
				// shortens the interval by 5 (e.g. 75 to 70, floor 30) and reconnects.
				if (DEFAULT_PING_FAILED_COUNT >= 3) {
					pingInterval -= DEFAULT_MODEFIY_PING_INTERVAL;
					if (pingInterval < DEFAULT_MIN_PING_INTERVAL) {
						pingInterval = DEFAULT_MIN_PING_INTERVAL;
					}
					DEFAULT_PING_FAILED_COUNT = 0;
					startReconnection();
				} else {
					// With no network (-1) failures are not counted, so no reconnection is forced
					// until a network change sets a real interval again.
					if (pingInterval != -1) {
						DEFAULT_PING_FAILED_COUNT++;
						modifyPingInterval(pingInterval);
					}

				}

			}
		};
	}

	protected NotificationPushService getService() {
		return mPushService;
	}

	private void registerNetworkStateReceiver() {
		NetworkStateChangeReceiver.registerNetworkStateReceiver(mPushService
				.getApplicationContext());

	}

	private void unregisterNetworkStateReceiver() {
		NetworkStateChangeReceiver.unRegisterNetworkStateReceiver(mPushService
				.getApplicationContext());
	}

	/**
	 * 注销网络状态监听.
	 */
	public void release() {
		unregisterNetworkStateReceiver();
	}

	/**
	 * 根据interval修改心跳包周期.
	 * 
	 * @param interval
	 *            秒
	 */
	private void modifyPingInterval(int interval) {
		// 传递全局变量
		MinaClient.HEARTBEATRATE = interval;
		// 已连接时直接修改心跳过滤器的间隔，否则交给minaClient更新
		if (MinaClient.confu != null && MinaClient.confu.isConnected()) {
			// The filter is found by its name; changing its request interval takes effect on the
			// live session without reconnecting.
			IoFilter ioFilter = MinaClient.confu.getSession().getFilterChain()
					.get(HEARTBEATFILTER);
			if (ioFilter instanceof KeepAliveFilter) {
				KeepAliveFilter keepAliveFd = (KeepAliveFilter) ioFilter;
				keepAliveFd.setRequestInterval(interval);
				if (Constants.isLog()) {
					Log.i(TAG,
							"alive instance heartbeat interval modified successfully,interval:"
									+ interval);
				}
			} else {
				if (Constants.isLog()) {
					Log.i(TAG,
							"notice that the ioFilter we got is not an instance of KeepAliveFilter");
				}
			}
		} else {
			// With no connected session the client is asked to update its rate, after
			// HEARTBEATRATE was set above.
			if (minaClient != null) {
				minaClient.updatePingRate();
			} else {
				if (Constants.isLog()) {
					Log.i(TAG, "mina connection is not well done yet");
				}
			}
		}
	}

	/**
	 * 根据网络类型重置基础ping间隔.
	 * 
	 * @param netType
	 *            网络类型
	 */
	private void reSetBasePing(YMNetworkUtil.NetType netType) {
		// wifi网络
		if (YMNetworkUtil.NetType.WIFI.equals(netType)) {
			// Wi-Fi starts at 60 seconds and other types at 90; both lie inside 30–115, so the
			// clamps leave them unchanged.
			pingInterval = 60;
			if (pingInterval < DEFAULT_MIN_PING_INTERVAL) {
				pingInterval = DEFAULT_MIN_PING_INTERVAL;
			}
		} else {
			// 其他网络
			pingInterval = 90;
			if (pingInterval > DEFAULT_MAX_PING_INTERVAL) {
				pingInterval = DEFAULT_MAX_PING_INTERVAL;
			}
		}
		if (Constants.isLog()) {
			Log.i(TAG, "改变interval");
		}
		modifyPingInterval(pingInterval);

	}

	/**
	 * 开始重新连接.
	 */
	private synchronized void startReconnection() {
		// Synchronized because both ping callbacks and handler threads reach it, and both may
		// replace exec.
		MinaClient.HEARTBEATRATE = pingInterval;

		// A connected session is closed at once; a null connection starts the client on a fresh
		// single-thread executor after shutting down the old one; an existing but unconnected one
		// is left alone.
		if (MinaClient.confu != null && MinaClient.confu.isConnected()) {
			MinaClient.confu.getSession().close(true);
		} else if (MinaClient.confu == null) {
			// 启动线程
			if (exec != null) {
				exec.shutdown();
			}
			exec = Executors.newSingleThreadExecutor();
			exec.execute(minaClient);
		}
	}

	/**
	 * ping结果回调.
	 */
	public interface PingResultListener {
		/**
		 * ping成功.
		 */
		void pingSuccess();

		/**
		 * ping失败.
		 */
		void pingFailed();
	}

	private class PushNetworkChangeHandler implements INetworkChangeHandler {
		private static final String TAG = "PushNetWorkChangeHandler";

		@Override
		public void onNetworkChanged(YMNetworkUtil.NetType netType) {
			// The base interval is reset first, so startReconnection copies the new network's rate
			// into HEARTBEATRATE.
			reSetBasePing(netType);
			if (Constants.isLog()) {
				Log.i(TAG, "network changed event informed " + netType);
			}
			startReconnection();
		}

		@Override
		public void onNetworkClosed() {
			if (Constants.isLog()) {
				Log.i(TAG, "all the networks are not avaliable at the moment");
			}
			// Sentinel -1 marks the network as closed, which pingFailed checks before counting
			// failures.
			pingInterval = -1;
		}
	}

}
