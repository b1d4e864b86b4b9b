package com.garrorel.sandbox.sdk;

/**
 * 沙箱事件回调
 */
public interface SandboxCallback {
	/**
	 * @param packageName 事件所属应用的包名
	 * @param action      事件/动作（如 2 安装，3 卸载，5 删除数据，6 停止应用）
	 * @param result      结果码，见 SandboxError
	 * @param msg         说明（错误信息，或导出时的目标路径）
	 */
	void onEvent(String packageName, int action, int result, String msg);
}
