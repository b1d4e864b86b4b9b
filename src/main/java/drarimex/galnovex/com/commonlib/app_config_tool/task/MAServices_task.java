/*
 * Sends a "commitrecord" request to the common service endpoint, aimed at the viewid_daka,
 * controller_daka and actionName_daka targets unless the request names its own controller.
 * callMACommonService gets the URL and has handlerParam build a map with a fixed "tp" entry and a
 * "data" entry holding the serialized JSON envelope. It then starts a new ServiceProxyEx that
 * reports through the callback. The envelope combines device info, an app context from
 * generateAppContext and a service context wrapping the request as "params".
 */
package drarimex.galnovex.com.commonlib.app_config_tool.task;

import android.content.Context;
import android.text.TextUtils;

import com.net.ServiceProxyEx;
import com.galnovex.uap.um.service.ServiceCallback;

import java.util.HashMap;

import drarimex.galnovex.com.commonlib.app_config_tool.constant.MAServerInfo;
import drarimex.galnovex.com.commonlib.app_config_tool.gkh.Services;
import drarimex.galnovex.com.commonlib.login.bean.MobileDevice_lib;

import org.json.JSONObject;

public class MAServices_task extends Services {

    private static Context ctx;

    public static void callMACommonService(Context ctx, ServiceCallback respInte, JSONObject requestParam) throws Exception {
        MAServices_task.ctx = ctx;

        String url = initMaRequestUrl(ctx);
        HashMap<String, String> param = new HashMap<String, String>();

        handlerParam(param, requestParam, ctx);
        ServiceProxyEx serviceProxyEx = new ServiceProxyEx(ctx);
        //调用ServiceProxyEx的start方法，传入参数，网络请求结果将在callback中返回
        serviceProxyEx.start(url, param, respInte, false, 20000);

    }

    /**
     * Fills param in place, with the serialized envelope written last under "data".
     */
    private static void handlerParam(HashMap<String, String> param, JSONObject requestParam, Context ctx) throws Exception {
        MAServices_task.ctx = ctx;

        param.put("tp", "des");

        JSONObject reqJson = new JSONObject();
        reqJson.put("serviceid", ServiceType.umCommonService);
        reqJson.put("deviceinfo", MobileDevice_lib.getDeviceInfo(ctx));

        JSONObject appContext = generateAppContext(ctx);
        // appContext is placed in reqJson before it is edited. The appid and user edits below
        // still appear in the output because reqJson holds that same object and is serialized only
        // at the end.
        reqJson.put("appcontext", appContext);
        JSONObject serviceContext = generateServiceContext(requestParam);
        String tempappid = requestParam.optString("appid", "");
        if (!tempappid.equals("")) {
            appContext.put("appid", tempappid);
        }
        // Only "usercode" is read here, with no "user_code" or logged-in fallback. When it is
        // empty, "user" is left out of the app context entirely.
        String usercode = requestParam.optString("usercode", "");
        if (!usercode.equals("")) {
            appContext.put("user", usercode);
        }

        reqJson.put("servicecontext", serviceContext);
        param.put("data", reqJson.toString());

    }

    /**
     * Unlike the other senders, transtype is "commitrecord", and the target view and controller
     * can be redirected by the request.
     */
    private static JSONObject generateServiceContext(JSONObject requestParam) throws Exception {

        JSONObject servicecontext = new JSONObject();
        servicecontext.put("actionid", ServiceType.umCommonService);
        servicecontext.put("callback", "nothing");
        servicecontext.put("viewid", MAServerInfo.viewid_daka);
        servicecontext.put("controllerid", MAServerInfo.controller_daka);
        servicecontext.put("actionname", MAServerInfo.actionName_daka);
        servicecontext.put("transtype", "commitrecord");
        servicecontext.put("params", requestParam);

        // a controllerid in the request overrides the default view and controller
        String controllerid = requestParam.optString("controllerid");
        // For example, {"controllerid":"X"} sends X as both viewid and controllerid while
        // actionname stays actionName_daka. A missing key makes optString return "", so the
        // defaults remain.
        if (!TextUtils.isEmpty(controllerid)){
            servicecontext.put("viewid", controllerid);
            servicecontext.put("controllerid", controllerid);
        }

        return servicecontext;
    }

    /**
     * The default appid here is MAServerInfo.appid, not the appid_approve used by the other
     * senders.
     */
    private static JSONObject generateAppContext(Context ctx) throws Exception {
        MAServices_task.ctx = ctx;
        JSONObject appcontext = new JSONObject();
        appcontext.put("devid",
                MobileDevice_lib.getDeviceInfo(ctx).opt("deviceid"));
        appcontext.put("appid", MAServerInfo.appid);

        return appcontext;
    }

    public static void callMaUpLoadService(){

    }

    /**
     * Supplies the serviceid and actionid values used by handlerParam and generateServiceContext.
     */
    public enum ServiceType {
        ncLoginService,
        umCommonService,
        maService,
    }

}
