/*
 * Sends a request to the MA server's /umserver/core/ endpoint with the general controller and
 * actionName constants from MAServerInfo. callMACommonService sets the static ctx first, then
 * initMaRequestUrl builds the URL from BaseApp_lib or, when ip or port is empty, from the "shared"
 * preferences. handlerParam wraps device info, an app context of device id and app id, and a
 * service context holding the caller's params into one JSON string under "data", with "tp" set to
 * "des". A new ServiceProxyEx then sends it with the caller's callback.
 */
package drarimex.galnovex.com.commonlib.login.bean;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galnovex.uap.um.service.ServiceCallback;
import com.net.ServiceProxyEx;

import java.util.HashMap;

import drarimex.galnovex.com.commonlib.app_config_tool.constant.MAServerInfo;
import drarimex.galnovex.com.commonlib.baseui.base.BaseActivityMob_lib;
import drarimex.galnovex.com.commonlib.baseui.base.BaseApp_lib;

import org.json.JSONObject;

/**
 * MA所需调用ma的工具类
 * 
 */
public class MAServices_lib {
	/**
	 * Static and shared by every call; initMaRequestUrl depends on it already holding a context.
	 */
	private static Context ctx;

	/**
	 * 调用ma的方法
	 */
	public static void callMACommonService(Context ctx, ServiceCallback callback, JSONObject params) throws Exception {
		MAServices_lib.ctx = ctx;

		// Must follow the ctx assignment above, since the URL fallback reads preferences through
		// ctx.
		String url = initMaRequestUrl();
		HashMap<String, String> reqParam = new HashMap<String, String>();
		handlerParam(reqParam, params, ctx);
		ServiceProxyEx proxy = new ServiceProxyEx(ctx);
		proxy.start(url, reqParam, callback, false, 20000);
	}

	/**
	 * 调用上报数据的方法
	 */
	public static void callMaUpLoadService() {

	}

	/**
	 * 组装请求参数，结果以des方式放入reqParam
	 */
	private static void handlerParam(HashMap<String, String> reqParam, JSONObject params, Context ctx) throws Exception {
		MAServices_lib.ctx = ctx;
		reqParam.put("tp", "des");
		JSONObject json = new JSONObject();
		// Serialized as the enum's name because JSONObject writes unknown objects through
		// toString.
		json.put("serviceid", ServiceType.umCommonService);
		JSONObject deviceInfo = MobileDevice_lib.getDeviceInfo(ctx);
		json.put("deviceinfo", deviceInfo);
		JSONObject appContext = generateAppContext(ctx);
		json.put("appcontext", appContext);
		JSONObject serviceContext = generateServiceContext(params);
		json.put("servicecontext", serviceContext);
		reqParam.put("data", json.toString());
	}

	private static JSONObject generateServiceContext(JSONObject params) throws Exception {
		JSONObject json = new JSONObject();
		json.put("actionid", ServiceType.umCommonService);
		json.put("callback", "nothing");
		// The same constant fills both viewid and controllerid.
		json.put("viewid", MAServerInfo.controller);
		json.put("controllerid", MAServerInfo.controller);
		json.put("actionname", MAServerInfo.actionName);
		// transtype is always "currency" here; any transtype inside params is only carried within
		// "params".
		json.put("transtype", "currency");
		json.put("params", params);
		return json;
	}

	private static JSONObject generateAppContext(Context ctx) throws Exception {
		JSONObject json = new JSONObject();
		MAServices_lib.ctx = ctx;
		// A device info without "deviceid" makes opt return null, and put then omits "devid".
		json.put("devid", MobileDevice_lib.getDeviceInfo(ctx).opt("deviceid"));
		json.put("appid", MAServerInfo.appid);
		return json;
	}

	/**
	 * 获得ma请求地址
	 * 
	 * @return
	 */
	private static String initMaRequestUrl() {
		String ip = BaseApp_lib.getIp_gkh();
		String port = BaseApp_lib.getPort_gkh();
		if (TextUtils.isEmpty(ip) || TextUtils.isEmpty(port)) {
			SharedPreferences sp = ctx.getSharedPreferences("shared", Context.MODE_PRIVATE);
			if (sp != null) {
				ip = sp.getString("net_setting_ip_ma", "");
				port = sp.getString("net_setting_port_ma", "");
			}
		}

		StringBuffer bef = new StringBuffer();
		String value = BaseActivityMob_lib.readLocationValue("ishttpskey");
		if (TextUtils.isEmpty(value)) {
			bef.append("http://").append(ip).append(":").append(port).append("/umserver/core/");
		} else {
			boolean ishttps = Boolean.parseBoolean(value);
			if (ishttps) {
				bef.append("https://").append(ip).append(":").append(port).append("/umserver/core/");
			} else {
				bef.append("http://").append(ip).append(":").append(port).append("/umserver/core/");
			}
		}
		return bef.toString();
	}

	public static enum ServiceType {
		ncLoginService, umCommonService, maService;
	}
}
