package com.garrorel.sandbox.sdk.app;

import android.graphics.drawable.Drawable;

import com.garrorel.sandbox.sdk.SandboxCallback;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * 应用表示可以在沙箱空间中运行或显示的应用程序。
 */
public abstract class App {
	/**
	 * The constructor is protected, so instances exist only as subclasses, such as those returned
	 * by AppManager.getApp.
	 */
	protected App() {
	}

	/**
	 * 导出应用的私有文件
	 * 
	 * @param outFile 导出的文件的路径
	 * @return 成功执行时返回成功码，否则对应实际的错误码
	 */
	public abstract int exportAppPrivateFile(String outFile, SandboxCallback callback);

	/**
	 * 获取应用产生的文件
	 * 
	 * @param mask
	 *            文件的过滤条件
	 * @return 文件的名字的列表
	 */
	public abstract List<String> getCreatedListFiles(int mask);

	/**
	 * 获取应用的桌面图标。
	 * 
	 * @return 该应用的 Drawable 对象
	 */
	public abstract Drawable getIcon();

	/**
	 * @return 该应用对应的 package name
	 */
	public abstract String getPackageName();

	/**
	 * @return 是否允许共享文件
	 */
	public abstract boolean getShareFile();

	/**
	 * 如果应用沒有被沙箱限制，返回真
	 */
	public abstract boolean isEnable();

	/**
	 * @return 判断该应用是否正在运行。
	 */
	public abstract boolean isRunning();

	/**
	 * 读取应用中的文件
	 * 
	 * @param file
	 *            相对于应用的私有目录的路径
	 * @return 读取到的文件InputStream
	 */
	public abstract InputStream readAppFile(String file);

	/**
	 * 删除该APP的所有私有数据
	 * 
	 * @return 成功执行时返回成功码，否则对应实际的错误码
	 */
	public abstract int removeData(SandboxCallback callback);

	/**
	 * 启动应用，应用在沙箱空间中运行。
	 * 
	 * @return 错误码，见 SandboxError
	 */
	public abstract int start();

	/**
	 * 停止该应用的执行。
	 * 
	 * @return 成功执行时返回成功码，否则对应实际的错误码
	 */
	public abstract int stop(SandboxCallback callback);

	/**
	 * 写入文件到APP
	 * 
	 * @param file
	 *            相对于应用的私有目录的路径
	 * @return 写入文件的OutputStream
	 */
	public abstract OutputStream writeAppFile(String file);
}
