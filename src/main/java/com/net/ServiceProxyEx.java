/*
 * Sends HTTP requests on a three-thread pool and turns each response body into a call on a
 * ServiceCallback. The start overloads wrap the URL, parameters and an HttpReceiver in an
 * HttpRunner and submit it to the pool, optionally blocking on a CountDownLatch. The runner passes
 * the body to the receiver through Handler.sendMessage, so the receiver parses it on its handler's
 * thread. The receiver unwraps the "data" field, decrypting it when "tp" names a known encryption,
 * then reports success or error to the callback and signals the optional SycnProcessFinesh.
 */
package com.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovex.uap.um.common.Common;
import com.galnovex.uap.um.core.SycnProcessFinesh;
import com.galnovex.uap.um.security.UMEncrypt;
import com.galnovex.uap.um.security.UMProtocolManager;
import com.galnovex.uap.um.service.HttpCallback;
import com.galnovex.uap.um.service.ServiceCallback;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.LogUtils;

import org.json.JSONObject;

public class ServiceProxyEx {

	/**
	 * Shared by every call on this instance, so at most three requests run at once and the rest
	 * wait in the pool's queue.
	 */
	public ExecutorService executorService = Executors.newFixedThreadPool(3);
	private Context context;

	public ServiceProxyEx(Context context) {
		this.context = context;
	}

	public String start(String url, ServiceCallback callback) {
		return this.start(url, null, callback);
	}

	public String start(String url, HashMap<String, String> parameter,
			final ServiceCallback callback) {

		// Defaults to an asynchronous call with a 15000 ms timeout.
		return this.start(url, parameter, callback, false, 15000);
	}

	/**
	 * @param isSync
	 *            是否同步调用
	 */
	public String start(String url, HashMap<String, String> parameter,
			final ServiceCallback callback, boolean isSync, int timeout) {
		CountDownLatch cdl = null;
		if (isSync) {
			cdl = new CountDownLatch(1);
		}
		// "success" only means the task was submitted, or with isSync that the runner finished;
		// the request's own outcome reaches the callback.
		String result = "success";
		try {
			// Only '>' is percent-encoded here; other characters pass through unchanged.
			url = url.replace(">", "%3E");
			executorService.submit(new HttpRunner(url, parameter,
					new HttpReceiver(callback), timeout, cdl));
			if (cdl != null) {
				// Returns once the runner's finally block counts down, after connect returns; the
				// callback still runs later from the handler's message queue.
				cdl.await();
			}
		} catch (Exception e) {
			LogUtils.etag(HttpHelperEx.tag, e);
			result = "error";
		}
		return result;
	}

	public void TestDemo(String url, ServiceCallback callback){
		HttpReceiver dd=new HttpReceiver(callback);
	    Message msg=new Message();
	    msg.obj=url;
	    // Calls handleMessage directly on the calling thread, with the URL string as the response
	    // body, without going through the message queue.
	    dd.handleMessage(msg);
	}
	public String start(String url, HashMap<String, String> parameter,
			final ServiceCallback callback, boolean isSync, int timeout,
			SycnProcessFinesh spCallBack) {
		CountDownLatch cdl = null;
		if (isSync) {
			cdl = new CountDownLatch(1);
		}
		String result = "success";
		try {
			url = url.replace(">", "%3E");
			executorService.submit(new HttpRunner(url, parameter,
					new HttpReceiver(callback, spCallBack), timeout, cdl));
			if (cdl != null) {
				cdl.await();
			}
		} catch (Exception e) {
			LogUtils.etag(HttpHelperEx.tag, e);
			// The runner never started, so the finish signal is sent here instead.
			if (spCallBack != null) {
				spCallBack.sycnProcessFinesh();
			}
			result = "error";
		}
		return result;
	}

	public class HttpReceiver extends Handler {
		private ServiceCallback mCallback;
		private SycnProcessFinesh mSpCallBack;
		HashMap<String, String> parameter;

		public HttpReceiver(ServiceCallback callback) {
			mCallback = callback;
		}

		public HttpReceiver(ServiceCallback callback,
				SycnProcessFinesh spCallBack) {
			mCallback = callback;
			mSpCallBack = spCallBack;
		}

		public HttpReceiver(ServiceCallback callback,
				SycnProcessFinesh spCallBack,
				HashMap<String, String> parameter) {
			mCallback = callback;
			mSpCallBack = spCallBack;
			this.parameter = parameter;
		}

