/*
 * Builds and runs one-shot HTTP or HTTPS requests with the Apache HttpClient API and returns the
 * response body as a string. connect picks a client by URL scheme and lets translate encrypt the
 * "data" parameter according to "tp". It then asks getRequest for a multipart upload, a form POST
 * or a query-string GET and executes it. A 200 body is read, gunzipped when the entity declares
 * gzip, then passed to the callback and returned. Each call creates its own client and shuts its
 * connection manager down afterwards.
 */
package com.net;

import android.content.Context;
import android.content.SharedPreferences;

import com.lidroid.xutils.http.client.multipart.HttpMultipartMode;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.lidroid.xutils.http.client.multipart.content.StringBody;
import com.galnovex.uap.um.common.Common;
import com.galnovex.uap.um.security.UMEncrypt;
import com.galnovex.uap.um.security.UMProtocolManager;
import com.galnovex.uap.um.service.HttpCallback;


import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.LogUtils;
import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.MobUtils;
import drarimex.galnovex.com.commonlib.baseui.base.BaseApp_lib;
import drarimex.galnovex.com.commonlib.login.bean.UserInfo_lib;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * 功能：Web网络通信工具类
 */
public class HttpHelperEx {
	/**
	 * Milliseconds; the three-argument connect uses it as the read timeout for HTTPS and as both
	 * connect and read timeout for plain HTTP.
	 */
	public static final int SO_TIMEOUT = 15000; // 15秒
	public static String tag = "nettag";

	/**
	 * 不带参数的请求
	 *
	 * @param url
	 * @param method
	 * @param callback
	 * @throws Exception
	 */
	public void connect(String url, HttpMethod method, final HttpCallback callback) throws Exception {
		connect(url, null, method, SO_TIMEOUT, callback);
	}

