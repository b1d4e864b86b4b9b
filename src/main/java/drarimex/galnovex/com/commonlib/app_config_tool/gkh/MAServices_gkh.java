/*
 * Sends a general request to the mobile application server. callMACommonService gets the server
 * address from the inherited initMaRequestUrl, has handlerParam fill a parameter map, and passes
 * both with the callback to ServiceProxyEx. handlerParam nests device info, an app context and a
 * service context into one JSON text stored under "data". The caller's JSON picks the controller
 * and action, may override appid and user, and usually becomes the request params.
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

public class MAServices_gkh extends Services {
    public enum ServiceType{
        ncLoginService,umCommonService,maService;
    }
    
    public static void callMACommonService(final Context context, ServiceCallback cb, JSONObject jobj) throws Exception{
        String requestUrl = initMaRequestUrl(context);
        HashMap<String, String> param = new HashMap<String, String>();
        handlerParam(param, jobj, context);
        new ServiceProxyEx(context).start(requestUrl, param, cb, false, 20000);
    }

    public static void callMaUpLoadService(){

    }


    private static void handlerParam(HashMap<String, String> param, JSONObject jobj, Context context) throws Exception{
        // 设置密文标志
        param.put("tp", "des");
        // 准备数据
        JSONObject json = new JSONObject();
        // JSON output writes the enum constant as its name, umCommonService.
        json.put("serviceid", ServiceType.umCommonService);
        json.put("deviceinfo", MobileDevice_lib.getDeviceInfo(context));
        JSONObject appContent = generateAppContext(context);
        JSONObject serviceContext = generateServiceContext(jobj);
        
        // 审批AppID使用外面传过来的值
        String tempappid = jobj.optString("appid","");
        // A non-empty caller appid replaces the default set by generateAppContext.
        if (!tempappid.equals("")){
            appContent.put("appid", tempappid);
        }
        // 这里使用实际参数中的usercode传递
        String usercode = jobj.optString("usercode", "");
        // The user comes from usercode, then user_code, then the signed-in user's name when the
        // context is the base activity and has user info; otherwise it stays empty.
        if (TextUtils.isEmpty(usercode)) {
			usercode = jobj.optString("user_code", "");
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
    private static JSONObject generateServiceContext(JSONObject jobj) throws Exception {
        JSONObject json = new JSONObject();
        json.put("actionid", ServiceType.umCommonService);
        json.put("callback", "nothing");
        
        // 根据传递过来的type选择
        String type = jobj.optString("type");

        // An empty type means approval: the approval constants are the defaults, and a non-empty
        // controllerid replaces viewid and controllerid but not actionname.
        if (TextUtils.isEmpty(type)) {
            json.put("viewid", MAServerInfo.controller_approve);
            json.put("controllerid", MAServerInfo.controller_approve);
            json.put("actionname", MAServerInfo.actionName_approve);
            String controllerid = jobj.optString("controllerid");
             // 如果此参数不为空就使用此参数设定
            if (!TextUtils.isEmpty(controllerid)) {
				json.put("viewid", controllerid);
				json.put("controllerid", controllerid);
			}
        }else if (type.equals("changebg")) {
            // 切换趋势背景
            json.put("viewid", MAServerInfo.controller_change_trend_bg);
            // The changebg match is case-sensitive, and in this branch a caller controllerid is
            // ignored.
            json.put("controllerid", MAServerInfo.controller_change_trend_bg);
            json.put("actionname", MAServerInfo.actionName_change_trend_bg);
        } else {
            // Other types set no actionname; without a controllerid, viewid and controllerid stay
            // unset too.
            String controllerid = jobj.optString("controllerid");
            // 如果此参数不为空就使用此参数设定
            if (!TextUtils.isEmpty(controllerid)) {
				json.put("viewid", controllerid);
				json.put("controllerid", controllerid);
			}
        }
        json.put("transtype", "currency");
        String param = jobj.optString("param");
        // 调用方多把参数直接放在 jobj 中（如 transtype），没有 param 时就用 jobj 本身
        JSONObject params = TextUtils.isEmpty(param) ? jobj : new JSONObject(param);
        // A non-empty param must be JSON object text, or the constructor throws and nothing is
        // sent. For example, param '{"a":1}' sends {"a":1}, while no param sends the whole caller
        // object, appid and usercode included.
        json.put("params", params);
        return json;
    }
    
    private static JSONObject generateAppContext(Context context) throws Exception {
        JSONObject json = new JSONObject();
        // devid repeats the deviceid field of the device info; opt gives null if that field is
        // absent.
        json.put("devid", MobileDevice_lib.getDeviceInfo(context).opt("deviceid"));
        json.put("appid", MAServerInfo.appid_approve);
        return json;
    }
}
