package com.galnovex.emm.data;

import android.app.Application;
import android.content.Context;

import java.util.HashMap;

import org.xutils.x;

/**
 * 通用数据访问基类：get/post 以 HashMap 传参，结果经 YYUDACallback 返回。
 * 构造时确认 xUtils 已初始化（未初始化时用传入 Context 的 Application 初始化），保证子类可直接使用 x.http()。
 */
public abstract class YYUniversalDataAccessor {
	protected Context mContext;
	/** 配置名称（按配置创建时使用） */
	protected String mConfigureName;
	/** 访问类型 */
	protected String mType;

	protected YYUniversalDataAccessor(Context context, String configureName, String type) {
		mContext = context == null ? null : context.getApplicationContext();
		mConfigureName = configureName;
		mType = type;
		ensureXUtils(context);
	}

	/**
	 * 按地址获取 http 数据访问器
	 *
	 * @param context 上下文
	 * @param url     完整请求地址
	 */
	public static YYUniversalDataAccessor getInstance(Context context, String url) {
		return new YYUniversalHttpDataAccessor(context, url);
	}

	public abstract void setUrl(String url);

	public abstract void get(HashMap<String, ?> params, YYUDACallback callback);

	public abstract void post(HashMap<String, ?> params, YYUDACallback callback);

	private static synchronized void ensureXUtils(Context context) {
		try {
			x.app();
		} catch (RuntimeException notInit) {
			Context app = context == null ? null : context.getApplicationContext();
			if (app instanceof Application) {
				x.Ext.init((Application) app);
			}
		}
	}
}