	/**
	 * Registers plain sockets on port 80 and the default SSL socket factory on port 443; the
	 * connect timeout is fixed at 30000 ms, and only the read timeout follows the argument.
	 */
	public HttpClient getHttpsClient(int timeout) {
		HttpClient client = null;
		try {

			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, 30000);
			HttpConnectionParams.setSoTimeout(params, timeout);
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

			// 设置我们的HttpClient支持HTTP和HTTPS两种模式
			SchemeRegistry schReg = new SchemeRegistry();
			schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			schReg.register(new Scheme("https", sf, 443));

			// 使用线程安全的连接管理来创建HttpClient
			ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);
			client = new DefaultHttpClient(conMgr, params);
		} catch (Exception e) {
			LogUtils.etag(tag, e);
			// If setup throws, a client with default parameters is returned, so the caller's
			// timeout is not applied in that case.
			client = new DefaultHttpClient();
		}
		return client;
	}

	/**
	 * tp转化
	 *
	 * @param parameters
	 * @return
	 */
	private Map<String, String> translate(Map<String, String> parameters) {
		// Acts only when both "tp" and "data" are present, and writes into the caller's map. An
		// empty tp or data sets tp to "none", and an unknown tp throws an Error rather than an
		// Exception. An encoding failure sets tp to "none" and leaves data as plain text.
		if (parameters != null && parameters.containsKey("tp") && parameters.containsKey("data")) {
			String tp = parameters.get("tp");
			String strData = parameters.get("data");
			if (Common.isEmpty(tp) || Common.isEmpty(strData)) {
				parameters.put("tp", "none");
				return parameters;
			}
			LogUtils.itag(tag, "网络请求: " + parameters.toString());
			UMEncrypt encrypt = UMProtocolManager.getEncryption(tp);
			if (encrypt == null) {
				throw new Error("不支持的传输协议 - " + tp);
			}
			try {
				strData = encrypt.encode(strData);
				parameters.put("data", strData);
			} catch (Exception e) {
				parameters.put("tp", "none");
			}
		}
		return parameters;
	}

	/**
	 * @param url
	 * @param parameters
	 * @param method
	 * @param timeout
	 * @param callback
	 * @return
	 * @throws Exception
	 */
	public String connect(String url, Map<String, String> parameters, HttpMethod method, int timeout,
			final HttpCallback callback) throws Exception {

		String ret = "";
		BufferedReader br = null;
		InputStreamReader inputStreamReader = null;
		GZIPInputStream gZip = null;
		HttpClient httpClient = null;
		try {
			if (url.toLowerCase().startsWith("https")) {
				httpClient = getHttpsClient(timeout);
			} else {
				httpClient = new DefaultHttpClient(getHttpParameter(timeout));
			}
			httpClient.getParams().setParameter("http.protocol.content-charset", HTTP.UTF_8);
			// translate must run before getRequest so the encoded data is what goes into the body
			// or query string.
			parameters = translate(parameters);
            HttpUriRequest request = getRequest(url, parameters, method);
			HttpResponse httpResponse = httpClient.execute(request);

			// 判断请求是否成功
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = httpResponse.getEntity();
				if (entity != null) {
					// 获取响应content信息
					Header head = entity.getContentEncoding();
					// When Content-Encoding lists gzip, the body is read through a
					// GZIPInputStream; otherwise the fallback below reads it as is.
					if (head != null) {
						// 获取响应content的类型
						HeaderElement[] codecs = head.getElements();
						for (int i = 0; i < codecs.length; i++) {
							if (codecs[i].getName().equalsIgnoreCase("gzip")) {

								gZip = new GZIPInputStream(httpResponse.getEntity().getContent());
								inputStreamReader = new InputStreamReader(gZip);
								br = new BufferedReader(inputStreamReader);
							}
						}
					}
				}
				if (br == null) {
					// Without a charset argument, the reader decodes with the platform default.
					inputStreamReader = new InputStreamReader(httpResponse.getEntity().getContent());
					br = new BufferedReader(inputStreamReader);
				}
				StringBuilder builder = new StringBuilder();
				String line = br.readLine();
				// Lines are joined without separators, so line breaks in the body are lost: "a\nb"
				// comes back as "ab".
				while (line != null) {
					builder.append(line);
					line = br.readLine();
				}
				ret = builder.toString();
			} else {
				LogUtils.etag(tag, "网络请求错误：返回码为 " + httpResponse.getStatusLine().getStatusCode());
			}
		} catch (Exception e) {
			LogUtils.etag(tag, e);
			// On failure the client is shut down here and the exception rethrown, so the callback
			// is skipped. HTTPS errors are rewrapped as a plain Exception carrying only the
			// message.
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
			if (url.toLowerCase().startsWith("https")) {
				throw new Exception("错误:" + e.getMessage());
			}
			throw e;
		} finally {
			// Runs on both paths; a failed close is only logged and does not replace the result or
			// the exception in flight.
			try {
				if (gZip != null) {
					gZip.close();
				}
				if (inputStreamReader != null) {
					inputStreamReader.close();
				}
				if (br != null) {
					br.close();
				}
			} catch (IOException e) {
				LogUtils.etag(tag, e);
			}
		}
		// The callback runs on the calling thread, before the client is shut down.
		if (callback != null) {
			callback.execute(ret);
		}
		if (httpClient != null) {
			httpClient.getConnectionManager().shutdown();
		}
		return ret;
	}

	/**
	 * Plain HTTP only: the connect and read timeouts take the same value.
	 */
	private HttpParams getHttpParameter(int timeout) {
		// 设置网络连接和读取数据的超时时间
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeout);
		HttpConnectionParams.setSoTimeout(httpParameters, timeout);
		return httpParameters;
	}

	/**
	 * Every parameter becomes a UTF-8 text part, mauploadpath included. Every file becomes a
	 * binary part named by its map key, with the file's own name as filename. Unlike the form POST
	 * in getRequest, no user headers are added here.
	 */
	public HttpUriRequest getMulitPartRequest(String url, Map<String, String> parameters, Map<String, File> files)
			throws UnsupportedEncodingException {

		UMPMultipartEntity multipartContent = new UMPMultipartEntity();
		if (parameters != null) {
			Iterator<String> it = parameters.keySet().iterator();

			String key = "";
			try {
				while (it.hasNext()) {
					key = it.next();
					multipartContent.addPart(key,
							new StringBody(String.valueOf(parameters.get(key)), Charset.forName(HTTP.UTF_8)));
				}
			} catch (UnsupportedEncodingException e) {
				LogUtils.etag(tag, e);
				throw new RuntimeException(e);
			}
		}

		if (files != null) {
			Iterator<String> it = files.keySet().iterator();
			String key = "";
			while (it.hasNext()) {
				key = it.next();
				File f = files.get(key);
				String fileName = f.getName();
				FileBody fb = new FileBody(files.get(key), fileName, "application/octet-stream", HTTP.UTF_8);
				multipartContent.addPart(key, fb);
			}
		}

		HttpPost httpPost = new HttpPost(url);
		httpPost.setEntity(multipartContent);

		// Asks for gzip so the gzip branch in connect can apply to the reply.
		if (!httpPost.containsHeader("Accept-Encoding")) {
			httpPost.addHeader("Accept-Encoding", "gzip");
		}

		return httpPost;
	}

	/**
	 * 获取请求对象
	 *
	 * @param url
	 * @param parameters
	 * @param method
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	private HttpUriRequest getRequest(String url, Map<String, String> parameters, HttpMethod method)
			throws UnsupportedEncodingException {
		HttpUriRequest request = null;
		// A mauploadpath parameter forces a multipart POST whatever method is passed.
		// "a.jpg,b.jpg" yields two files, each keyed by its own path, and a repeated path
		// collapses into one entry.
		if (parameters != null && parameters.containsKey("mauploadpath")) {
			Map<String, File> files = new HashMap<String, File>();
			if (parameters.get("mauploadpath").contains(",")) {
				String[] urls = parameters.get("mauploadpath").split(",");
				for (int i = 0; i < urls.length; i++) {
					files.put(urls[i], new File(urls[i]));
				}
			} else {
				files.put(parameters.get("mauploadpath"), new File(parameters.get("mauploadpath")));
			}
			request = getMulitPartRequest(url, parameters, files);

		} else {
			if (method.equals(HttpMethod.POST)) {
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				if (parameters != null) {
					Iterator<String> it = parameters.keySet().iterator();
					while (it.hasNext()) {
						String key = it.next();
						list.add(new BasicNameValuePair(key, parameters.get(key)));
					}
				}
				try {
					HttpEntity httpEntity = new UrlEncodedFormEntity(list, HTTP.UTF_8);
					HttpPost httpPost = new HttpPost(url);
					httpPost.setEntity(httpEntity);
					request = httpPost;
					if (!httpPost.containsHeader("Accept-Encoding")) {
						httpPost.addHeader("Accept-Encoding", "gzip");
					}
					// User code and token come from the in-memory user info. If that is absent,
					// they are loaded from the "shared" preferences under "userInfo_gkh" and
					// cached in BaseApp_lib for later requests. With neither source, the POST is
					// sent without these headers.
					UserInfo_lib userInfoLib = BaseApp_lib.getUserInfoLib();
					if(userInfoLib!=null){
						httpPost.addHeader("Mobile-User-Code", userInfoLib.getMobile_user_code());
						httpPost.addHeader("Mobile-Token", userInfoLib.getMobile_token());
					}else{
						SharedPreferences sp = BaseApp_lib.getBaseApp().getSharedPreferences("shared", Context.MODE_PRIVATE);
						userInfoLib = MobUtils.readObject(sp, "userInfo_gkh", UserInfo_lib.class);
						if(userInfoLib!=null){
							BaseApp_lib.setUserInfoLib(userInfoLib);
							httpPost.addHeader("Mobile-User-Code", userInfoLib.getMobile_user_code());
							httpPost.addHeader("Mobile-Token", userInfoLib.getMobile_token());
						}
					}
				} catch (UnsupportedEncodingException e) {
					LogUtils.etag(tag, e + "");
					throw new RuntimeException(e.getMessage(), e);
				}
			} else {
				// A "?" is added when missing and each pair is prefixed with "&", so "/list" with
				// page=1 becomes "/list?&page=1". Only values are URL-encoded; keys are added as
				// they are.
				if (url.indexOf("?") < 0) {
					url += "?";
				}

				if (parameters != null) {
					Iterator<String> it = parameters.keySet().iterator();
					while (it.hasNext()) {
						String key = it.next();
						url += "&" + key + "=" + URLEncoder.encode(parameters.get(key));
					}
				}
				HttpGet httpGet = new HttpGet(url);
				request = httpGet;

			}
		}
		return request;
	}

	/**
	 * 自定义 MultipartEntity，使用 UTF-8 编码
	 */
	private class UMPMultipartEntity extends MultipartEntity {

		/**
		 * Browser-compatible mode with UTF-8 as the charset for the parts.
		 */
		public UMPMultipartEntity() {
			super(HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName(HTTP.UTF_8));
		}

	}

	/**
	 * getRequest tests only for POST; any other value, GET included, builds a GET request.
	 */
	public enum HttpMethod {
		GET, POST
	}

}
