package com.galnovex.protocol;

/**
 * 推送客户端日志工具
 */
public class LogUtil {
	private static final String PREFIX = "upush_";
	/** android.util.Log 的 tag 最长 23 个字符 */
	private static final int MAX_TAG_LENGTH = 23;

	/**
	 * 按类名生成日志 tag，如 upush_KeepAliveMessageF（超长截断）
	 */
	public static String makeLogTAG(Class<?> cls) {
		String tag = PREFIX + cls.getSimpleName();
		return tag.length() > MAX_TAG_LENGTH ? tag.substring(0, MAX_TAG_LENGTH) : tag;
	}
}
