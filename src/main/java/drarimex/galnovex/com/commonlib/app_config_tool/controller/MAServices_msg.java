/*
 * Sends one request to the MA server for the message service. callMACommonService stores the
 * caller's Context, builds the server URL in initMaRequestUrl, and then has handlerParam fill a
 * parameter map. handlerParam nests an app context from generateAppContext and a service context
 * from generateServiceContext inside one JSON body. The URL, the map and the caller's callback
 * then go to a new ServiceProxyEx. The static ctx field is shared state, so the Context must be
 * stored before the URL is built.
 */
package drarimex.galnovex.com.commonlib.app_config_tool.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.net.ServiceProxyEx;
import com.galnovex.uap.um.service.ServiceCallback;

import java.util.HashMap;

import drarimex.galnovex.com.commonlib.app_config_tool.constant.MAServerInfo;
import drarimex.galnovex.com.commonlib.baseui.base.BaseActivityMob_lib;
import drarimex.galnovex.com.commonlib.baseui.base.BaseApp_lib;
import drarimex.galnovex.com.commonlib.login.bean.MobileDevice_lib;
import drarimex.galnovex.com.commonlib.login.bean.UserInfo_lib;

import org.json.JSONObject;

public class MAServices_msg {

	/**
	 * Shared by every call. callMACommonService writes the caller's Context here before
	 * initMaRequestUrl runs, because that method takes no Context argument and reads preferences
	 * through this field. Each call overwrites the previous value.
	 */
	private static Context ctx;

    /**
     * Builds the URL first, then the parameter map, then starts the request. A JSONException from
     * building the body reaches the caller before any request is started.
     */
    public static void callMACommonService(Context context, ServiceCallback serviceCallback,
                                           JSONObject requestParam) throws Exception{
        ctx = context;
        String maRequestUrl = initMaRequestUrl();

        HashMap<String, String> maParam = new HashMap<String, String>();
        handlerParam(maParam, requestParam, context);

        ServiceProxyEx serviceProxyEx = new ServiceProxyEx(context);
        serviceProxyEx.start(
            maRequestUrl,
            maParam,
            serviceCallback,
            false,
            20000);
    }

    /**
     * @Title: handlerParam
     * @Description: 获取对应服务的参数
     */
    private static void handlerParam(HashMap<String, String> maParam, JSONObject requestParam,
                                     Context context) throws Exception{
    	ctx = context;
        // The map ends up with exactly two entries: this fixed "tp" value, and "data", which holds
        // the JSON text with serviceid, deviceinfo, appcontext and servicecontext.
        maParam.put("tp", "des");

        // 请求数据体
        JSONObject requestJson = new JSONObject();
        requestJson.put("serviceid",
            ServiceType.umCommonService);
        requestJson.put("deviceinfo",
            MobileDevice_lib.getDeviceInfo(context));

        /** 设置 AppContext */
        JSONObject appContext = generateAppContext(context);
        /** 设置 ServiceContext */
        JSONObject serviceContext = generateServiceContext(requestParam);

        // A non-empty "appid" in requestParam replaces the default that generateAppContext set. An
        // absent or empty value keeps the default. This step must run after generateAppContext, or
        // the default would overwrite it.
        String tempappid = requestParam.optString("appid", "");
        if (!tempappid.equals("")) {
            appContext.put("appid", tempappid);
        }

        // The user is resolved in order: "usercode", then "user_code", then the logged-in user's
        // name when the Context is a BaseActivityMob_lib with non-null user info. For example,
        // {"user_code":"u1"} yields "u1". With none of these, "user" is sent as an empty string.
        String usercode = requestParam.optString("usercode", "");
        if (TextUtils.isEmpty(usercode)) {
            usercode = requestParam.optString("user_code", "");
        }

        if(TextUtils.isEmpty(usercode)) {
            if(context instanceof BaseActivityMob_lib) {
                BaseActivityMob_lib ma = (BaseActivityMob_lib)context;
                UserInfo_lib info = ma.getUserInfo_gkh();
                if(info != null) {
                    usercode = info.getUserName();
                }
            }
        }

        appContext.put("user", usercode);

        requestJson.put("appcontext", appContext);

        requestJson.put("servicecontext",
            serviceContext);

        // The whole body is flattened to one string, so the server receives the nested JSON as a
        // single form value.
        maParam.put("data",
            requestJson.toString());
    }
 
    private static JSONObject generateServiceContext(JSONObject requestParam)
            throws Exception {
        JSONObject json = new JSONObject();
        // The service context fixes the action id to umCommonService and sets both viewid and
        // controllerid to the same message controller constant. The caller's requestParam travels
        // unchanged under "params", including any appid or usercode keys already read above.
        json.put("actionid", ServiceType.umCommonService);
        json.put("callback", "nothing");
        json.put("viewid", MAServerInfo.controller_message);
        json.put("controllerid", MAServerInfo.controller_message);
        json.put("actionname", MAServerInfo.actionName_message);
        json.put("transtype", "currency");
        json.put("params", requestParam);
        return json;
    }

    /**
     * 搭建 AppContext
     * 
     * @param context
     * @return
     */
    private static JSONObject generateAppContext(Context context)
            throws Exception {
        JSONObject json = new JSONObject();
        ctx = context;
        // devid is taken from the same device-info object that is sent as "deviceinfo". If that
        // object has no "deviceid" key, opt returns null and put leaves devid out.
        json.put("devid", MobileDevice_lib.getDeviceInfo(context).opt("deviceid"));
        json.put("appid", MAServerInfo.appid_approve);
        return json;
    }

    /**
     * 初始化MA服务器返回URL
     */
    private static String initMaRequestUrl() {
        String maIP = BaseApp_lib.getIp_gkh();
        String maPort = BaseApp_lib.getPort_gkh();

        // The address cached in BaseApp_lib is used when both IP and port are set. If either is
        // empty, both are reloaded from the "shared" preferences and cached back, so later calls
        // skip this lookup.
        if (TextUtils.isEmpty(maIP) || TextUtils.isEmpty(maPort)) {
            // 获取MA配置信息
            SharedPreferences preferences = ctx.getSharedPreferences(
                    "shared", Context.MODE_PRIVATE);
            if (preferences != null) {
            	 maIP = preferences.getString("net_setting_ip_ma", "");
                 maPort = preferences.getString("net_setting_port_ma", "");
                 BaseApp_lib.setIp_gkh(maIP);
                 BaseApp_lib.setPort_gkh(maPort);
            }
        }

        StringBuffer urlBuffer = new StringBuffer();

        String ishttps = BaseActivityMob_lib.readLocationValue("ishttpskey");

        if (TextUtils.isEmpty(ishttps)) {
            urlBuffer.append("http://").append(maIP).append(":").append(maPort).append("/umserver/core/");
        } else if (Boolean.parseBoolean(ishttps)) {
            urlBuffer.append("https://").append(maIP).append(":").append(maPort).append("/umserver/core/");
        } else {
            urlBuffer.append("http://").append(maIP).append(":").append(maPort).append("/umserver/core/");
        }

        return urlBuffer.toString();
    }
    
public static void callMaUpLoadService() {
    }

    /**
     * @ClassName: ServiceType
     * @Description: 上传公共服务类型
     */
    public static enum ServiceType {
        /**
         * Of these three constants, this file uses only umCommonService, both as serviceid and as
         * actionid.
         */
        ncLoginService, umCommonService, maService;
    }

}
