package com.garrorel.sandbox.sdk;

import android.content.Context;

import com.garrorel.sandbox.sdk.app.AppManager;
import com.garrorel.sandboxImpl.app.SandboxImpl;

/**
 * 沙箱SDK入口，实现在 SandboxImpl。
 */
public class Sandbox {

	/**
	 * 沙箱状态，value() 与 SandboxError 中对应的错误码相同。
	 */
	public enum Status {
		WORKING(SandboxError.SUCCESS),
		NOT_ENABLED(SandboxError.NOT_ENABLED),
		NOT_INITIALIZED(SandboxError.NOT_INITIALIZED),
		LICENSE_OVERDUE(SandboxError.LICENSE_OVERDUE),
		TERMINAL_LIMIT(SandboxError.TERMINAL_LIMIT),
		ROOT_EXIT(SandboxError.ROOT_EXIT);

		private final int value;

		Status(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}

		/**
		 * @return 错误码对应的状态，未知的错误码返回 null
		 */
		public static Status valueOf(int value) {
			for (Status s : values()) {
				if (s.value == value) {
					return s;
				}
			}
			return null;
		}
	}

	/**
	 * 初始化沙箱。
	 * @return 0 成功，否则错误码
	 */
	public static int init(Context context, String customKey, String user, String verifyCode, SandboxCallback callback) {
		return SandboxImpl.init2(context, customKey, user, verifyCode, callback);
	}

	/**
	 * 退出沙箱。
	 */
	public static int exit() {
		return SandboxImpl.exit();
	}

	/**
	 * @return 应用管理器，未在工作状态时返回 null
	 */
	public static AppManager getAppManager() {
		return SandboxImpl.getManager();
	}
}
