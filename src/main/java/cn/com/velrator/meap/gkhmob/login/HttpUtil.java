package cn.com.velrator.meap.gkhmob.login;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.LogUtils;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.MobUtils;
import drarimex.galnovex.com.commonlib.login.bean.UserInfo_lib;

/**
 * 简单的 HTTP POST 工具（HttpURLConnection）。都是同步方法，请在子线程里调用；
 * 失败时返回 ""（调用方用 isEmpty() 判断）。
 */
public class HttpUtil {

    private static final int TIMEOUT = 15000;
    private static final String FORM = "application/x-www-form-urlencoded;charset=UTF-8";

    /**
     * 表单提交 params；deviceID 和当前登录用户的 Mobile-User-Code / Mobile-Token 放在请求头里
     */
    public static String sendDataByHttpClientPost(Context context, String url, Map<String, String> params, String deviceID) {
        Map<String, String> headers = new HashMap<String, String>();
        if (!TextUtils.isEmpty(deviceID)) {
            headers.put("deviceid", deviceID);
        }
        if (context != null) {
            try {
                UserInfo_lib user = MobUtils.readObject(
                        context.getSharedPreferences("shared", Context.MODE_PRIVATE), "userInfo_gkh", UserInfo_lib.class);
                if (user != null) {
                    putIfNotEmpty(headers, "Mobile-User-Code", user.getMobile_user_code());
                    putIfNotEmpty(headers, "Mobile-Token", user.getMobile_token());
                }
            } catch (Exception e) {
                LogUtils.e(e);
            }
        }
        StringBuilder body = new StringBuilder();
        if (params != null) {
            try {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (body.length() > 0) {
                        body.append('&');
                    }
                    body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
                }
            } catch (IOException e) {
                LogUtils.e(e);
            }
        }
        return post(url, body.toString().getBytes(), FORM, headers);
    }

    /**
     * 以表单方式提交已经拼好的参数串，如 "type=apk&&name=xxx"
     */
    public static String sendPost(String url, String param) {
        byte[] body = param == null ? new byte[0] : param.getBytes();
        return post(url, body, FORM, null);
    }

    /**
     * multipart/form-data 上传一个文件（fields 为其它表单字段，可为 null）
     */
    public static String uploadFile(String url, Map<String, String> fields, String fileKey, File file, Map<String, String> headers) {
        String boundary = "----gkh" + System.currentTimeMillis();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            DataOutputStream out = new DataOutputStream(bos);
            if (fields != null) {
                for (Map.Entry<String, String> entry : fields.entrySet()) {
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"\r\n\r\n").getBytes("UTF-8"));
                    out.write((entry.getValue() == null ? "" : entry.getValue()).getBytes("UTF-8"));
                    out.write("\r\n".getBytes());
                }
            }
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileKey
                    + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            InputStream in = new FileInputStream(file);
            try {
                copy(in, out);
            } finally {
                in.close();
            }
            out.write(("\r\n--" + boundary + "--\r\n").getBytes());
            out.flush();
        } catch (IOException e) {
            LogUtils.e(e);
            return "";
        }
        return post(url, bos.toByteArray(), "multipart/form-data; boundary=" + boundary, headers);
    }

    private static String post(String url, byte[] body, String contentType, Map<String, String> headers) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", contentType);
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            OutputStream os = conn.getOutputStream();
            os.write(body);
            os.flush();
            os.close();
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                LogUtils.e("HttpUtil post " + url + " -> " + code);
                return "";
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            copy(in, result);
            in.close();
            return result.toString("UTF-8");
        } catch (Exception e) {
            LogUtils.e(e);
            return "";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }

    private static void putIfNotEmpty(Map<String, String> map, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            map.put(key, value);
        }
    }
}
