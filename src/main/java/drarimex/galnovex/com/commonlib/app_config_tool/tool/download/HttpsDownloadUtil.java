/*
 * Downloads a file over HTTP or HTTPS to path/fileName and reports the outcome either as Handler
 * messages or as HttpsCallBack calls that carry a JSONObject. downloadFileHeader (a POST with
 * custom headers) and downloadFile (a GET) run on the caller's thread, so they must be called off
 * Android's main thread, and they hold the whole body in memory before writing it. The two
 * downloadFileProgress variants each start a new thread and stream the body in 1 KB chunks while
 * reporting progress. Every method builds its own client through getNewHttpClient and shuts down
 * that client's connection manager when it is done.
 */
package drarimex.galnovex.com.commonlib.app_config_tool.tool.download;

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
import org.apache.http.HttpStatus;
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
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件下载处理类
 */
public class HttpsDownloadUtil {

    /**
     * Read only by the two downloadFileProgress loops, after each chunk is written. Once it is
     * true, the current loop ends with neither a success nor an error report, and its streams are
     * closed. Because it is static, it affects every streaming download running at that moment.
     */
    static boolean interceptFlag = false;// 停止下载标识
    /**
     * message is static and shared by the downloadFile and downloadFileHeader calls. Each
     * downloadFileProgress run keeps its own message, size, length and progress in locals, so
     * downloads running together do not mix them.
     */
    static Message message;

    /**
     * These are the what codes of Handler messages. In this class, downsuccess and downprogress
     * are sent only by the Handler variant of downloadFileProgress, while error is used by every
     * Handler path.
     */
    public static final int downsuccess = 4321234;// 下载完成
    public static final int downprogress = 32123; //下载中
    public static final int error= 999999;// 下载失败

    //提交参数到服务器 并下载文件
    public static void downloadFileHeader(String url, String path,
                                          String fileName, Handler myHandler,Map<String,String> parameterMap) {
        // Sends the parameterMap entries as request headers of a POST, not as body fields, and
        // writes a 200 response body to path/fileName. The inner branches send their own error
        // message and then throw. The outer catches use reported and the exception type so they do
        // not send that message a second time.
        HttpClient client = null;
        boolean reported = false;
        try {
            client = getNewHttpClient();
            HttpPost httpPost =new HttpPost(url);
            //设置请求头参数
            if (parameterMap!=null&&parameterMap.size()>0){
                Set<String> set=parameterMap.keySet();
                for (String key:set){
                    // Appending "" turns a null map value into the text "null" instead of passing
                    // null to addHeader.
                    httpPost.addHeader(key,parameterMap.get(key)+"");
                }
            }

            //设置请求超时 30秒
            client.getParams().setParameter(
                    CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
            // CONNECTION_TIMEOUT limits only the connect phase to 30000 ms; no socket read timeout
            // is set here.
            HttpResponse response = client.execute(httpPost);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                // toByteArray holds the entire body in memory before anything is written, so file
                // size is bounded by the heap.
                byte[] result = EntityUtils.toByteArray(response.getEntity());
                BufferedOutputStream bw = null;
                try {
                    // 创建文件
                    File f = new File(path + "/" + fileName);
                    // 创建目录
                    if (!f.getParentFile().exists())
                        f.getParentFile().mkdirs();
                    // 写文件
                    bw = new BufferedOutputStream(new FileOutputStream(f));
                    bw.write(result);
                    if (myHandler != null) {
                        message = myHandler.obtainMessage();
                        // Success from this method carries what = 434344343, not downsuccess, so a
                        // receiving handler has to test for this literal.
                        message.what = 434344343;
                        myHandler.sendMessage(message);
                    }
                } catch (IOException e) {
                    LogUtils.e("Error saving file,path="+path+",url="+url,e);
                    if (myHandler != null) {
                        message = myHandler.obtainMessage();
                        message.what = HttpsDownloadUtil.error;
                        myHandler.sendMessage(message);
                    }
                    // Set before rethrowing so that the outer IOException catch skips its own
                    // sendError. Without it, one failed write would give the handler two error
                    // messages.
                    reported = true;
                    throw e;
                } finally {
                    // Closes the file both on success and after a failed write; an IOException
                    // from close itself goes to the outer catch.
                    if (bw != null)
                        bw.close();
                }
            } else {
                // The text joins the status code, the reason phrase and every header. For example,
                // a 404 with one header Server: x gives "httpStatus:404Not Found, Header:
                // Server:x ".
                StringBuffer errorMsg=new StringBuffer();
                errorMsg.append("httpStatus:");
                errorMsg.append(response.getStatusLine().getStatusCode());
                errorMsg.append(response.getStatusLine().getReasonPhrase());
                errorMsg.append(", Header: ");
                Header[] headers=response.getAllHeaders();
                for (Header header:headers) {
                    errorMsg.append(" "+header.getName());
                    errorMsg.append(":");
                    errorMsg.append(header.getValue()+" ");
                }
                LogUtils.e("HttpResonse Error:"+errorMsg);
                if (myHandler != null) {
                    message = myHandler.obtainMessage();
                    // obj is the StringBuffer itself, not a String, so receivers should read it
                    // with toString().
                    message.obj=errorMsg;
                    message.what =HttpsDownloadUtil.error;
                    myHandler.sendMessage(message);
                }
                // HttpResponseException is a ClientProtocolException, so this lands in the catch
                // below. That catch skips sendError because the handler has already been told.
                throw new HttpResponseException(1,"HttpResonse Error:"+errorMsg);

            }
        } catch (ClientProtocolException e) {
            LogUtils.e("Download the files saved to the local,http Connection exception,path="+path+",url="+url,e);
            if (!(e instanceof HttpResponseException))
                sendError(myHandler, e);
        } catch (IOException e) {
            LogUtils.e("Download the files saved to the local,File operations abnormal,path="+path+",url="+url,e);
            if (!reported)
                sendError(myHandler, e);
        } finally {
            // Shuts down the connection manager built for this call; these methods never reuse a
            // client across downloads.
            client.getConnectionManager().shutdown();
        }
    }

