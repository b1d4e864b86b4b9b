package com.galnovex.uap.emm.lockapk;

import android.graphics.drawable.Drawable;

/**
 * 已安装应用信息（设备上报的应用清单用）
 */
public class AppInfo {
	private String packname;
	private String appname;
	private Drawable icon;
	private String version;
	private String app_size;
	private String author = "";
	private boolean systemApp;

	public String getPackname() {
		return packname;
	}

	public void setPackname(String packname) {
		this.packname = packname;
	}

	public String getAppname() {
		return appname;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getApp_size() {
		return app_size;
	}

	public void setApp_size(String app_size) {
		this.app_size = app_size;
	}

	/** 开发者，系统未提供时为 "" */
	public String getAuthor() {
		return author;
	}

	public void setSystemApp(boolean systemApp) {
		this.systemApp = systemApp;
	}
}
