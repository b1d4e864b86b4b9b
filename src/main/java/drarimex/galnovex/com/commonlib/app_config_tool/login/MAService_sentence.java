/*
 * Builds and sends one request to the common service endpoint, aimed at the sentence controller.
 * callMACommonService gets the URL from initMaRequestUrl and has handlerParam fill a string map
 * with a fixed "tp" entry and a "data" entry. It then hands the map and the caller's callback to a
 * new ServiceProxyEx. The "data" value is a serialized JSON envelope made of device info, an app
 * context (device id, app id, user) from generateAppContext, and a service context from
 * generateServiceContext that wraps the caller's request as "params".
 */
package drarimex.galnovex.com.commonlib.app_config_tool.login;

import android.content.Context;
import android.text.TextUtils;

import com.net.ServiceProxyEx;
import com.galnovex.uap.um.service.ServiceCallback;

import java.util.HashMap;

import drarimex.galnovex.com.commonlib.app_config_tool.constant.MAServerInfo;
import drarimex.galnovex.com.commonlib.app_config_tool.gkh.MAServices_gkh;
import drarimex.galnovex.com.commonlib.app_config_tool.gkh.Services;
import drarimex.galnovex.com.commonlib.baseui.base.BaseActivityMob_lib;
import drarimex.galnovex.com.commonlib.login.bean.MobileDevice_lib;
import drarimex.galnovex.com.commonlib.login.bean.UserInfo_lib;

import org.json.JSONObject;

public class MAService_sentence extends Services {

    /**
     * Each call builds a fresh map and proxy, so calls share no request state. Any exception from
     * handlerParam is thrown before the request is started, and the result arrives only through
     * respInte.
     */
    public static void callMACommonService(Context ctx, ServiceCallback respInte, JSONObject requestParam) throws Exception {
        String url = initMaRequestUrl(ctx);
        HashMap<String, String> param = new HashMap<String, String>();

        handlerParam(param, requestParam, ctx);
        ServiceProxyEx serviceProxyEx = new ServiceProxyEx(ctx);
        //调用ServiceProxyEx的start方法，传入参数，网络请求结果将在callback中返回
        serviceProxyEx.start(url, param, respInte, false, 20000);

    }

    /**
     * Fills param in place. The "data" value is a string snapshot taken by toString at the end, so
     * every edit to appContext and serviceContext must come before that last put.
     */
    private static void handlerParam(HashMap<String, String> param, JSONObject requestParam,  Context ctx) throws Exception {

        param.put("tp", "des");

        JSONObject reqJson = new JSONObject();
        reqJson.put("serviceid", MAServices_gkh.ServiceType.umCommonService);
        reqJson.put("deviceinfo", MobileDevice_lib.getDeviceInfo(ctx));

        JSONObject appContext = generateAppContext(ctx);
        JSONObject serviceContext = generateServiceContext(requestParam);

        // A non-empty appid in the request replaces the appid_approve default set by
        // generateAppContext. A missing or empty one keeps the default.
        String tempappid = requestParam.optString("appid", "");
        if (!tempappid.equals("")) {
            appContext.put("appid", tempappid);
        }
        // The user is the first non-empty of "usercode", "user_code" and the logged-in user's
        // name. For example, {"user_code":"u1"} gives "" and then "u1", and the activity is never
        // consulted. If both keys are empty and ctx is not a BaseActivityMob_lib, "user" is still
        // put, with an empty string.
        String usercode = requestParam.optString("usercode", "");
        if (TextUtils.isEmpty(usercode)){
            usercode = requestParam.optString("user_code", "");
        }
        if (TextUtils.isEmpty(usercode) && ctx instanceof BaseActivityMob_lib){
            UserInfo_lib userInfo = ((BaseActivityMob_lib) ctx).getUserInfo_gkh();
            if (userInfo != null){
                usercode = userInfo.getUserName();
            }
        }
        appContext.put("user", usercode);

        reqJson.put("appcontext", appContext);
        reqJson.put("servicecontext", serviceContext);
        param.put("data", reqJson.toString());

    }

    /**
     * The caller's whole request is nested as "params", so appid and user can reach the server
     * both there and in the app context.
     */
    private static JSONObject generateServiceContext(JSONObject requestParam) throws Exception {

        JSONObject servicecontext = new JSONObject();
        servicecontext.put("actionid", MAServices_gkh.ServiceType.umCommonService);
        servicecontext.put("callback", "nothing");
        servicecontext.put("viewid", MAServerInfo.controller_sentence);
        servicecontext.put("controllerid", MAServerInfo.controller_sentence);
        servicecontext.put("actionname", MAServerInfo.actionName_contact);
        servicecontext.put("transtype", "currency");
        servicecontext.put("params", requestParam);
        return servicecontext;
    }

    private static JSONObject generateAppContext(Context ctx) throws Exception {
        JSONObject appcontext = new JSONObject();
        appcontext.put("devid",
                MobileDevice_lib.getDeviceInfo(ctx).opt("deviceid"));
        appcontext.put("appid", MAServerInfo.appid_approve);

        return appcontext;
    }

    /**
     * handlerParam and generateServiceContext here use MAServices_gkh.ServiceType, not this enum.
     */
    public enum ServiceType {
        ncLoginService,
        umCommonService,
        maService,
    }

}