		@Override
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				try {
					JSONObject json = null;
					String code = "";

					// An empty body reports error "888" and still sends the finish signal.
					if (TextUtils.isEmpty(msg.obj.toString())) {
						if (mSpCallBack != null) {
							mSpCallBack.sycnProcessFinesh();
						}
						if (mCallback != null) {
							LogUtils.etag(HttpHelperEx.tag, "received a null object.");
							mCallback.error("888", "received a null object.");
						}
						return;
					}

					json = getJSONData(msg.obj.toString());
					// The code is read from the unwrapped "data" object. If getJSONData returns
					// null, this throws and the catch reports "9999".
					code = json.optString("code");

					if (mCallback != null) {
						// On code "1" the callback gets "resultctx" when present, otherwise the
						// whole unwrapped object.
						if(code.equals("1")){
							JSONObject resultCtx =json.optJSONObject("resultctx");
							if(resultCtx==null){
								LogUtils.itag(HttpHelperEx.tag,"执行对象:"+mCallback.getClass().getName()+"\n结果: "+json.toString());
								mCallback.execute(json);
							}else{
								LogUtils.iiiNormalTag(HttpHelperEx.tag,"执行对象:"+mCallback.getClass().getName()+"\n结果: "+resultCtx);
								mCallback.execute(resultCtx);
								}
						}
						else {
							String errMsg = json.optString("msg");
							errMsg = errMsg == null ? "" : errMsg;
							mCallback.error(code, errMsg);

							LogUtils.etag(HttpHelperEx.tag, mCallback
									.getClass().getName()
									+ "\nerror : "
									+ json);
							
							String errorstring=json+"";
							if(!TextUtils.isEmpty(errorstring)){
									if(errorstring.contains("请重新登录")){
									}
								
							}
						}
					}
					// Reached after both the success and the error branch, so the finish signal is
					// sent once per handled message.
					if (mSpCallBack != null) {
						mSpCallBack.sycnProcessFinesh();
					}
				} catch (Exception e) {
					if (mCallback != null) {
						try {
							mCallback.error("9999", "无效的返回值.\n" + msg.obj +"\n"+ e.getMessage());
						} catch(Error err) {
							Toast toast=new Toast(context);
							TextView textView=new TextView(context);
							textView.setTextSize(25.0f);
							textView.setText("系统内存不足，无法打开！");
							toast.setView(textView);

							toast.setDuration(Toast.LENGTH_SHORT);
						    toast.show();
						}
					}
					if (mSpCallBack != null) {
						mSpCallBack.sycnProcessFinesh();
					}
				}
			}
			super.handleMessage(msg);
		}

		/**
		 * For example, {"tp":"none","data":{"code":"1"}} yields {"code":"1"}. An absent "tp"
		 * behaves like "none". A missing "data" object gives null.
		 */
		private JSONObject getJSONData(String json) throws Exception {
			JSONObject jsonRes = null;
			try {
				if(TextUtils.isEmpty(json)){
					return new JSONObject();
				}
				jsonRes = new JSONObject(json);
			} catch (Error e) {
				LogUtils.e(e);
				return null;
			}
			String tp = jsonRes.optString("tp");
			if (Common.isEmpty(tp) || tp.equalsIgnoreCase("none")) {
				return jsonRes.optJSONObject("data");
			} else {
				// When no encryption is registered for tp, the outer object is returned unchanged.
				UMEncrypt encrypt = UMProtocolManager.getEncryption(tp);
				if (encrypt != null) {
					try {
					String value = encrypt.decode(jsonRes.optString("data"));
						jsonRes = new JSONObject(value);
					} catch (Error err) {
						LogUtils.etag(HttpHelperEx.tag, err);
						jsonRes = null;
					}
				}
				return jsonRes;
			}
		}

	}

	public class HttpRunner implements Runnable, HttpCallback {

		private HttpReceiver mReceiver = null;
		private String mUrl = "";
		private HashMap<String, String> params = null;
		private HttpHelperEx.HttpMethod method = null;
		private CountDownLatch cdl = null;
		private int mTimeOut = 5000;

		public HttpRunner(String url, HashMap<String, String> parameter,
				HttpReceiver receiver, int timeout, CountDownLatch countdownlatch) {
			mReceiver = receiver;
			mUrl = url;
			// start always passes a receiver, so requests built there are always POST with params
			// and timeout. GET applies only to a null receiver.
			method = receiver == null ? HttpHelperEx.HttpMethod.GET : HttpHelperEx.HttpMethod.POST;
			params = parameter;
			cdl = countdownlatch;
			mTimeOut = timeout;
		}

		@Override
		public void execute(String result) {
		    
			if (TextUtils.isEmpty(result)) {
				LogUtils.dtag(HttpHelperEx.tag, " received a null object. ");
			}
			Message msg = new Message();
			msg.obj = result;
			// Hands the body to the receiver's handler thread instead of calling the callback on
			// this pool thread.
			mReceiver.sendMessage(msg);
		}

		@Override
		public void run() {
			HttpHelperEx http = new HttpHelperEx();
			try {
				if (method == HttpHelperEx.HttpMethod.GET) {
					http.connect(mUrl, method, this);
				} else {
					http.connect(mUrl, params, method, mTimeOut, this);
				}
			} catch (Exception e) {
				LogUtils.itag(HttpHelperEx.tag, e);

				e.printStackTrace();
				// The fallback body has no "tp", so it unwraps to {code:"99",...}. The receiver
				// then reports error "99" with that message.
				execute("{data:{code:\"99\",msg:\"网络请求异常，请检查。\"}}");
			} finally {
				if (cdl != null) {
					// Counting down in finally releases a synchronous caller even when connect
					// throws.
					cdl.countDown();
				}
			}
		}

	}
}
