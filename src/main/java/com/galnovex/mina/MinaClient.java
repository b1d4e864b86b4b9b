package com.galnovex.mina;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galnovex.protocol.Constants;
import com.galnovex.protocol.LogUtil;
import com.galnovex.protocol.ResponseHeartMessage;
import com.galnovex.pushclient.HeartbeatManager;
import com.galnovex.pushclient.PushServiceManager;
import com.galnovex.upush.utils.YMNetworkUtil;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.mina.core.filterchain.IoFilterAdapter;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.keepalive.KeepAliveFilter;
import org.apache.mina.filter.keepalive.KeepAliveRequestTimeoutHandler;
import org.apache.mina.transport.socket.nio.NioSocketConnector;
import org.json.JSONObject;

/**
 * <p/>
 * mina 长连接客户端：连接 PushServiceManager 设置的推送服务器，用 KeepAliveFilter 维持心跳，
 * 断线后按递增间隔（3 秒起，最长 5 分钟）自动重连；收到的推送消息交给 PushServiceManager 分发。
 * run() 同一时间只有一个在执行，重复调用只会立即唤醒等待中的重连。
 * </p>
 */
public class MinaClient implements Runnable {
    private static final String TAG = LogUtil.makeLogTAG(MinaClient.class);
    private static final String HEARTBEATFILTER = "heartBeatFilter";// 与 HeartbeatManager 中的名字一致
    private static final long CONNECT_TIMEOUT = 15000;
    private static final int HEARTBEAT_TIMEOUT = 15;// 心跳应答超时（秒）
    private static final long MIN_RETRY = 3000;
    private static final long MAX_RETRY = 5 * 60 * 1000;

    /** 当前连接（连接中或已连接），未连接时为 null */
    public static volatile ConnectFuture confu;
    /** 心跳间隔（秒），由 HeartbeatManager 调整 */
    public static volatile int HEARTBEATRATE = HeartbeatManager.DEFAULT_PING_INTERVAL;
    /** 心跳结果监听 */
    public static volatile HeartbeatManager.PingResultListener sPingResultListener;

    private final Context context;
    private final KeepAliveFilter heartBeatFilter;
    private final NioSocketConnector connector;
    private final AtomicBoolean running = new AtomicBoolean(false);
    private final Object waitLock = new Object();
    private volatile boolean stopped = false;

    public MinaClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        connector = new NioSocketConnector();
        connector.setConnectTimeoutMillis(CONNECT_TIMEOUT);
        connector.getFilterChain().addLast("codec", new ProtocolCodecFilter(new PushCodecFactory()));
        // 心跳应答在 KeepAliveFilter 中被消化，这里先行记录 ping 成功
        connector.getFilterChain().addLast("pingResult", new IoFilterAdapter() {
            @Override
            public void messageReceived(NextFilter nextFilter, IoSession session, Object message) throws Exception {
                HeartbeatManager.PingResultListener listener = sPingResultListener;
                if (message instanceof ResponseHeartMessage && listener != null) {
                    listener.pingSuccess();
                }
                nextFilter.messageReceived(session, message);
            }
        });
        heartBeatFilter = new KeepAliveFilter(new KeepAliveMessageFactoryImpl(), IdleStatus.READER_IDLE,
                new KeepAliveRequestTimeoutHandler() {
                    @Override
                    public void keepAliveRequestTimedOut(KeepAliveFilter filter, IoSession session) {
                        // 不直接断开，由 HeartbeatManager 决定何时重连
                        HeartbeatManager.PingResultListener listener = sPingResultListener;
                        if (listener != null) {
                            listener.pingFailed();
                        }
                    }
                });
        heartBeatFilter.setRequestTimeout(HEARTBEAT_TIMEOUT);
        updatePingRate();
        connector.getFilterChain().addLast(HEARTBEATFILTER, heartBeatFilter);
        connector.setHandler(new PushHandler());
    }

    /**
     * 按 HEARTBEATRATE 更新心跳间隔（对当前和之后的连接都生效）
     */
    public void updatePingRate() {
        int rate = HEARTBEATRATE > 0 ? HEARTBEATRATE : HeartbeatManager.DEFAULT_PING_INTERVAL;
        heartBeatFilter.setRequestInterval(rate);
    }

    @Override
    public void run() {
        if (!running.compareAndSet(false, true)) {
            wakeUp();
            return;
        }
        long retry = MIN_RETRY;
        try {
            while (!stopped) {
                String host = PushServiceManager.getHost();
                int port = PushServiceManager.getPort();
                if (TextUtils.isEmpty(host) || port <= 0) {
                    log("push server address not set");
                    waitFor(MAX_RETRY);
                    continue;
                }
                if (!YMNetworkUtil.isNetworkAvailable(context)) {
                    log("network not available, waiting");
                    waitFor(MAX_RETRY);
                    continue;
                }
                updatePingRate();
                try {
                    ConnectFuture future = connector.connect(new InetSocketAddress(host, port));
                    confu = future;
                    future.awaitUninterruptibly();
                    if (future.isConnected()) {
                        log("connected to " + host + ":" + port);
                        retry = MIN_RETRY;
                        if (stopped) {
                            future.getSession().closeNow();
                        }
                        future.getSession().getCloseFuture().awaitUninterruptibly();
                        log("connection closed");
                    } else {
                        log("connect failed: " + future.getException());
                    }
                } catch (RuntimeException e) {
                    log("connect failed: " + e);
                } finally {
                    confu = null;
                }
                if (!stopped) {
                    waitFor(retry);
                    retry = Math.min(retry * 2, MAX_RETRY);
                }
            }
        } finally {
            confu = null;
            running.set(false);
            if (stopped) {
                connector.dispose();
            }
        }
    }

    /**
     * 断开连接并停止重连
     */
    public void stop() {
        stopped = true;
        ConnectFuture future = confu;
        if (future != null) {
            future.cancel();
            if (future.isConnected()) {
                future.getSession().closeNow();
            }
        }
        wakeUp();
        if (!running.get()) {
            connector.dispose();
        }
    }

    private void waitFor(long millis) {
        synchronized (waitLock) {
            try {
                waitLock.wait(millis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                stopped = true;
            }
        }
    }

    private void wakeUp() {
        synchronized (waitLock) {
            waitLock.notifyAll();
        }
    }

    private static void log(String msg) {
        if (Constants.isLog()) {
            Log.i(TAG, msg);
        }
    }

    private class PushHandler extends IoHandlerAdapter {
        @Override
        public void sessionOpened(IoSession session) throws Exception {
            // 连接后立即发送一次心跳包，向服务端登记设备号和应用
            session.write(heartBeatFilter.getMessageFactory().getRequest(session));
        }

        @Override
        public void messageReceived(IoSession session, Object message) throws Exception {
            if (message instanceof JSONObject) {
                PushServiceManager.onMessage(context, (JSONObject) message);
            }
        }

        @Override
        public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
            log("session error: " + cause);
            session.closeNow();
        }
    }
}
