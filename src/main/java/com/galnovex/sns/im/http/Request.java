package com.galnovex.sns.im.http;

import com.galnovex.sns.im.http.utils.callback.Callback;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一次 HTTP 请求（由 builder.build() 生成），基于 HttpURLConnection。
 * execute() / execute(callback) 都在调用线程上同步执行，请在后台线程调用。
 */
public class Request {

    private final String method;
    private final String url;
    private final Map<String, String> headers;
    private final Map<String, String> params;
    private final String content;
    private final String mediaType;

    public Request(String method, String url, Map<String, String> headers, Map<String, String> params,
                   String content, String mediaType) {
        this.method = method;
        this.url = url;
        this.headers = headers == null ? new LinkedHashMap<String, String>() : headers;
        this.params = params == null ? new LinkedHashMap<String, String>() : params;
        this.content = content;
        this.mediaType = mediaType;
    }

    /**
     * 完整地址（params 拼在查询串上）
     */
    public String getUrl() {
        if (params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        sb.append(url.contains("?") ? '&' : '?');
        boolean first = true;
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (!first) {
                sb.append('&');
            }
            first = false;
            sb.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
        }
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /**
     * 同步执行，返回响应（任何状态码都返回，由调用方判断 isSuccessful）
     */
    public Response execute() throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(getUrl()).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        conn.setUseCaches(false);
        conn.setRequestMethod(method);
        for (Map.Entry<String, String> e : headers.entrySet()) {
            conn.setRequestProperty(e.getKey(), e.getValue());
        }
        if (content != null && ("POST".equals(method) || "PUT".equals(method))) {
            byte[] body = content.getBytes("UTF-8");
            if (mediaType != null) {
                conn.setRequestProperty("Content-Type", mediaType);
            }
            conn.setDoOutput(true);
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream os = conn.getOutputStream();
            try {
                os.write(body);
            } finally {
                os.close();
            }
        }
        return new Response(conn);
    }

    /**
     * 同步执行并回调：非 2xx 或解析失败时 onError，否则 onSuccess
     */
    public <T> void execute(Callback<T> callback) {
        T result;
        Response response = null;
        try {
            response = execute();
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + response.string());
            }
            result = callback.parseNetworkResponse(response);
        } catch (Exception e) {
            callback.onError(this, e);
            return;
        } finally {
            if (response != null) {
                response.close();
            }
        }
        callback.onSuccess(result);
    }

    @Override
    public String toString() {
        return method + " " + url;
    }
}
