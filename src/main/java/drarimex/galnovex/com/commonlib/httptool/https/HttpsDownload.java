/*
 * Downloads a file with Apache HttpClient and saves it as path + "/" + fileName, reporting state
 * to an optional Handler through Message.what codes. Two methods read the whole body into memory
 * and write it at once: one posts with caller-supplied headers, the other uses GET. The third
 * streams by GET in 1 KB chunks, posting progress and mirroring it into static fields. Each method
 * gets its client from getNewHttpClient and shuts down that client's connection manager in
 * finally. The static interceptFlag can stop a streaming download between chunks.
 */
package drarimex.galnovex.com.commonlib.httptool.https;

import android.os.Handler;
import android.os.Message;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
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
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class HttpsDownload {

	/**
	 * Message.what codes for the handler. downprogress carries the percent in arg1, and error may
	 * carry display text in obj.
	 */
	public final static int downprogress = 32123; // 进行中
	public final static int downsuccess = 4321234; // 成功
	public final static int error = 999999; //失败
	/**
	 * Latest progress percent and total content length from downloadFileProgress. They are static,
	 * so concurrent downloads overwrite each other's values.
	 */
	static int progress; // 进度
	static long length; // 总大小
	/**
	 * Downloaded size formatted as megabytes with two decimals, refreshed after every chunk read.
	 */
	static String tmpFileSize = null;
	static Message message;
	/**
	 * Checked after each chunk is written; once true, the streaming loop exits without sending
	 * downsuccess.
	 */
	static boolean interceptFlag = false;

	/**
	 * 使用post 发送请求 下载到本地
	 * @param urlString 请求地址
	 * @param path 保存文件的路径
	 * @param fileName 保存的文件名称
	 * @param myHandler 状态回调句柄
	 * @param parameterMap 作为请求头传入的 map键值对
	 * @throws Exception
	 */
	public static void downloadFileHeader(String urlString, String path,
			String fileName,final Handler myHandler,
			Map<String, String> parameterMap) throws Exception {
		Message message;
		HttpClient client = null;
		try {
			client = HttpsDownload.getNewHttpClient();
			HttpPost httpPost = new HttpPost(urlString);
			// Each map entry becomes a request header. Appending "" turns a null value into the
			// literal text "null".
			if (parameterMap != null && parameterMap.size() > 0){
				Set<String> set = parameterMap.keySet();
				for (String key : set){
					httpPost.addHeader(key, parameterMap.get(key) + "");
				}
			}
			// Sets only the 30-second connect timeout, and it must be applied before execute;
			// reading the response has no limit here.
			client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);// 连接超时时间（毫秒）
			HttpResponse response = client.execute(httpPost);
			// Only status 200 counts as success; any other code, including other 2xx codes, takes
			// the error branch.
			if (response.getStatusLine().getStatusCode() == 200) {
				// The entire body is held in memory before anything is written to disk.
				byte[] result = EntityUtils.toByteArray(response.getEntity());
				BufferedOutputStream bw = null;
				try {
					File f = new File(path + "/" + fileName);
					// Missing parent directories are created so the FileOutputStream can open the
					// file.
					if (!f.getParentFile().exists()) {
						f.getParentFile().mkdirs();// 先得到文件的上级目录，并创建上级目录，在创建文件
					}
					bw = new BufferedOutputStream(new FileOutputStream(f));
					bw.write(result);
					// On a completed write, handlers must match this literal what value to detect
					// it.
					if (myHandler != null) {
						message = myHandler.obtainMessage();
						message.what = 434344343;
						myHandler.sendMessage(message);
					}
				} catch (IOException e) {
					LogUtils.e("Error saving file,path=" + path + ",url=" + urlString,e);
					if (myHandler != null) {
						message = myHandler.obtainMessage();
						message.what = error;
						myHandler.sendMessage(message);
					}
					throw e;
				} finally {
					if (bw != null) {
						bw.close();
					}
				}
			} else {
				// For status 404 "Not Found" the text starts "httpStatus:404Not Found, Header: ",
				// followed by each header as " name:value ".
				StringBuffer errorMsg = new StringBuffer();
				errorMsg.append("httpStatus:").append(response.getStatusLine().getStatusCode());
				errorMsg.append(response.getStatusLine().getReasonPhrase())
						.append(", Header: ");
				Header[] headers = response.getAllHeaders();
				for (Header h : headers) {
					errorMsg.append(" " + h.getName()).append(":");
					errorMsg.append(h.getValue() + " ");
				}
				LogUtils.e("HttpResonse Error:" + errorMsg);
				if (myHandler != null) {
					message = myHandler.obtainMessage();
					message.obj = errorMsg;
					message.what = error;
					myHandler.sendMessage(message);
				}
				// HttpResponseException is a ClientProtocolException, so the catch below logs it
				// once more before it propagates.
				throw new HttpResponseException(1,
						"HttpResonse Error:" + errorMsg);
			}
		} catch (ClientProtocolException e) {
			LogUtils.e("Download the files saved to the local,http Connection exception,path=" + path
						+ ",url=" + urlString,e);
			throw e;
		} catch (IOException e) {
			LogUtils.e("Download the files saved to the local,File operations abnormal,path=" + path
						+ ",url=" + urlString,e);
			throw e;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
	/**
	 * Same as downloadFileHeader, but as a plain GET with no extra headers. A non-200 status only
	 * notifies and logs, and the method returns normally instead of throwing.
	 */
	public static void downloadFile(String urlString, String path,
			String fileName,Handler myHandler) throws Exception {
		Message message;
		HttpClient client = null;
		try {
			client = HttpsDownload.getNewHttpClient();
			HttpGet httpGet = new HttpGet(urlString);
			client.getParams()
					.setParameter(
							CoreConnectionPNames.CONNECTION_TIMEOUT,
							30000);// 连接超时时间（毫秒）
			HttpResponse response = client.execute(httpGet);
			if (response.getStatusLine().getStatusCode() == 200) {
				byte[] result = EntityUtils.toByteArray(response.getEntity());
				BufferedOutputStream bw = null;
				try {
					File f = new File(path + "/" + fileName);
					if (!f.getParentFile().exists()) {
						f.getParentFile().mkdirs();// 先得到文件的上级目录，并创建上级目录，在创建文件
					}
					bw = new BufferedOutputStream(new FileOutputStream(f));
					bw.write(result);
					if (myHandler != null) {
						message = myHandler.obtainMessage();
						message.what = 434344343;
						myHandler.sendMessage(message);
					}
				} catch (IOException e) {
					LogUtils.e("Error saving file,path=" + path + ",url=" + urlString,e);
					if (myHandler != null) {
						message = myHandler.obtainMessage();
						message.what = error;
						myHandler.sendMessage(message);
					}
					throw e;
				} finally {
					if (bw != null) {
						bw.close();
					}
				}
			} else {
				StringBuffer errorMsg = new StringBuffer();
				errorMsg.append("httpStatus:").append(
						response.getStatusLine().getStatusCode());
				String type = response.getStatusLine().getReasonPhrase();
				errorMsg.append(type)
						.append(", Header: ");
				Header[] headers = response.getAllHeaders();
				for (Header h : headers) {
					errorMsg.append(h.getName()).append(":");
					errorMsg.append(h.getValue());
				}
				if (myHandler != null) {
					message = myHandler.obtainMessage();
					// A "Not Found" reason phrase gets a readable message; any other failure
					// passes the StringBuffer itself as obj, so handlers may receive either type.
					if ("Not Found".equals(type)) {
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
			LogUtils.e("Download the files saved to the local,http Connection exception,path=" + path
						+ ",url=" + urlString,e);
			throw e;
		} catch (IOException e) {
			LogUtils.e("Download the files saved to the local,File operations abnormal,path=" + path
						+ ",url=" + urlString,e);
			throw e;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * 下载文件带进度条
	 */
	public static void downloadFileProgress(String urlString, String path,
			String fileName,Handler myHandler) throws Exception {
		DecimalFormat df = new DecimalFormat("0.00");
		Message message;
		InputStream is = null;
		FileOutputStream fos = null;
		HttpClient client = null;
		try {
			client = HttpsDownload.getNewHttpClient();
			HttpGet httpGet = new HttpGet(urlString);
			client.getParams()
					.setParameter(
							CoreConnectionPNames.CONNECTION_TIMEOUT,
							30000);// 连接超时时间（毫秒）
			HttpResponse response = client.execute(httpGet);
			if (response.getStatusLine().getStatusCode() == 200) {
				is = response.getEntity().getContent();
				long length = response.getEntity().getContentLength();
				HttpsDownload.length = length;
				File f = new File(path + "/" + fileName);
				if (!f.getParentFile().exists()) {
					f.getParentFile().mkdirs();// 先得到文件的上级目录，并创建上级目录，在创建文件
				}
				fos = new FileOutputStream(f);
				int count = 0;
				byte[] buf = new byte[1024];
				// Flips after every chunk, so progress goes to the handler on every second chunk
				// and also whenever progress reaches 100.
				boolean index_boolean = false; //前台数据更新时间控制
				do {
					int numread = is.read(buf);
					// Counts bytes read so far, e.g. after five full 1024-byte reads count is
					// 5120.
					count += numread;
					// 1572864 bytes gives 1572864/1024/1024 = 1.5, formatted as "1.50MB".
					tmpFileSize = df.format(((float) count / 1024) / 1024) + "MB";
					// With count 5120 and length 10240, (5120/10240)*100 gives 50.
					int progress = (int) (((float) count / length) * 100);
					HttpsDownload.progress = progress;
					if (myHandler != null) {
						if(index_boolean || 100 == progress) {
							message = myHandler.obtainMessage();
							message.what = downprogress;
							message.arg1 = progress;
							myHandler.sendMessage(message);
						}
						if(index_boolean){
							index_boolean = false;
						}else {
							index_boolean = true;
						}
					}
					// A read of zero or less ends the stream: downsuccess is sent if the file
					// exists, then the loop breaks before writing.
					if (numread <= 0) {
						if (f.exists() && myHandler != null) {
							message = myHandler.obtainMessage();
							message.what = downsuccess;
							myHandler.sendMessage(message);
						}
						break;
					}
					fos.write(buf, 0, numread);
				} while (!interceptFlag);
			} else {
				StringBuffer errorMsg = new StringBuffer();
				errorMsg.append("httpStatus:").append(response.getStatusLine().getStatusCode());
				String type = response.getStatusLine().getReasonPhrase();
				errorMsg.append(type).append(", Header: ");
				Header[] headers = response.getAllHeaders();
				for (Header h : headers) {
					errorMsg.append(h.getName()).append(":");
					errorMsg.append(h.getValue());
				}
				if (myHandler != null) {
					message = myHandler.obtainMessage();
					if ("Not Found".equals(type)) {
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
			LogUtils.e("Download the files saved to the local,http Connection exception,path=" + path
					+ ",url=" + urlString,e);
			// A connect timeout or unknown host only sends the "connection timed out" error to the
			// handler and is swallowed; every other protocol error is rethrown.
			if(e.toString().contains("ConnectTimeoutException") || e.toString().contains("UnknownHostException")){
				if (myHandler != null) {
					message = myHandler.obtainMessage();
					message.obj = "连接超时,请检查!";
					message.what = error;
					myHandler.sendMessage(message);
				}
			}else {
				throw e;
			}
		} catch (Exception e) {
			LogUtils.e("Download the files saved to the local,File operations abnormal,path=" + path
					+ ",url=" + urlString,e);
			if(e.toString().contains("ConnectTimeoutException") || e.toString().contains("UnknownHostException")){
				if (myHandler != null) {
					message = myHandler.obtainMessage();
					message.obj = "连接超时,请检查!";
					message.what = error;
					myHandler.sendMessage(message);
				}
			}else {
				throw e;
			}
		} finally {
			// The output file closes first; the nested finally still shuts down the connection
			// manager and closes the input stream even if that close throws.
			try {
				if (fos != null) {
					fos.close();
				}
			} finally {
				client.getConnectionManager().shutdown();
				if (is != null) {
					try {
						is.close();
					} catch (IOException ignored) {
					}
				}
			}
		}
	}

	/**
	 * 获取支持 http 和 https 的 HttpClient，创建失败时返回默认的 DefaultHttpClient
	 */
	public static HttpClient getNewHttpClient() {
		// Builds a client with its own connection manager that can serve both http and https URLs;
		// any failure during setup falls back to a plain DefaultHttpClient.
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore
					.getDefaultType());
			// A KeyStore must be loaded before use; load(null, null) initializes it empty.
			trustStore.load(null, null);
			SSLSocketFactory sf = new SSLSocketFactoryEx(trustStore);
			/** Accept any host name */
			sf.setHostnameVerifier(SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
			HttpParams params = new BasicHttpParams();
			/** Set the basic parameters */
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");
			/** Support HTTP and HTTPS */
			SchemeRegistry registry = new SchemeRegistry();
			// Plain sockets serve "http" on port 80 and the custom factory serves "https" on 443,
			// so both URL schemes go through one client.
			registry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));
			// A thread-safe connection manager is built over these params and the registry;
			// callers release it by calling shutdown.
			ClientConnectionManager ccm = new ThreadSafeClientConnManager(
					params, registry);
			return new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
			return defaultHttpClient;
		}
	}
}
