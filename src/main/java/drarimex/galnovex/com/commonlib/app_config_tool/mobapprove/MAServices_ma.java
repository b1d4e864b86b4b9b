/*
 * Sends a request to the common service endpoint for the approve view, controller and action.
 * callMACommonService gets the URL and lets handlerParam build a map with a fixed "tp" entry and a
 * "data" entry holding the serialized JSON envelope. It then starts a new ServiceProxyEx that
 * reports through the callback. Unlike the schedule and task senders, this one forces the app id
 * to "IApproval" in both the app context and the caller's own request object.
 */
package drarimex.galnovex.com.commonlib.app_config_tool.mobapprove;

import android.content.Context;
import android.text.TextUtils;

import com.net.ServiceProxyEx;
import com.galnovex.uap.um.service.ServiceCallback;

import java.util.HashMap;

import drarimex.galnovex.com.commonlib.app_config_tool.constant.MAServerInfo;
import drarimex.galnovex.com.commonlib.app_config_tool.gkh.Services;
import drarimex.galnovex.com.commonlib.baseui.base.BaseActivityMob_lib;
import drarimex.galnovex.com.commonlib.login.bean.MobileDevice_lib;
import drarimex.galnovex.com.commonlib.login.bean.UserInfo_lib;

import org.json.JSONObject;

public class MAServices_ma extends Services {

    private static Context ctx;

    public static void callMACommonService(Context ctx, ServiceCallback respInte, JSONObject requestParam) throws Exception {
        MAServices_ma.ctx = ctx;

        String url = initMaRequestUrl(ctx);
        HashMap<String, String> param = new HashMap<String, String>();

        handlerParam(param, requestParam, ctx);
        ServiceProxyEx serviceProxyEx = new ServiceProxyEx(ctx);
        //调用ServiceProxyEx的start方法，传入参数，网络请求结果将在callback中返回
        serviceProxyEx.start(url, param, respInte, false, 20000);

    }

    /**
     * Fills param in place. The envelope is serialized only by the last put, so all edits to
     * appContext must happen before it.
     */
    private static void handlerParam(HashMap<String, String> param, JSONObject requestParam, Context ctx) throws Exception {
        MAServices_ma.ctx = ctx;

        param.put("tp", "des");

        JSONObject reqJson = new JSONObject();
        reqJson.put("serviceid", ServiceType.umCommonService);
        reqJson.put("deviceinfo", MobileDevice_lib.getDeviceInfo(ctx));

        JSONObject appContext = generateAppContext(ctx);
        // Writes "IApproval" into the caller's request before the service context wraps it. The
        // nested params therefore carry that value, and the caller's object keeps the change after
        // return.
        requestParam.put("appid", "IApproval");
        JSONObject serviceContext = generateServiceContext(requestParam);

        // Replaces the appid_approve default from generateAppContext, so that default is never
        // sent from this class.
        appContext.put("appid", "IApproval");
        // User resolution order is "usercode", then "user_code", then the activity's logged-in
        // user name. For example, with neither key and a BaseActivityMob_lib ctx holding a user,
        // that user's name is sent. With a plain Context it stays an empty string, and "user" is
        // still put.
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
     * Same envelope shape as the other senders, addressed to the approve view, controller and
     * action, with transtype fixed to "currency".
     */
    private static JSONObject generateServiceContext(JSONObject requestParam) throws Exception {

        JSONObject servicecontext = new JSONObject();
        servicecontext.put("actionid", ServiceType.umCommonService);
        servicecontext.put("callback", "nothing");
        servicecontext.put("viewid", MAServerInfo.viewid_approve);
        servicecontext.put("controllerid", MAServerInfo.controller_approve);
        servicecontext.put("actionname", MAServerInfo.actionName_approve);
        servicecontext.put("transtype", "currency");
        servicecontext.put("params", requestParam);
        return servicecontext;
    }

    private static JSONObject generateAppContext(Context ctx) throws Exception {
        MAServices_ma.ctx = ctx;
        JSONObject appcontext = new JSONObject();
        appcontext.put("devid",
                MobileDevice_lib.getDeviceInfo(ctx).opt("deviceid"));
        appcontext.put("appid", MAServerInfo.appid_approve);

        return appcontext;
    }

    public static void callMaUpLoadService(){

    }

    /**
     * Supplies serviceid and actionid here and is also read by MAService_schedule.
     */
    public enum ServiceType {
        ncLoginService,
        umCommonService,
        maService,
    }

}
