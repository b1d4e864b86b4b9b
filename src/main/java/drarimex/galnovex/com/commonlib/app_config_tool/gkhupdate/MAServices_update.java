/*
 * Sends an update request to the mobile application server. The server address comes from the
 * inherited initMaRequestUrl, handlerParam builds the "tp" and "data" entries, and ServiceProxyEx
 * sends them with the callback. The service context always uses the update view, controller and
 * action constants with transtype currency. The default appid is the approval one, and a static
 * field records the Context of the last call.
 */
package drarimex.galnovex.com.commonlib.app_config_tool.gkhupdate;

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

public class MAServices_update extends Services {
    public enum ServiceType{ncLoginService,umCommonService,maService;}
    private static Context ctx;
    /**
     * Because handlerParam runs before ServiceProxyEx is built, any JSON or parameter error is
     * thrown here and no request starts.
     */
    public static void callMACommonService(Context context, ServiceCallback cb, JSONObject params) throws Exception {
        ctx = context;
        String requestUrl = initMaRequestUrl(context);
        HashMap<String, String> param = new HashMap<String, String>();
        handlerParam(param, params, context);
        new ServiceProxyEx(context).start(requestUrl, param, cb, false, 20000);
    }

    public static void callMaUpLoadService(){

    }


    private static void handlerParam(HashMap<String, String> param, JSONObject params, Context context) throws Exception{
        ctx = context;
        // 设置密文标志
        param.put("tp", "des");
        // 准备数据
        JSONObject json = new JSONObject();
        json.put("serviceid", ServiceType.umCommonService);
        json.put("deviceinfo", MobileDevice_lib.getDeviceInfo(context));
        JSONObject appContent = generateAppContext(context);
        JSONObject serviceContext = generateServiceContext(params);

        // 审批AppID使用外面传过来的值
        String tempappid = params.optString("appid","");
        // A non-empty appid in params replaces the appid_approve set by generateAppContext.
        if (!tempappid.equals("")){
            appContent.put("appid", tempappid);
        }
        // 这里使用实际参数中的usercode传递
        String usercode = params.optString("usercode", "");
        // The user is taken from usercode, then user_code, then the signed-in user's name if the
        // context is the base activity with user info; otherwise empty.
        if (TextUtils.isEmpty(usercode)) {
            usercode = params.optString("user_code", "");
        }
        // 还原方案,判断不为空再说
        if (TextUtils.isEmpty(usercode) && context instanceof BaseActivityMob_lib) {
            // 如果没传递userCode信息,从流程处理类提取真实信息
            BaseActivityMob_lib baseActivity = ((BaseActivityMob_lib) context);
            UserInfo_lib userInfo = baseActivity.getUserInfo_gkh();
            if (userInfo != null) {
                usercode = userInfo.getUserName();
            }
        }
        appContent.put("user", usercode);

        json.put("appcontext", appContent);
        json.put("servicecontext", serviceContext);
        param.put("data", json.toString());
    }

    // 组装servicecontext
    private static JSONObject generateServiceContext(JSONObject params) throws Exception {
        JSONObject json = new JSONObject();
        json.put("actionid", ServiceType.umCommonService);
        json.put("callback", "nothing");
        // These routing values are fixed; params cannot select another controller as it can in the
        // general service.
        json.put("viewid", MAServerInfo.viewid_update);
        json.put("controllerid", MAServerInfo.controller_update);
        json.put("actionname", MAServerInfo.actionName_update);
        json.put("transtype", "currency");
        // params is embedded unchanged, so any appid or usercode keys in it appear here as well as
        // in appcontext.
        json.put("params", params);
        return json;
    }

    private static JSONObject generateAppContext(Context context) throws Exception {
        JSONObject json = new JSONObject();
        ctx = context;
        // deviceid is read with opt, so an absent field yields null here.
        json.put("devid", MobileDevice_lib.getDeviceInfo(context).opt("deviceid"));
        json.put("appid", MAServerInfo.appid_approve);
        return json;
    }
}
