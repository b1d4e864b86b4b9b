/*
 * Receives download results as a single JSONObject: success and error must be implemented, and
 * progress may be overridden but otherwise does nothing. The static strings are keys for that
 * object; HttpsDownloadUtil fills progress and msg.
 */
package drarimex.galnovex.com.commonlib.app_config_tool.tool.download;

import org.json.JSONObject;

public abstract class HttpsCallBack {
    public static String progress = "progress";
    public static String success = "success";
    public static String error = "error";
    public static String content = "content";
    public static String msg = "msg";
    public static String error_code = "error_code";
    public static String controller = "controller_request";

    //ip 端口
    public static String ip_ma = "ip_ma";
    public static String port_ma = "port_ma";

    public void progress(JSONObject result){
    }

    public abstract void success(JSONObject result) ;

    public abstract void error(JSONObject result);
}