    /**
     * 下载文件并保存
     *
     * @param path     下载保存的路径
     * @param fileName 保存的文件名称
     */
    public static void downloadFile(String url, String path, String fileName, Handler myHandler) {
        // Follows the same flow as downloadFileHeader, but with a plain GET and no headers. A
        // non-200 status is reported without throwing, and reported again plays the role of
        // stopping a second message after a failed write.
        HttpClient client = null;
        boolean reported = false;
        try {
            client = getNewHttpClient();

            HttpGet httpGet = new HttpGet(url);
            //设置请求超时 30秒
            client.getParams().setParameter(
                    CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
            HttpResponse response = client.execute(httpGet);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                byte[] result = EntityUtils.toByteArray(response.getEntity());
                BufferedOutputStream bw = null;
                try {
                    // 创建文件
                    File f = new File(path + "/" + fileName);
                    // 创建目录
                    if (!f.getParentFile().exists())
                        f.getParentFile().mkdirs();
                    // 写文件
                    bw = new BufferedOutputStream(new FileOutputStream(f));
                    bw.write(result);
                    if (myHandler != null) {
                        message = myHandler.obtainMessage();
                        message.what = 434344343;
                        myHandler.sendMessage(message);
                    }
                } catch (IOException e) {
                    LogUtils.e("Error saving file,path="+path+",url="+url,e);
                    if (myHandler != null) {
                        message = myHandler.obtainMessage();
                        message.what = HttpsDownloadUtil.error;
                        myHandler.sendMessage(message);
                    }
                    reported = true;
                    throw e;
                } finally {
                    if (bw != null)
                        bw.close();
                }
            } else {
                StringBuffer errorMsg=new StringBuffer();
                errorMsg.append("httpStatus:");
                errorMsg.append(response.getStatusLine().getStatusCode());
                String type=response.getStatusLine().getReasonPhrase();
                errorMsg.append(type);
                errorMsg.append(", Header: ");
                Header[] headers=response.getAllHeaders();
                for (Header header:headers) {
                    errorMsg.append(header.getName());
                    errorMsg.append(":");
                    errorMsg.append(header.getValue());
                }
                if (myHandler != null) {
                    message = myHandler.obtainMessage();
                    // Only a reason phrase of exactly "Not Found" gets the fixed not-found text,
                    // and in that case obj is a String. Any other status or phrase sends errorMsg,
                    // which is a StringBuffer.
                    if ("Not Found".equals(type)){
                        message.obj="文件未发现,请检查";
                    }else {
                        message.obj=errorMsg;
                    }
                    message.what =HttpsDownloadUtil.error;
                    myHandler.sendMessage(message);
                }
                LogUtils.e("HttpResonse Error:"+errorMsg);
            }
        } catch (ClientProtocolException e) {
            LogUtils.e("Download the files saved to the local,http Connection exception,path="+path+",url="+url,e);
            // Nothing in this method throws HttpResponseException, so every
            // ClientProtocolException here comes from execute and is always reported.
            sendError(myHandler, e);
        } catch (IOException e) {
            LogUtils.e("Download the files saved to the local,File operations abnormal,path="+path+",url="+url,e);
            if (!reported)
                sendError(myHandler, e);
        } finally {
            client.getConnectionManager().shutdown();
        }
    }

