/*
 * Downloads a URL to a file at path/fileName with Apache HttpClient and reports the outcome
 * through an Android Handler or a MobCallBack. Each download builds its own client with
 * getNewHttpClient and shuts down that client's connection manager in finally. downloadFileHeader
 * (a POST carrying request headers) and downloadFile (a GET) block the calling thread and hold the
 * whole body in memory before writing it. The two downloadFileProgress overloads start a new
 * thread and stream the body in 1 KB reads, reporting progress along the way. Both streaming loops
 * read the static interceptFlag, and a true value ends the copy after the current chunk is
 * written.
 */
package drarimex.galnovex.com.commonlib.httptool.https;

import android.os.Handler;
import android.os.Message;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.Map;
import java.util.Set;

import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.LogUtils;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * httpClient方式下载文件
 */
public class HttpsDownloadUtil {


    // 下载失败
    public static final int error = 999999;
    // 下载成功通知
    public static final int downsuccess = 4321234;
    // 下载进度通知
    public static final int downprogress = 32123;

    //--进度条 start
    //消息
    static Message message;
    //是否拦截
    static boolean interceptFlag;
    //--进度条 end

    /**
     * @param url
     * @param path
     * @param fileName
     * @param myHandler
     * @param parameterMap
     * @功能描述：请求头带参数
     */
    public static void downloadFileHeader(final String url,
                                          final String path, final String fileName, final Handler myHandler,
                                          Map<String, String> parameterMap) {
        // client stays null only until getNewHttpClient returns, and that method returns a client
        // even when its own setup throws, so the finally block can use it.
        HttpClient client = null;
        // notified records that the handler has already been told about a failure. The outer catch
        // blocks also see exceptions rethrown from inside this try, and the flag stops them from
        // sending a second error.
        boolean notified = false;
        try {
            client = getNewHttpClient();
            HttpPost httpPost = new HttpPost(url);
            BufferedOutputStream bw = null;
            // Each map entry becomes one request header. Concatenating with "" turns a null value
            // into the text "null". A null or empty map sends the POST with no extra headers.
            if (parameterMap != null && parameterMap.size() > 0) {
                Set<String> set = parameterMap.keySet();
                for (String key : set) {
                    httpPost.addHeader(key, parameterMap.get(key) + "");
                }
            }
            // This key is HttpClient's connection timeout, so opening the connection is limited to
            // 30000 ms.
            client.getParams().setParameter("http.connection.timeout", 30000);
            // execute runs on the caller's thread, so the network wait and the file write both
            // happen on whatever thread called this method.
            HttpResponse response = client.execute(httpPost);
            // Only status 200 counts as success. Any other code, even 204 or 206, goes to the
            // error branch.
            if (response.getStatusLine().getStatusCode() == 200) {
                // The whole body is read into one byte array before the file is opened. Memory use
                // therefore grows with file size, and a transfer that fails before this point
                // leaves no file behind.
                byte[] result = EntityUtils.toByteArray(response
                        .getEntity());
                try {
                    // The target is path and fileName joined with "/". Missing parent directories
                    // are created first, and an existing file is overwritten.
                    File f = new File(path + "/" + fileName);
                    if (!f.getParentFile().exists()) {
                        f.getParentFile().mkdirs();
                    }
                    bw = new BufferedOutputStream(new FileOutputStream(f));
                    bw.write(result);
                    if (myHandler != null) {
                        message = myHandler
                                .obtainMessage();
                        // Completion is signalled with this literal what code and not with
                        // downsuccess, so a handler for this method has to match 434344343.
                        message.what = 434344343;
                        myHandler.sendMessage(message);
                    }
                } catch (IOException e) {
                    // A write failure sends what=error with no obj and is then rethrown. The outer
                    // IOException catch logs it, and notified stops that catch from reporting it
                    // again.
                    LogUtils.e("Error saving file,path=" + path + ",url=" + url, e);
                    if (myHandler != null) {
                        message = myHandler
                                .obtainMessage();
                        message.what = error;
                        myHandler.sendMessage(message);
                    }
                    notified = true;
                    throw e;
                } finally {
                    // Closing in finally flushes the buffered stream. The bytes are fully handed
                    // to the file only once this close runs.
                    if (bw != null) {
                        bw.close();
                    }
                }
            } else {
                // The text is "httpStatus:", then the code, the reason phrase and every response
                // header, for example "httpStatus:404Not Found, Header:  Server:x ". obj carries
                // the StringBuffer itself, not a String.
                StringBuffer errorMsg = new StringBuffer();
                errorMsg.append("httpStatus:");
                errorMsg.append(response.getStatusLine().getStatusCode());
                errorMsg.append(response.getStatusLine().getReasonPhrase());
                errorMsg.append(", Header: ");
                Header[] header = response.getAllHeaders();
                for (Header h : header) {
                    errorMsg.append(" " + h.getName());
                    errorMsg.append(":");
                    errorMsg.append(h.getValue() + " ");
                }
                LogUtils.e("HttpResonse Error:" + errorMsg);
                if (myHandler != null) {
                    message = myHandler
                            .obtainMessage();
                    message.obj = errorMsg;
                    message.what = error;
                    myHandler.sendMessage(message);
                }
                notified = true;
                // HttpResponseException is a ClientProtocolException, so it lands in the catch
                // below. That catch only logs, because notified is already true.
                throw new HttpResponseException(1, "HttpResonse Error:" + errorMsg);
            }
        } catch (ClientProtocolException e) {
            LogUtils.e("Download the files saved to the local,http Connection exception,path=" + path + ",url=" + url, e);
            if (!notified) {
                sendError(myHandler, e.toString());
            }
        } catch (IOException e) {
            LogUtils.e("Download the files saved to the local,File operations abnormal,path=" + path + ",url=" + url, e);
            if (!notified) {
                sendError(myHandler, e.toString());
            }
        } finally {
            // The connection manager belongs to this call's client alone, so shutting it down
            // releases only this download's connections.
            client.getConnectionManager().shutdown();
        }
    }

