package com.galnovex.protocol;

/**
 * 在推送客户端登记的应用：推送服务端分配的应用号（心跳包里上报 app_id 列表）
 */
public class AppInfo {
	private final int app_id;

	public AppInfo(int app_id) {
		this.app_id = app_id;
	}

	public int getApp_id() {
		return app_id;
	}
}
