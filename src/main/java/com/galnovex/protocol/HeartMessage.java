package com.galnovex.protocol;

import java.util.ArrayList;

/**
 * 客户端心跳包：设备号和本设备登记推送的应用号列表。
 * 线上格式（一行 JSON）：{"type":"heart","device_id":"..","app_list":[1,2]}
 */
public class HeartMessage {
	public static final String TYPE = "heart";

	private String device_id;
	private ArrayList<Integer> appList = new ArrayList<Integer>();

	public String getDevice_id() {
		return device_id;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}

	public ArrayList<Integer> getAppList() {
		return appList;
	}

	public void setAppList(ArrayList<Integer> appList) {
		this.appList = appList;
	}
}
