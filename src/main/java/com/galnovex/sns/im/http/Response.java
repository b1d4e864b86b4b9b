package com.galnovex.sns.im.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * HTTP 响应
 */
public class Response {

    private final HttpURLConnection conn;
    private final int code;

    Response(HttpURLConnection conn) throws IOException {
        this.conn = conn;
        this.code = conn.getResponseCode();
    }

    public int code() {
        return code;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    /** 内容长度，未知时为 -1 */
    public long contentLength() {
        return conn.getContentLengthLong();
    }

    public InputStream byteStream() throws IOException {
        InputStream in = isSuccessful() ? conn.getInputStream() : conn.getErrorStream();
        return in == null ? new java.io.ByteArrayInputStream(new byte[0]) : in;
    }

    public String string() throws IOException {
        InputStream in = byteStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    public void close() {
        conn.disconnect();
    }
}
