package com.galnovex.protocol;

/**
 * 在推送客户端登记的应用：包名和推送服务端分配的应用号（心跳包里上报 app_id 列表）
 */
public class AppInfo {
	private final int app_id;
	private final String packagename;

	public AppInfo(int app_id, String packagename) {
		this.app_id = app_id;
		this.packagename = packagename;
	}

	public int getApp_id() {
		return app_id;
	}

	public String getPackagename() {
		return packagename;
	}
}