    /**
     * @param myHandler 接收下载进度、完成和失败消息
     */
    public static void downloadFileProgress(final String url, final String path, final String fileName, final Handler myHandler) {
        // Returns at once. The download, all its messages and the cleanup run on a new thread
        // started for each call, and the Handler delivers the messages on its own Looper thread.
        new Thread(new Runnable() {
            public void run() {
                DecimalFormat df = new DecimalFormat("0.00");// 格式化小数，不足的补0
                HttpClient client = null;
                Message message;
                try {
                    client = getNewHttpClient();
                    HttpGet httpGet = new HttpGet(url); //配置httpget
                    client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000); //网络连接超时
                    HttpResponse response = client.execute(httpGet); //此处执行下载
                    if (response.getStatusLine().getStatusCode() == 200) {
                        // Toggles on each pass of the loop, so a progress message goes out on
                        // every second pass and also on any pass whose progress is exactly 100. It
                        // toggles only when a handler is set.
                        boolean index_boolean = false;
                        InputStream is = response.getEntity().getContent();//得到输入流
                        // getContentLength is negative when the server sends no length. That
                        // selects the branch of the progress formula that gives 0 until the end
                        // and 100 at the end.
                        long length = response.getEntity().getContentLength();
                        File f = new File(path + "/" + fileName);
                        if (!f.getParentFile().exists()) {
                            f.getParentFile().mkdirs();
                        }
                        // Creates or truncates the target file, so an existing file with the same
                        // name is overwritten.
                        FileOutputStream fos = new FileOutputStream(f);
                        try {
                        int numread;
                        int count = 0; // 下载累计
                        byte[] buf = new byte[1024];
                        do {
                            numread = is.read(buf);
                            // count also absorbs the final -1 from read. With length 2048 and full
                            // reads, 1024 bytes gives 50 and 2048 gives 100. The end-of-stream
                            // pass then makes count 2047 and progress 99.
                            count += (numread);
                            // Formats count as megabytes with two decimals; for example, 1572864
                            // bytes gives "1.50MB".
                            String tmpFileSize = df.format((float) count / 1024 / 1024)+ "MB";
                            // 总进度的百分比
                            int progress = length > 0 ? (int) (((float) count / length) * 100) : (numread <= 0 ? 100 : 0);
                            // 下载进度
                            if (myHandler != null) {
                                // Tracing length 2048: pass one (progress 50) is skipped, pass two
                                // sends 100, and the end pass, at 99 on a skipped turn, sends
                                // nothing.
                                if (index_boolean) {
                                    message = myHandler.obtainMessage();
                                    message.what = downprogress;
                                    message.arg1 = progress;
                                    myHandler.sendMessage(message);
                                } else if (100 == progress) {
                                    message = myHandler.obtainMessage();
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
                            // Reached on the pass after the last data. downsuccess is sent only if
                            // the file exists, and the loop exits without writing.
                            if (numread <= 0) {
                                // 下载完毕
                                if (f.exists() && myHandler != null) {
                                    message = myHandler.obtainMessage();
                                    message.what = downsuccess;
                                    myHandler.sendMessage(message);
                                }
                                break;
                            }
                            fos.write(buf, 0, numread);
                        } while (!interceptFlag); // 设置停止标识后停止下载
                        } finally {
                            // Runs however the loop ended (end of stream, interceptFlag or an
                            // exception) and closes the file before the input stream.
                            fos.close();
                            is.close();
                        }
                    } else {
                        StringBuffer errorMsg=new StringBuffer();
                        errorMsg.append("httpStatus:");
                        errorMsg.append(response.getStatusLine().getStatusCode());
                        String type=response.getStatusLine().getReasonPhrase();
                        errorMsg.append(type);
                        errorMsg.append(", Header: ");
                        Header[] headers=response.getAllHeaders();
                        for (Header header:headers) {
                            errorMsg.append(header.getName());
                            errorMsg.append(":");
                            errorMsg.append(header.getValue());
                        }
                        if (myHandler != null) {
                            message = myHandler.obtainMessage();
                            if ("Not Found".equals(type)){
                                message.obj="文件未发现,请检查";
                            }else {
                                message.obj=errorMsg;
                            }
                            message.what =HttpsDownloadUtil.error;
                            myHandler.sendMessage(message);
                        }
                        LogUtils.e("HttpResonse Error:"+errorMsg);
                    }
                } catch (ClientProtocolException e) {
                    LogUtils.e( "Download the files saved to the local,http Connection exception,path="
                            + path + ",url=" + url, e);
                    String type=e.toString();
                    // Timeouts are detected by the exception's class name in its text. Any other
                    // failure sends the handler that text.
                    if (type.contains("ConnectTimeoutException")||type.contains("UnknownHostException")){
                        if (myHandler != null) {
                            message = myHandler.obtainMessage();
                            message.obj="连接超时,请检查!";
                            message.what = error;
                            myHandler.sendMessage(message);
                        }
                    }else {
                        LogUtils.e(e);
                        sendError(myHandler, e);
                    }
                } catch (Exception e) {
                    LogUtils.e(
                            "Download the files saved to the local,File operations abnormal,path="
                            + path + ",url=" + url, e);
                    String type=e.toString();
                    if (type.contains("ConnectTimeoutException")||type.contains("UnknownHostException")){
                        if (myHandler != null) {
                            message = myHandler.obtainMessage();
                            message.obj="连接超时,请检查!";
                            message.what = error;
                            myHandler.sendMessage(message);
                        }
                    }else {
                        LogUtils.e(e);
                        sendError(myHandler, e);
                    }
                } finally {
                    // Shuts down this thread's own connection manager whatever the outcome.
                    client.getConnectionManager().shutdown();
                }
            }
        }).start();
    }

    /**
     * @param callBack 接收下载进度、完成和失败结果
     */
    public static void downloadFileProgress(final String url, final String path, final String fileName, final HttpsCallBack callBack) {
        // One JSONObject per call is shared by every progress, success and error callback of that
        // download, so keys accumulate. For example, an error that follows progress reports still
        // carries the last progress value.
        final JSONObject result =new JSONObject();
        // The HttpsCallBack methods run on this download thread, not on the caller's thread; a
        // receiver that touches UI must switch threads itself.
        new Thread(new Runnable() {
            public void run() {
                DecimalFormat df = new DecimalFormat("0.00");// 格式化小数，不足的补0
                HttpClient client = null;
                try {
                    client = getNewHttpClient();
                    HttpGet httpGet = new HttpGet(url); //配置httpget
                    client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000); //网络连接超时
                    HttpResponse response = client.execute(httpGet); //此处执行下载
                    if (response.getStatusLine().getStatusCode() == 200) {
                        boolean index_boolean = false;
                        InputStream is = response.getEntity().getContent();//得到输入流
                        long length = response.getEntity().getContentLength();
                        File f = new File(path + "/" + fileName);
                        if (!f.getParentFile().exists()) {
                            f.getParentFile().mkdirs();
                        }
                        FileOutputStream fos = new FileOutputStream(f);
                        try {
                        int numread;
                        int count = 0; // 下载累计
                        byte[] buf = new byte[1024];
                        do {
                            numread = is.read(buf);
                            count += (numread);
                            String tmpFileSize = df.format((float) count / 1024 / 1024)+ "MB";
                            // 总进度的百分比
                            int progress = length > 0 ? (int) (((float) count / length) * 100) : (numread <= 0 ? 100 : 0);
                            // 下载进度
                            if (callBack != null) {
                                if (index_boolean) {
                                    // put can throw JSONException. The catch (Exception) below
                                    // handles it and reports it through sendError.
                                    result.put(HttpsCallBack.progress,progress);
                                    callBack.progress(result);
                                } else if (100 == progress) {
                                    result.put(HttpsCallBack.progress,progress);
                                    callBack.progress(result);
                                }
                                if (!index_boolean) {
                                    index_boolean = true;
                                } else {
                                    index_boolean = false;
                                }
                            }
                            if (numread <= 0) {
                                // 下载完毕
                                if (f.exists() && callBack != null) {
                                    // Here progress is replaced with the string "100", while
                                    // progress calls store an int. path and fileName let the
                                    // receiver locate the saved file.
                                    result.put(HttpsCallBack.progress,"100");
                                    result.put("path",path);
                                    result.put("fileName",fileName);
                                    callBack.success(result);
                                }
                                break;
                            }
                            fos.write(buf, 0, numread);
                        } while (!interceptFlag); // 设置停止标识后停止下载
                        } finally {
                            fos.close();
                            is.close();
                        }
                    } else {
                        StringBuffer errorMsg=new StringBuffer();
                        errorMsg.append("httpStatus:");
                        errorMsg.append(response.getStatusLine().getStatusCode());
                        String type=response.getStatusLine().getReasonPhrase();
                        errorMsg.append(type);
                        errorMsg.append(", Header: ");
                        Header[] headers=response.getAllHeaders();
                        for (Header header:headers) {
                            errorMsg.append(header.getName());
                            errorMsg.append(":");
                            errorMsg.append(header.getValue());
                        }
                        if (callBack != null) {
                            if ("Not Found".equals(type)){
                                result.put(HttpsCallBack.msg,"文件未发现,请检查");
                            }else {
                                // msg holds the StringBuffer object itself rather than a String.
                                result.put(HttpsCallBack.msg,errorMsg);
                            }
                            callBack.error(result);
                        }
                        LogUtils.e("HttpResonse Error:"+errorMsg);
                    }
                } catch (ClientProtocolException e) {
                    LogUtils.e( "Download the files saved to the local,http Connection exception,path="
                            + path + ",url=" + url, e);
                    String type=e.toString();
                    if (type.contains("ConnectTimeoutException")||type.contains("UnknownHostException")){
                        if (callBack != null) {
                            // The put is wrapped because JSONException is checked, and error is
                            // still called if the put fails.
                            try {
                                result.put(HttpsCallBack.msg,"连接超时,请检查!");
                            } catch (JSONException e1) {
                                LogUtils.e(e1);
                                e1.printStackTrace();
                            }
                            callBack.error(result);
                        }
                    }else {
                        LogUtils.e(e);
                        sendError(callBack, result, e);
                    }
                } catch (Exception e) {
                    LogUtils.e(
                            "Download the files saved to the local,File operations abnormal,path="
                                    + path + ",url=" + url, e);
                    String type=e.toString();
                    if (type.contains("ConnectTimeoutException")||type.contains("UnknownHostException")){
                        if (callBack != null) {
                            try {
                                result.put(HttpsCallBack.msg,"连接超时,请检查!");
                            } catch (JSONException e1) {
                                LogUtils.e(e1);
                                e1.printStackTrace();
                            }
                            callBack.error(result);
                        }
                    }else {
                        LogUtils.e(e);
                        sendError(callBack, result, e);
                    }
                } finally {
                    client.getConnectionManager().shutdown();
                }
            }
        }).start();
    }

