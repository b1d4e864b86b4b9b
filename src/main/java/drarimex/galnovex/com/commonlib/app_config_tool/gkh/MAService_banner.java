/*
 * Sends one request to the MA server that is configured with the banner controller constant for
 * both view and controller, plus an action-name constant. callMACommonService takes the URL from
 * the inherited initMaRequestUrl. handlerParam nests an app context and a service context into one
 * JSON body. The URL, the parameter map and the caller's callback go to a new ServiceProxyEx. The
 * service id and action id use MAServices_gkh.ServiceType.umCommonService, not the enum declared
 * in this class.
 */
package drarimex.galnovex.com.commonlib.app_config_tool.gkh;

import android.content.Context;
import android.text.TextUtils;

import com.net.ServiceProxyEx;
import com.galnovex.uap.um.service.ServiceCallback;

import java.util.HashMap;

import drarimex.galnovex.com.commonlib.app_config_tool.constant.MAServerInfo;
import drarimex.galnovex.com.commonlib.baseui.base.BaseActivityMob_lib;
import drarimex.galnovex.com.commonlib.login.bean.MobileDevice_lib;
import drarimex.galnovex.com.commonlib.login.bean.UserInfo_lib;

import org.json.JSONObject;

/**
 * 调用UAP公共服务接口类
 * 
 * @Description: 调用UAP公共服务接口类
 * 
 */
public class MAService_banner extends Services {

    /**
     * The URL is resolved before the body is built. A JSONException thrown while building the body
     * ends the call before any request starts.
     */
    public static void callMACommonService(Context context, ServiceCallback serviceCallback,
                                           JSONObject requestParam) throws Exception{
        String maRequestUrl = initMaRequestUrl(context);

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
        // The map is sent with two entries: a fixed "tp" value and the serialized body under
        // "data".
        maParam.put("tp", "des");

        // 请求数据体
        JSONObject requestJson = new JSONObject();
        requestJson.put("serviceid",
            MAServices_gkh.ServiceType.umCommonService);

        requestJson.put("deviceinfo",
            MobileDevice_lib.getDeviceInfo(context));

        /** 设置 AppContext */
        JSONObject appContext = generateAppContext(context);
        /** 设置 ServiceContext */
        JSONObject serviceContext = generateServiceContext(requestParam);

        // A non-empty caller "appid" overrides the appid_approve default set in
        // generateAppContext. An empty one keeps the default.
        String tempappid = requestParam.optString("appid", "");
        if (!tempappid.equals("")) {
            appContext.put("appid", tempappid);
        }

        // The user comes from "usercode", then "user_code", then the logged-in user's name of a
        // BaseActivityMob_lib Context with user info. Otherwise "" is sent. For example, {} with a
        // plain Context sends "".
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

        maParam.put("data",
            requestJson.toString());
    }

    /**
     * 搭建 ServiceContext
     * @param requestParam
     * @return
     */
    private static JSONObject generateServiceContext(JSONObject requestParam)
            throws Exception {
        JSONObject json = new JSONObject();
        json.put("actionid", MAServices_gkh.ServiceType.umCommonService);
        json.put("callback", "nothing");
        // viewid and controllerid share the banner controller constant, while actionname comes
        // from actionName_contact. transtype is fixed at "currency", and the whole requestParam is
        // embedded as "params".
        json.put("viewid", MAServerInfo.controller_banner);
        json.put("controllerid", MAServerInfo.controller_banner);
        json.put("actionname", MAServerInfo.actionName_contact);
        json.put("transtype", "currency");
        json.put("params", requestParam);
        return json;
    }

    /**
     * 搭建 AppContext
     * @param context
     * @return
     */
    private static JSONObject generateAppContext(Context context)
            throws Exception {
        JSONObject json = new JSONObject();
        // devid is read from "deviceid" of the device info also sent as "deviceinfo". If it is
        // missing, the key is omitted.
        json.put("devid", MobileDevice_lib.getDeviceInfo(context).opt("deviceid"));
        json.put("appid", MAServerInfo.appid_approve);
        return json;
    }

    /**
     * @ClassName: ServiceType
     * @Description: 上传公共服务类型
     */
    public static enum ServiceType {
        /**
         * Same three constants as the other service classes.
         */
        ncLoginService, umCommonService, maService;
    }
}
