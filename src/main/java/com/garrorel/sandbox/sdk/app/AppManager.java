package com.garrorel.sandbox.sdk.app;

import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * 该 Manager 允许获取可用的应用列表，获取对应应用对象来控制。
 */
public abstract class AppManager {
	/**
	 * The constructor is protected; only subclasses supply the real behaviour.
	 */
	protected AppManager() {
	}

	/**
	 * Looks up the App for one package name. The per-package getters below take the same key.
	 */
	public abstract App getApp(String packageName);

	/**
	 * @return 应用列表
	 */
	public abstract List<App> getAppList();

	/**
	 * 获取应用对应的 coral 文件名称。
	 * 
	 * @param packageName
	 *            应用的包名
	 * @return 应用对应的 coral 文件名称
	 */
	public abstract String getCoralFileName(String packageName);

	/**
	 * 获取应用的版本号
	 * 
	 * @param packageName
	 *            应用的包名
	 * @return 应用的版本号(VersionCode)
	 */
	public abstract int getPackageVersionCode(String packageName);

	/**
	 * 获取应用的版本名称
	 * 
	 * @param packageName
	 *            应用的包名
	 * @return 应用的版本名称(VersionName)
	 */
	public abstract String getPackageVersionName(String packageName);

	/**
	 * 获取应用的包装版本名称
	 * 
	 * @param packageName
	 *            应用的包名
	 * @return 应用的包装版本名称
	 */
	public abstract String getPackageWrappingVersion(String packageName);

	/**
	 * @return 在沙箱环境当前"正在运行"的应用数目。
	 */
	public abstract int getRunningAppCount();

	/**
	 * @return The apps list that sandbox supports.
	 */
	public abstract List<ResolveInfo> querySandboxActivities();

	/**
	 * @return The apps list that sandbox supports, for IUAP.
	 */
	public abstract List<ResolveInfo> querySandboxActivitiesForIUAP();

	/**
	 * 移除所有应用数据。
	 * 
	 * @return 成功执行时返回成功码，否则对应实际的错误码
	 */
	public abstract int removeAllAppData();

	/**
	 * 移除所有数据
	 * 
	 * @return 成功执行时返回成功码，否则对应实际的错误码
	 */
	public abstract int removeAllData();
}
