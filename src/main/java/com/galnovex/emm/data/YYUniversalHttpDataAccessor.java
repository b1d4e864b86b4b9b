/*
 * HTTP data accessor built on xUtils: get and post send the parameters to one address, either set
 * directly or read from the "url" entry of the configuration's "args" object. The response reaches
 * the YYUDACallback through SimpleResult, which turns the body into a JSONObject or maps parse
 * failures, timeouts and other errors to fixed messages.
 */
package com.galnovex.emm.data;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class YYUniversalHttpDataAccessor extends YYUniversalDataAccessor{
	public static final String KEY_URL = "url";
	protected YYUniversalHttpDataAccessor(Context context, String configureName, JSONObject configure){
		super(context,configureName,"");
		mRequestConfigure = configure;
	}
	public YYUniversalHttpDataAccessor(Context context, String url){
		super(context,"","");
		setUrl(url);
	}
	/**
	 * Field initializers run after super(...) returns and before the constructor body, so this
	 * null does not overwrite the configuration assigned in the protected constructor.
	 */
	private JSONObject mRequestConfigure = null;
	private String url;
	public String TAG = "YYUniversalHttpDataAccessor";
	@Override
	public void setUrl(String url) {
		this.url = url;
	}
	private String getURL() {
		// An explicit url wins; only when it is null or empty is the configured address used.
		if (!TextUtils.isEmpty(url))
		{
			return url;
		}
		else
		{
			JSONObject args = mRequestConfigure.optJSONObject("args");
			return YYUDARequest.urlReplace(args.optString(KEY_URL));
		}
	}
	@Override
	public void get(HashMap<String, ?> params, YYUDACallback callback) {
		RequestParams getParams = getRequestParams(params);
		x.http().get(getParams,new SimpleResult(callback));
	}

	@Override
	public void post(HashMap<String, ?> params, YYUDACallback callback) {
		RequestParams postParams = getRequestParams(params);
		x.http().post(postParams,new SimpleResult(callback));
	}

	@NonNull
	private RequestParams getRequestParams(HashMap<String, ?> params) {
		RequestParams requestParams = new RequestParams(getURL());
		// Only String and File values are sent, and other types or null values are skipped.
		// Example: {name:"a", photo:File} gives one text field and one file part, and the whole
		// request becomes multipart.
		for(String key : params.keySet()){
			if(params.get(key) instanceof String){
				requestParams.addBodyParameter(key,(String) params.get(key));
			}
			if(params.get(key) instanceof File){
				requestParams.setMultipart(true);// xUtils 3.8 只在 multipart 时按文件上传
				requestParams.addBodyParameter(key,(File) params.get(key));
			}
		}
		return requestParams;
	}

	private static class SimpleResult implements Callback.CommonCallback<String>{
		private YYUDACallback callback = null;
		public SimpleResult(YYUDACallback cback){
			callback = cback;
		}
		@Override
		public void onSuccess(String o) {
			try{
				// An empty body becomes an empty JSONObject, so a successful call always hands the
				// callback an object; invalid JSON goes to onError instead.
				if(!o.equals("")){
					callback.onResult(new JSONObject(o));
				}else{
					callback.onResult(new JSONObject());
				}
			}catch(JSONException e){
				Log.d("yyhttpResult",e.getMessage());
				callback.onError("服务器连接异常");
			}
		}

		@Override
		public void onError(Throwable throwable, boolean b) {
			// The check matches the exact class name, so only SocketTimeoutException itself gets
			// the timeout message.
			if(throwable.getClass().getName().equals("java.net.SocketTimeoutException"))
				callback.onError("服务器链接超时");
			else{
				Log.d("yyhttpResult",String.valueOf(throwable.getMessage()));
				callback.onError("服务器连接失败");
			}
		}

		/**
		 * A cancelled request reaches neither onResult nor onError on the wrapped callback.
		 */
		@Override
		public void onCancelled(Callback.CancelledException e) {

		}

		@Override
		public void onFinished() {

		}
	}
}
