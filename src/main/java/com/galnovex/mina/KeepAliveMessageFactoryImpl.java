/*
 * Apache MINA keep-alive factory for the push connection. It treats HeartMessage objects as
 * heartbeat requests and ResponseHeartMessage objects as heartbeat replies. When MINA needs to
 * send a heartbeat, getRequest builds a HeartMessage carrying the device id and the app id of
 * every entry in NotificationPushService.packageInfoMap. getResponse returns null, so MINA sends
 * no reply to a heartbeat request received from the server.
 */
package com.galnovex.mina;

import android.util.Log;

import com.galnovex.protocol.AppInfo;
import com.galnovex.protocol.Constants;
import com.galnovex.protocol.HeartMessage;
import com.galnovex.protocol.LogUtil;
import com.galnovex.protocol.ResponseHeartMessage;
import com.galnovex.pushclient.NotificationPushService;

import java.util.ArrayList;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.keepalive.KeepAliveMessageFactory;

/**
 * <p/>
 * 心跳数据包装配类
 * </p>
 */
public class KeepAliveMessageFactoryImpl implements KeepAliveMessageFactory {
    private static final String TAG = LogUtil.makeLogTAG(KeepAliveMessageFactoryImpl.class);

    /**
     * 是否发送心跳包
     */
    public boolean isRequest(IoSession ioSession, Object o) {
        // Any received HeartMessage counts as a keep-alive request, which MINA then passes to
        // getResponse.
        return o instanceof HeartMessage;
    }

    /**
     * 是否收取到响应的心跳包
     */
    public boolean isResponse(IoSession ioSession, Object o) {
        return o instanceof ResponseHeartMessage;
    }

    /**
     * 获取发送给服务端的心跳包
     */
    public Object getRequest(IoSession ioSession) {
        if (Constants.isLog()) {
            Log.i(TAG, "心跳包构造");
        }
        // A fresh list is built on every call. If the map is empty, the heartbeat still goes out
        // with an empty app list.
        ArrayList<Integer> appList = new ArrayList<Integer>();

        //设置用于标识设备的device_id
        HeartMessage heartMessage = new HeartMessage();

        heartMessage.setDevice_id(Constants.getDevice_id());
        if (!NotificationPushService.packageInfoMap.isEmpty()) {
            // App ids are added in the map's iteration order, one per registered package entry.
            for (AppInfo appInfo : NotificationPushService.packageInfoMap.values()) {
                appList.add(appInfo.getApp_id());
                if (Constants.isLog()) {
                    Log.i(TAG, "发送连接心跳包信息：app_id=" + appInfo.getApp_id());
                }
            }
        }
        heartMessage.setAppList(appList);

        return heartMessage;
    }

    /**
     * 接收服务端发来的心跳包，客户端不管
     */
    public Object getResponse(IoSession ioSession, Object o) {
        if (Constants.isLog()) {
            Log.i(TAG, "response object" + o.toString());
        }
        // Returning null tells MINA's keep-alive filter not to write any reply message for this
        // request.
        return null;
    }

}
