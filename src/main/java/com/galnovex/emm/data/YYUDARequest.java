package com.galnovex.emm.data;

/**
 * 请求地址处理工具
 */
public class YYUDARequest {
	/**
	 * 规整配置里写的地址：去掉首尾空白，反斜杠换成 /，空格转义为 %20。
	 * 例如 " http://host:8030\mobem\app list " 得到 "http://host:8030/mobem/app%20list"
	 */
	public static String urlReplace(String url) {
		if (url == null) {
			return "";
		}
		return url.trim().replace('\\', '/').replace(" ", "%20");
	}
}
