/*
 * Abstract receiver for JSONObject results: subclasses must implement success and error, while
 * progress, successString and errorString default to doing nothing. The static strings name JSON
 * keys and values.
 */
package drarimex.galnovex.com.commonlib.httptool.https;

import org.json.JSONObject;

/**
 * 回调
 */
public abstract class MobCallBack {
    /**
     * These strings are static but not final, so assigning one changes that key name for every
     * user of the class.
     */
    public static String progress = "progress";   //下载的进度
    public static String success = "success";    //成功
    public static String error = "error";    //失败
    public static String content = "content";    //内容
    public static String msg = "msg";    //消息
    public static String error_code = "error_code";    //错误码
    public static String controller = "controller_request";
    public static String ip_ma = "ip_ma";    //端的ip地址
    public static String port_ma = "port_ma";    //端的端口号
    public abstract void success(JSONObject result);    //成功调用

    public abstract void error(JSONObject result);    //失败调用

    public void progress(JSONObject result) {    //下载文件的 进度回调
    }

    public void successString(String result) {    //返回成功，返回为string
    }

    public void errorString(String result) {    //返回失败，返回为string
    }
}
