/*
 * Sends a single request to the MA server's contact controller. callMACommonService obtains the
 * request URL, then handlerParam builds a form map with tp set to des and data holding one JSON
 * string that wraps device info, an app context (device ID, app ID, user) and a service context
 * carrying the caller's JSON as params. The map goes to ServiceProxyEx, which reports the outcome
 * through the supplied callback. Each entry point stores the latest Context in the static ctx
 * field.
 */
package drarimex.galnovex.com.commonlib.app_config_tool.contact;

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

/**
 * 通过MA 服务完成的单次请求
 */

public class MAService_contact extends Services {
    /**
     * Replaced on each call with the Context passed in.
     */
    private static Context ctx;

    /**
     * The request below takes its serviceid and actionid from MAServices_gkh.ServiceType, not from
     * this enum.
     */
    public enum ServiceType {
        ncLoginService, umCommonService, maService
    }


    public static void callMACommonService(Context context,
                                           ServiceCallback commonServiceCallBack, JSONObject requestParam)
            throws Exception {
        ctx = context;
        String maRequestUrl = MAService_contact.initMaRequestUrl(context);
        HashMap<String, String> maParam = new HashMap<String, String>();
        // Any exception while building the parameters propagates from here, so no request is
        // started when the JSON cannot be built.
        handlerParam(maParam, requestParam, context);

        ServiceProxyEx service = new ServiceProxyEx(context);
        service.start(maRequestUrl, maParam, commonServiceCallBack, false, 20000);

    }

    public static void callMaUpLoadService(){


    }

    private static void handlerParam(HashMap<String, String> maParam,
                                     JSONObject requestParam, Context context) throws Exception {
        ctx = context;
        maParam.put("tp", "des");
        JSONObject requestJson = new JSONObject();
        // serviceid and the service context's actionid both hold umCommonService; JSONObject
        // serializes the enum by its name.
        requestJson.put("serviceid", MAServices_gkh.ServiceType.umCommonService);
        requestJson.put("deviceinfo", MobileDevice_lib.getDeviceInfo(context));
        JSONObject appContext = generateAppContext(context);
        JSONObject serviceContext = generateServiceContext(requestParam);


        // A non-empty appid in the request replaces the default appid_approve set by
        // generateAppContext; an absent or empty one keeps the default.
        String tempappid = requestParam.optString("appid", "");
        if (!tempappid.equals("")) {
            appContext.put("appid", tempappid);
        }
        // user code from the request, falling back to the logged-in user
        String usercode = requestParam.optString("usercode", "");
        if (TextUtils.isEmpty(usercode)) {
            usercode = requestParam.optString("user_code", "");
        }

        // Last fallback: the logged-in user's name, only when the context is a BaseActivityMob_lib
        // with user info; otherwise user stays an empty string. For example, a request holding
        // only user_code a sends user a.
        if (TextUtils.isEmpty(usercode)) {
            if (context instanceof BaseActivityMob_lib) {
                BaseActivityMob_lib activity;
                activity = (BaseActivityMob_lib) context;
                UserInfo_lib userInfo;
                userInfo = activity.getUserInfo_gkh();
                if (userInfo != null) {
                    usercode = userInfo.getUserName();
                }
            }
        }

        appContext.put("user", usercode);

        requestJson.put("appcontext", appContext);
        requestJson.put("servicecontext", serviceContext);

        // The whole request travels as one JSON string under data, beside tp.
        maParam.put("data", requestJson.toString());

    }

    private static JSONObject generateServiceContext(JSONObject requestParam)
            throws Exception {
        JSONObject json = new JSONObject();
        json.put("actionid", MAServices_gkh.ServiceType.umCommonService);
        json.put("callback", "nothing");
        json.put("viewid", MAServerInfo.controller_contact);
        json.put("controllerid", MAServerInfo.controller_contact);
        json.put("actionname", MAServerInfo.actionName_contact);
        json.put("transtype", "currency");
        // The caller's JSON is nested unchanged, including any appid or usercode already copied
        // into the app context.
        json.put("params", requestParam);
        return json;
    }

    private static JSONObject generateAppContext(Context context)
            throws Exception {
        JSONObject json = new JSONObject();
        ctx = context;
        JSONObject deviceInjson = MobileDevice_lib.getDeviceInfo(context);
        // opt returns null when deviceid is missing, and put with a null value removes the key, so
        // devid is then left out.
        json.put("devid", deviceInjson.opt("deviceid"));
        json.put("appid", MAServerInfo.appid_approve);
        return json;
    }
}
