package com.galnovex.sns.im.util.headset;

/**
 * 耳机连接状态监听
 */
public interface IHeadsetListener {

    void connect();

    void disconnect();
}
