package com.galnovex.protocol;

/**
 * 服务端对心跳包的应答，线上格式：{"type":"heart_response"}
 */
public class ResponseHeartMessage {
	public static final String TYPE = "heart_response";
}
