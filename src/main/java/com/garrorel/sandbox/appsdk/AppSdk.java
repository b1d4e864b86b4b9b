package com.garrorel.sandbox.appsdk;

import android.content.Context;

import com.garrorel.sandboxImpl.file.CoralInputStream;
import com.garrorel.sandboxImpl.file.CoralOutputStream;
import com.garrorel.sandboxImpl.jni.H;
import com.garrorel.sandboxImpl.util.Logger2;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 类名称：AppSdk
 * 功能：应用侧沙箱接口，打开加密(coral)文件的读写流
 */
public class AppSdk {
	private static AppSdk instance = null;

	private AppSdk() {
	}

	public static synchronized AppSdk getInstance() {
		if (instance == null) {
			instance = new AppSdk();
		}
		return instance;
	}

	/**
	 * 初始化加密文件层（同一用户重复调用不会重新初始化）
	 */
	public void init(Context context, String customKey, String user) {
		H.getInstance(context, customKey, user);
	}

	/**
	 * @return 加密文件的读取流，打开失败返回 null
	 */
	public InputStream getInputStream(String path) {
		try {
			return new CoralInputStream(new File(path));
		} catch (Exception | LinkageError e) {
			// LinkageError: 加密文件的 native 库(libas)未加载
			Logger2.log("open coral file for read failed: " + path + ", " + e);
			return null;
		}
	}

	/**
	 * @return 加密文件的写入流，打开失败返回 null
	 */
	public OutputStream getOutputStream(String path, boolean append) {
		try {
			return new CoralOutputStream(new File(path), append);
		} catch (Exception | LinkageError e) {
			Logger2.log("open coral file for write failed: " + path + ", " + e);
			return null;
		}
	}
}