    /**
     * 下载文件保存到本地，全参数
     *
     * @param url
     * @param path
     * @param fileName
     */
    public static void downloadFile(final String url,
                                    final String path, final String fileName, final Handler myHandler) {
        HttpClient client = null;
        // Here the non-200 branch reports and returns without throwing, so notified matters only
        // when saving the file fails.
        boolean notified = false;
        try {
            client = getNewHttpClient();
            HttpGet httpGet = new HttpGet(url);
            BufferedOutputStream bw = null;
            client.getParams().setParameter("http.connection.timeout", 30000);
            HttpResponse response = client.execute(httpGet);
            // Same 200-only rule and whole-body buffering as downloadFileHeader, but the request
            // is a GET with no extra headers.
            if (response.getStatusLine().getStatusCode() == 200) {
                byte[] result = EntityUtils.toByteArray(response
                        .getEntity());
                try {
                    File f = new File(path + "/" + fileName);
                    if (!f.getParentFile().exists()) {
                        f.getParentFile().mkdirs();
                    }
                    bw = new BufferedOutputStream(new FileOutputStream(f));
                    bw.write(result);
                    if (myHandler != null) {
                        message = myHandler
                                .obtainMessage();
                        message.what = 434344343;
                        myHandler.sendMessage(message);
                    }
                } catch (IOException e) {
                    LogUtils.e("Error saving file,path=" + path + ",url=" + url, e);
                    if (myHandler != null) {
                        message = myHandler
                                .obtainMessage();
                        message.what = error;
                        myHandler.sendMessage(message);
                    }
                    notified = true;
                    throw e;
                } finally {
                    if (bw != null) {
                        bw.close();
                    }
                }
            } else {
                StringBuffer errorMsg = new StringBuffer();
                errorMsg.append("httpStatus:");
                errorMsg.append(response.getStatusLine().getStatusCode());
                String msg = response.getStatusLine().getReasonPhrase();
                errorMsg.append(msg);
                errorMsg.append(", Header: ");
                Header[] header = response.getAllHeaders();
                for (Header h : header) {
                    errorMsg.append(h.getName());
                    errorMsg.append(":");
                    errorMsg.append(h.getValue());
                }
                if (myHandler != null) {
                    message = myHandler
                            .obtainMessage();
                    // A reason phrase of exactly "Not Found" replaces the detailed text with a
                    // fixed Chinese message. Any other status sends the StringBuffer as obj.
                    if ("Not Found".equals(msg)) {
                        message.obj = "文件未发现,请检查";
                    } else {
                        message.obj = errorMsg;
                    }
                    message.what = error;
                    myHandler.sendMessage(message);
                }
                LogUtils.e("HttpResonse Error:" + errorMsg);
            }
        } catch (ClientProtocolException e) {
            LogUtils.e("Download the files saved to the local,http Connection exception,path=" + path + ",url=" + url, e);
            if (!notified) {
                sendError(myHandler, e.toString());
            }
        } catch (IOException e) {
            LogUtils.e("Download the files saved to the local,File operations abnormal,path=" + path + ",url=" + url, e);
            if (!notified) {
                sendError(myHandler, e.toString());
            }
        } finally {
            client.getConnectionManager().shutdown();
        }
    }

