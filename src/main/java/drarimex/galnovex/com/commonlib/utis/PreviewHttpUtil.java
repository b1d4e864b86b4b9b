/*
 * Sends document-preview requests as HTTP GETs with query parameters built from a JSON object.
 * queryStatus and upload set docurl, which is the Base64 of the download URL, and filetype; upload
 * also adds the raw URL. connectGet runs each request on a new thread and reports through
 * HttpCallBack, with "0" for success and "1" for error. encode is a standalone
 * MD5-to-uppercase-hex helper.
 */
package drarimex.galnovex.com.commonlib.utis;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;

import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.LogUtils;

import org.bouncycastle.util.encoders.Base64;
import org.json.JSONException;
import org.json.JSONObject;

public class PreviewHttpUtil {


    // 正常类型
    public static final int GEN_SUCCESS = 10001;

    // 获取远程url
    public static final int GET_URL = 10002;
    // 转换不完成
    public static final int DONT_FINISH = 10003;
    // 转换有问题
    public static final int GEN_ERROR = 10004;

    public static final String PREVIEW = "preview";


    /*
	 * 查询状态用
	 */
    public static void queryStatus(final String serviceurl,final String downloadUrl,final String type,final HttpCallBack callBack ){
        // docurl is the Base64 of the URL's UTF-8 bytes, and URLEncoder later escapes characters
        // such as '+', '/' and '=' in it.
        JSONObject param = new JSONObject();
        try {
            try {
                // If UTF-8 encoding fails, docurl is left out but the request is still sent.
                param.put("docurl",   new String(Base64.encode(downloadUrl.getBytes("UTF-8"))));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            param.put("filetype", type);
            // Returns at once; the outcome arrives later on the callback from a worker thread.
            connectGet(serviceurl, param,callBack);
        } catch (JSONException e) {
            LogUtils.e(e);
            e.printStackTrace();
        }
    }

    public static void upload( final String serviceurl,final String downloadUrl,final String type,final HttpCallBack callBack ){
        JSONObject param = new JSONObject();
        try {
            // Here the URL bytes use the platform default charset, unlike queryStatus.
            param.put("docurl",  new String(Base64.encode(downloadUrl.getBytes())));
            param.put("filetype", type);
            param.put("downloadurl", downloadUrl);
            connectGet(serviceurl, param,callBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    /**
     * 公用的get方法
     *
     * @param targetUrl
     * @param param
     * @param callBack
     */
    private static void connectGet(final String targetUrl,final JSONObject param,final HttpCallBack callBack) {
        // Every call starts its own thread, and the callbacks run on it, so UI work must be posted
        // to the main thread by the caller.
        new Thread(new Runnable() {

            @Override
            public void run() {
                HttpURLConnection urlConnection = null;
                // Null checks happen inside the thread, so even these errors reach the callback
                // asynchronously, with code "1".
                if (targetUrl == null) {
                    if (callBack != null) {
                        callBack.onError("1", "url不能为空");
                    }
                    return;
                }
                if (param == null) {
                    if (callBack != null) {
                        callBack.onError("1", "param不能为空");
                    }
                    return;
                }

                try {
                    Iterator<String> keys = param.keys();
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(targetUrl).append("?");
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String value = param.getString(key);
                        stringBuilder.append(key).append("=").append(URLEncoder.encode(value, "UTF-8")).append("&");
                    }
                    String requestUrl = stringBuilder.toString().substring(0, stringBuilder.length() - 1);

                    URL url = new URL(requestUrl);
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setConnectTimeout(3000); // 连接超时：3秒
                    urlConnection.setReadTimeout(5000); // 读取超时：5秒
                    urlConnection.setRequestMethod("GET");
                    int responseCode = urlConnection.getResponseCode();
                    // Only status 200 counts as success; any other code, including other 2xx
                    // codes, goes to onError with the code in the message.
                    if (urlConnection.getResponseCode() == 200) {
                        InputStream inputStream = urlConnection.getInputStream();
                        // Reads with the default charset and joins the lines without separators,
                        // so line breaks in the body are lost.
                        BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
                        StringBuffer buffer = new StringBuffer();
                        String temp = null;
                        while ((temp = br.readLine()) != null) {
                            buffer.append(temp);
                        }
                        inputStream.close();
                        br.close();
                        if (callBack != null) {
                            callBack.onSuccess("0", buffer.toString());
                        }
                    } else {
                        if (callBack != null) {
                            callBack.onError("1", "服务器错误返回码:" + responseCode);
                        }
                    }
                } catch (Exception e) {
                    // Any exception, such as a malformed URL, a timeout or an I/O error, becomes
                    // onError with its toString text.
                    if (callBack != null) {
                        callBack.onError("1", e.toString());
                    }
                } finally {
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }
            }
        }).start();

    }

    /**
     * Both methods pass string codes: "0" on success and "1" on any error.
     */
    public interface HttpCallBack {
        void onSuccess(String successCode, String info);

        void onError(String errorCode, String message);
    }


    /**
     * Returns the 32-character uppercase hex MD5 of the string's default-charset bytes, or "" if
     * MD5 is unavailable.
     */
    public static String encode(String str) {
        String result = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("md5");
            byte[] byteArr = digest.digest(str.getBytes());
            StringBuilder hexString = new StringBuilder();
            for (byte b : byteArr) {
                // 与运算
                int number = b & 0xff;
                String hex = Integer.toHexString(number);
                if (hex.length() == 1) {
                    hexString.append("0" + hex);
                } else {
                    hexString.append(hex);
                }
            }
            result = hexString.toString().toUpperCase();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }

}