    /**
     * 获取新的httpclient
     */
    public static HttpClient getNewHttpClient() {
        // Registers plain sockets for http on port 80 and the default SSL socket factory for https
        // on port 443, behind a thread-safe connection manager using HTTP/1.1 and UTF-8 content
        // charset. If any step throws, a DefaultHttpClient with library defaults is returned
        // instead, so callers still get a client.
        DefaultHttpClient client = null;
        try {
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
            client = new DefaultHttpClient(ccm, params);
        } catch (Exception e) {
            client = new DefaultHttpClient();
        }
        return client;
    }

    /**
     * Sends an error message whose obj is the exception's toString() text; it does nothing when
     * the handler is null.
     */
    private static void sendError(Handler myHandler, Exception e) {
        if (myHandler != null) {
            Message msg = myHandler.obtainMessage();
            msg.obj = e.toString();
            msg.what = error;
            myHandler.sendMessage(msg);
        }
    }

    /**
     * Puts the exception text under msg in the shared result, then calls error even if that put
     * failed; a null callBack makes it do nothing.
     */
    private static void sendError(HttpsCallBack callBack, JSONObject result, Exception e) {
        if (callBack != null) {
            try {
                result.put(HttpsCallBack.msg, e.toString());
            } catch (JSONException e1) {
                LogUtils.e(e1);
            }
            callBack.error(result);
        }
    }
}