    /**
     * @param url
     * @param path
     * @param fileName
     * @param myHandler
     * @功能描述：下载文件保存到本地，全参数，下载监听进度
     */
    public static void downloadFileProgress(final String url, final String path, final String fileName, final Handler myHandler) {
        // The download runs on a new thread, so this method returns at once, and every handler
        // message is posted from that thread to the handler's looper.
        new Thread(new Runnable() {
            @Override
            public void run() {
                DecimalFormat df = new DecimalFormat("0.00");
                HttpClient client = null;
                // This local message shadows the static field, so the thread does not overwrite
                // the shared static message used by the blocking methods.
                Message message;
                FileOutputStream fos = null;
                try {
                    client = getNewHttpClient();
                    HttpGet httpGet = new HttpGet(url);
                    client.getParams().setParameter("http.connection.timeout", 30000);
                    HttpResponse response = client.execute(httpGet);
                    if (response.getStatusLine().getStatusCode() == 200) {
                        InputStream is = response.getEntity().getContent();
                        // getContentLength returns -1 when the server sends no length, and the
                        // progress formula below checks for that case.
                        long length = response.getEntity().getContentLength();
                        int count = 0;
                        File f = new File(path + "/" + fileName);
                        if (!f.getParentFile().exists()) {
                            f.getParentFile().mkdirs();
                        }
                        fos = new FileOutputStream(f);
                        // Copying in 1024-byte chunks keeps memory use flat whatever the file
                        // size.
                        byte[] buf = new byte[1024];
                        int numread;
                        boolean index_boolean = false;   //每隔一次读取发送一次进度，进度为100时也发送
                        do {
                            numread = is.read(buf);
                            count = count + numread;
                            // Bytes are shown in megabytes with two decimals; for example, a count
                            // of 1572864 gives "1.50MB".
                            String tmpFileSize = df
                                    .format((float) count / 1024 / 1024)
                                    + "MB";
                            // With a known length, progress is the percentage read, truncated to
                            // an int; 512000 of 1024000 bytes gives 50. With no length it stays 0
                            // until read reports the end, then becomes 100.
                            int progress = length > 0 ? (int) (((float) count / length) * 100) : (numread <= 0 ? 100 : 0);

                            if (myHandler != null) {
                                // Tracing reads 1 to 4, messages go out on reads 2 and 4 only,
                                // unless read 1 or 3 reaches 100. The flag flips only while a
                                // handler is set.
                                if (index_boolean || 100 == progress) {
                                    message = myHandler
                                            .obtainMessage();
                                    message.what = downprogress;
                                    message.arg1 = progress;
                                    myHandler.sendMessage(message);
                                }
                                if (!index_boolean) {
                                    index_boolean = true;
                                } else {
                                    index_boolean = false;
                                }
                            }
                            // A read result of -1 marks the end of the stream. downsuccess is sent
                            // only if the file exists, and the loop exits before any write.
                            if (numread <= 0) {
                                if (f.exists() && myHandler != null) {
                                    message = myHandler
                                            .obtainMessage();
                                    message.what = downsuccess;
                                    myHandler.sendMessage(message);
                                }
                                break;
                            }
                            // The progress report comes before this write, so a reported
                            // percentage already counts the chunk that is about to be written.
                            fos.write(buf, 0, numread);
                        } while (!interceptFlag); // 拦截时停止下载
                    } else {
                        // Error reporting here follows downloadFile: the status, reason and
                        // headers are concatenated, and "Not Found" gets the fixed message.
                        StringBuffer errorMsg = new StringBuffer();
                        errorMsg.append("httpStatus:");
                        errorMsg.append(response.getStatusLine().getStatusCode());
                        String msg = response.getStatusLine().getReasonPhrase();
                        errorMsg.append(msg);
                        errorMsg.append(", Header: ");
                        Header[] header = response.getAllHeaders();
                        for (Header h : header) {
                            errorMsg.append(h.getName());
                            errorMsg.append(":");
                            errorMsg.append(h.getValue());
                        }
                        if (myHandler != null) {
                            message = myHandler
                                    .obtainMessage();
                            if ("Not Found".equals(msg)) {
                                message.obj = "文件未发现,请检查";
                            } else {
                                message.obj = errorMsg;
                            }
                            message.what = error;
                            myHandler.sendMessage(message);
                        }
                        LogUtils.e("HttpResonse Error:" + errorMsg);
                    }
                } catch (ClientProtocolException e) {
                    LogUtils.e("Download the files saved to the local,http Connection exception,path=" + path + ",url=" + url, e);
                    // The cause is recognised by class name in toString; connect timeouts and
                    // unknown hosts get a fixed text, any other failure its own.
                    if (e.toString().contains("ConnectTimeoutException") ||
                            e.toString().contains("UnknownHostException")) {
                        // 连接超时
                        if (myHandler != null) {
                            message = myHandler.obtainMessage();
                            message.obj = "连接超时,请检查!";
                            message.what = error;
                            myHandler.sendMessage(message);
                        }
                    } else {
                        LogUtils.e(e);
                        sendError(myHandler, e.toString());
                    }
                } catch (Exception e) {
                    LogUtils.e("Download the files saved to the local,File operations abnormal,path=" + path + ",url=" + url, e);
                    // catch (Exception) also takes unchecked exceptions from the copy loop, so a
                    // failure on this thread still ends in a message to the handler.
                    if (e.toString().contains("ConnectTimeoutException") ||
                            e.toString().contains("UnknownHostException")) {
                        // 连接超时
                        if (myHandler != null) {
                            message = myHandler.obtainMessage();
                            message.obj = "连接超时,请检查!";
                            message.what = error;
                            myHandler.sendMessage(message);
                        }
                    } else {
                        LogUtils.e(e);
                        sendError(myHandler, e.toString());
                    }
                } finally {
                    // The file stream is closed after success, failure or an intercepted copy, and
                    // the file keeps whatever bytes were written up to that point.
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            LogUtils.e(e);
                        }
                    }
                    // Shutting down the manager also releases the connection still held by the
                    // response stream.
                    client.getConnectionManager().shutdown();
                }
            }
        }).start();
    }


    /**
     * @param url
     * @param path
     * @param fileName
     * @param callBack
     * @功能描述：下载文件保存到本地，全参数，下载监听进度
     */
    public static void downloadFileProgress(final String url, final String path, final String fileName, final MobCallBack callBack) {
        // One JSONObject serves every progress, success and error callback of this download, so
        // keys pile up; an error sent after progress still carries the progress entry.
        final JSONObject result = new JSONObject();
        // Callbacks run on this background thread, so a MobCallBack that touches views has to move
        // that work to the UI thread itself.
        new Thread(new Runnable() {
            @Override
            public void run() {
                DecimalFormat df = new DecimalFormat("0.00");
                HttpClient client = null;
                FileOutputStream fos = null;
                try {
                    client = getNewHttpClient();
                    HttpGet httpGet = new HttpGet(url);
                    client.getParams().setParameter("http.connection.timeout", 30000);
                    HttpResponse response = client.execute(httpGet);
                    if (response.getStatusLine().getStatusCode() == 200) {
                        InputStream is = response.getEntity().getContent();
                        long length = response.getEntity().getContentLength();
                        int count = 0;
                        File f = new File(path + "/" + fileName);
                        if (!f.getParentFile().exists()) {
                            f.getParentFile().mkdirs();
                        }
                        fos = new FileOutputStream(f);
                        byte[] buf = new byte[1024];
                        int numread;
                        boolean index_boolean = false;   //每隔一次读取回调一次进度，进度为100时也回调
                        do {
                            numread = is.read(buf);
                            count = count + numread;
                            String tmpFileSize = df.format((float) count / 1024 / 1024) + "MB";
                            // Same formula as the Handler overload: 300000 of 1200000 bytes gives
                            // 25, and an unknown length gives 0 until the end of the stream.
                            int progress = length > 0 ? (int) (((float) count / length) * 100) : (numread <= 0 ? 100 : 0);
                            if (callBack != null) {
                                if (index_boolean || 100 == progress) {
                                    // put declares JSONException; inside this loop any such
                                    // exception is caught by catch (Exception) below and reported
                                    // through error.
                                    result.put(MobCallBack.progress, progress);
                                    callBack.progress(result);
                                }
                                if (!index_boolean) {
                                    index_boolean = true;
                                } else {
                                    index_boolean = false;
                                }
                            }
                            if (numread <= 0) {
                                if (f.exists() && callBack != null) {
                                    // At the end, progress is stored as the string "100" rather
                                    // than an int, and path and fileName are added so the receiver
                                    // can locate the file.
                                    result.put(MobCallBack.progress, "100");
                                    result.put("path", path);
                                    result.put("fileName", fileName);
                                    callBack.success(result);
                                }
                                break;
                            }
                            fos.write(buf, 0, numread);
                        } while (!interceptFlag); // 拦截时停止下载
                    } else {
                        StringBuffer errorMsg = new StringBuffer();
                        errorMsg.append("httpStatus:");
                        errorMsg.append(response.getStatusLine().getStatusCode());
                        String msg = response.getStatusLine().getReasonPhrase();
                        errorMsg.append(msg);
                        errorMsg.append(", Header: ");
                        Header[] header = response.getAllHeaders();
                        for (Header h : header) {
                            errorMsg.append(h.getName());
                            errorMsg.append(":");
                            errorMsg.append(h.getValue());
                        }
                        if (callBack != null) {
                            // Same "Not Found" substitution as the Handler overload, but the text
                            // goes under the "msg" key of the shared result.
                            if ("Not Found".equals(msg)) {
                                result.put("msg", "文件未发现,请检查");
                            } else {
                                result.put("msg", errorMsg);
                            }
                            callBack.error(result);
                        }
                        LogUtils.e("HttpResonse Error:" + errorMsg);
                    }
                } catch (ClientProtocolException e) {
                    LogUtils.e("Download the files saved to the local,http Connection exception,path=" + path + ",url=" + url, e);
                    if (e.toString().contains("ConnectTimeoutException") ||
                            e.toString().contains("UnknownHostException")) {
                        // 连接超时
                        if (callBack != null) {
                            // This catch block is outside the try, so put must handle its own
                            // JSONException. error is still called even if that put fails.
                            try {
                                result.put("msg", "连接超时,请检查!");
                            } catch (JSONException e1) {
                                LogUtils.e(e1);
                                e1.printStackTrace();
                            }
                            callBack.error(result);
                        }
                    } else {
                        LogUtils.e(e);
                        sendError(callBack, result, e);
                    }
                } catch (Exception e) {
                    LogUtils.e("Download the files saved to the local,File operations abnormal,path=" + path + ",url=" + url, e);
                    if (e.toString().contains("ConnectTimeoutException") ||
                            e.toString().contains("UnknownHostException")) {
                        // 连接超时
                        if (callBack != null) {
                            try {
                                result.put("msg", "连接超时,请检查!");
                            } catch (JSONException e1) {
                                LogUtils.e(e1);
                                e1.printStackTrace();
                            }
                            callBack.error(result);
                        }
                    } else {
                        LogUtils.e(e);
                        sendError(callBack, result, e);
                    }
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            LogUtils.e(e);
                        }
                    }
                    client.getConnectionManager().shutdown();
                }

            }
        }).start();
    }


    /**
     * Sends what=error with the given obj. A null handler makes this a no-op, which is why callers
     * pass the handler without checking it.
     */
    private static void sendError(Handler myHandler, Object obj) {
        if (myHandler != null) {
            Message msg = myHandler.obtainMessage();
            msg.obj = obj;
            msg.what = error;
            myHandler.sendMessage(msg);
        }
    }

    /**
     * Stores the exception's toString under "msg" in the shared result and calls error. A
     * JSONException from put is only logged, and error still runs.
     */
    private static void sendError(MobCallBack callBack, JSONObject result, Exception e) {
        if (callBack != null) {
            try {
                result.put("msg", e.toString());
            } catch (JSONException e1) {
                LogUtils.e(e1);
            }
            callBack.error(result);
        }
    }

    /**
     * @return
     * @功能描述：https请求
     */
    public static HttpClient getNewHttpClient() {
        try {
            // The client maps http to port 80 with plain sockets and https to port 443 with the
            // default SSLSocketFactory, over a thread-safe connection manager, using HTTP/1.1 and
            // a UTF-8 content charset.
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));
            ClientConnectionManager ccm = new ThreadSafeClientConnManager(
                    params, registry);
            return new DefaultHttpClient(ccm, params);
        } catch (Exception e) {
            // If any setup step throws, a DefaultHttpClient with default settings is returned, so
            // callers never receive null.
            return new DefaultHttpClient();
        }
    }
}
