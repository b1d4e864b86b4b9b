/*
 * Defines the SDK's result codes, zero for success and negative values for failures, and maps some
 * of those codes to Chinese descriptions. It also keeps one process-wide last error as a static
 * code and message. Callers record a failure with setLastErrorCode, setLastErrorMsg or
 * parameterError and read it back with getLastErrorCode and getLastErrorMsg. A null message makes
 * getLastErrorMsg fall back to the map text for the stored code.
 */
package com.garrorel.sandbox.sdk;

import android.util.SparseArray;

import com.garrorel.sandboxImpl.util.Logger2;

public class SandboxError {
	/** 成功 */
	public static final int SUCCESS = 0;

	/** 操作失败 */
	public static final int FAILED = -1;
	/** 操作产生错误 */
	public static final int ERROR = -2;
	/** 操作产生异常 */
	public static final int EXCEPTION = -3;
	/** 参数格式错误 */
	public static final int PARAM_ERROR = -4;

	/** 未支持 */
	public static final int NOT_SUPPORTED = -5;
	/** 当前该应用被禁止运行 */
	public static final int NOT_ENABLED = -6;
	/** 未发现 */
	public static final int NOT_FOUND = -7;
	/** 未运行 */
	public static final int NOT_RUNNING = -8;
	/** 未连接 */
	public static final int NOT_CONNECTED = -9;
	/** 当前时间该应用被禁止运行 */
	public static final int NOT_IN_RUNTIME = -10;
	/** 当前位置该应用被禁止运行 */
	public static final int NOT_IN_LOCATION = -11;
	/** 当前 Wi-Fi SSID没有配置当前应用的权限 */
	public static final int NOT_WIFI_SSID = -12;
	/** 当前联网方式没有配置当前应用的权限 */
	public static final int NOT_NETWORK_TYPE = -13;

	/**
	 * None of these four codes has an entry in map, so getMsg returns null for them, as it does
	 * for any code without a put below.
	 */
	public static final int ALREADY_EXIST = -15;
	public static final int CONNECTION_FAILED = -16;
	public static final int ALREADY_CONNECT = -17;
	public static final int APP_SERVICE_ERROR = -18;

	public static final int NOT_INITIALIZED = -19;
	public static final int VERIFICATION_FAILED = -20;
	public static final int ALREADY_INITIALIZED = -21;
	public static final int NOT_CONFIGURED = -22;
	public static final int CONNECTION_ERROR = -23;
	public static final int SAVE_ERROR = -24;
	/** 经度超出范围（-180 - 180） */
	public static final int LONGITUDE_ERROR = -25;
	/** 纬度超出范围（-90 - 90） */
	public static final int LATITUDE_ERROR = -26;
	/** 地理距离超出范围 */
	public static final int DISTANCE_ERROR = -27;

	/** 沙箱授权过期超过30天, 停止使用 */
	public static final int LICENSE_OVERDUE = -29;
	/** 接入终端数超过沙箱授权, 停止使用 */
	public static final int TERMINAL_LIMIT = -30;

	/** ROOT_EXIT */
	public static final int ROOT_EXIT = -31;
	/** ROOT WARNING */
	public static final int ROOT_WARNING = -32;

	/** 策略数目超过 */
	public static final int TOO_MANY_POLICY_ERROR = -103;
	/** 该应用正在运行，请先退出它 */
	public static final int IS_RUNNING = -104;
	/** 写文件失败 */
	public static final int WRITE_FILE_ERROR = -105;

	/**
	 * Shared by every caller in the process; the start state is code 0 with an English message,
	 * while the state after clearLastError yields the map's Chinese text for 0 instead.
	 */
	private static int mLastErrorCode = 0;
	private static String mLastErrorMsg = "Success";

	public static void clearLastError() {
		mLastErrorCode = 0;
		// Setting null rather than a string makes getLastErrorMsg return getMsg(0), the map text
		// for SUCCESS.
		mLastErrorMsg = null;
	}

	public static int getLastErrorCode() {
		return mLastErrorCode;
	}

	/**
	 * 获取最后发生的错误信息。
	 * 
	 * @return 简要说明最后发生的错误的字符串。没有设置错误信息时或已调用 {@link #clearLastError()}
	 *         后，返回 {@link #getMsg(int)} 对当前错误码的错误说明。
	 */
	public static String getLastErrorMsg() {
		return mLastErrorMsg != null ? mLastErrorMsg : getMsg(mLastErrorCode);
	}

	/**
	 * 获取指定的错误码的错误描述（中文字符串）
	 * 
	 * @param errno
	 *            错误码
	 * @return 说明该错误码表示的错误的字符串
	 */
	public static String getMsg(int errno) {
		// SparseArray.get returns null for a code with no put; for example,
		// getMsg(WRITE_FILE_ERROR) gives null, so getLastErrorMsg can also return null when no
		// message is set for such a code.
		return map.get(errno);
	}

	/**
	 * 记录输入参数错误：将错误码设置为 {@link #PARAM_ERROR}，
	 * 并将对发生该错误的说明设置到 {@link #getLastErrorMsg()}。
	 * 
	 * @param msg
	 *            对发生该错误的具体说明。
	 */
	public static void parameterError(String msg) {
		mLastErrorMsg = "Parameter error, " + msg;
		// Example: parameterError("id") leaves code -4 and the message "Parameter error, id".
		mLastErrorCode = PARAM_ERROR;
	}

	public static void setLastErrorCode(int error) {
		// Leaves mLastErrorMsg untouched, so an earlier message keeps being returned unless
		// clearLastError or setLastErrorMsg also runs. For example, after parameterError and then
		// setLastErrorCode(NOT_FOUND), the message still begins with "Parameter error".
		mLastErrorCode = error;
	}

	public static void setLastErrorMsg(String msg) {
		Logger2.log("SandboxSDK, setLastErrorMsg, " + msg);
		// A null msg is accepted and restores the map fallback in getLastErrorMsg.
		mLastErrorMsg = msg;
	}

	/**
	 * Filled by an instance initializer in an anonymous SparseArray subclass; the field is public
	 * and non-final, so other code can replace or extend the table.
	 */
	@SuppressWarnings("serial")
	public static SparseArray<String> map = new SparseArray<String>() {
		{
			put(SUCCESS, "成功");
			put(FAILED, "操作失败");
			put(ERROR, "操作产生错误");
			put(EXCEPTION, "操作产生异常");
			put(PARAM_ERROR, "参数格式错误");

			put(NOT_SUPPORTED, "未支持");
			put(NOT_ENABLED, "当前该应用被禁止运行");
			put(NOT_IN_LOCATION, "当前位置该应用被禁止运行");
			put(NOT_IN_RUNTIME, "当前时间该应用被禁止运行");
			put(NOT_FOUND, "未发现");
			put(NOT_RUNNING, "未运行");
			put(NOT_CONNECTED, "未连接");

			put(NOT_INITIALIZED, "未初始化");
			put(ALREADY_INITIALIZED, "已经初始化过了");
			put(VERIFICATION_FAILED, "验证失败");

			put(LONGITUDE_ERROR, "经度超出范围（-180 - 180）");
			put(LATITUDE_ERROR, "纬度超出范围（-90 - 90）");

			put(LICENSE_OVERDUE, "沙箱授权过期超过30天, 停止使用");
			put(TERMINAL_LIMIT, "接入终端数超过沙箱授权, 停止使用");
		}
	};

}
