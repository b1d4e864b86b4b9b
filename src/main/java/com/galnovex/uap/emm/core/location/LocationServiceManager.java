package com.galnovex.uap.emm.core.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;

import com.galnovex.emm.data.YYUDACallback;
import com.galnovex.emm.data.YYUniversalHttpDataAccessor;
import com.galnovex.uap.emm.core.config.EMMSDKConfig;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 位置上报：取设备最近一次定位，POST 到调用方给出的上传地址（tp、data={deviceid,userid,longitude,latitude,...}）。
 * trackflag 保存在 UAPHomeConfigure.trackflag（设备注册时一并上报），为 "0" 时不上传。
 */
public class LocationServiceManager {
	private static final String TAG = "LocationServiceManager";

	/**
	 * @param tp        业务类型，空时为 none
	 * @param url       上传地址
	 * @param trackflag 是否允许跟踪 【0：否 1：允许】
	 * @param isAuto    是否自动上传 【0：否 1：是】
	 */
	public static void getLocation(Context ctx, String tp, String url, String trackflag, int isAuto) {
		if (!TextUtils.isEmpty(trackflag)) {
			ctx.getSharedPreferences("UAPHomeConfigure", Context.MODE_PRIVATE).edit()
					.putString("trackflag", trackflag).commit();
		}
		if ("0".equals(trackflag) || TextUtils.isEmpty(url)) {
			return;
		}
		Location location = getLastLocation(ctx);
		if (location == null) {
			EMMSDKConfig.showLog(TAG, "no location available");
			return;
		}
		JSONObject data = new JSONObject();
		try {
			data.put("deviceid", EMMSDKConfig.getDeviceId(ctx));
			data.put("userid", EMMSDKConfig.getUserId());
			data.put("longitude", location.getLongitude());
			data.put("latitude", location.getLatitude());
			data.put("time", location.getTime());
			data.put("isauto", isAuto);
			data.put("trackflag", trackflag == null ? "" : trackflag);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("tp", TextUtils.isEmpty(tp) ? "none" : tp);
		params.put("data", data.toString());
		YYUniversalHttpDataAccessor.getInstance(ctx, url).post(params, new YYUDACallback() {
			@Override
			public void onResult(JSONObject result) {
				EMMSDKConfig.showLog(TAG, "location uploaded: " + result);
			}

			@Override
			public void onError(String error) {
				EMMSDKConfig.showLog(TAG, "location upload failed: " + error);
			}
		});
	}

	/**
	 * 各定位源中最新的一次定位，无权限或没有定位时为 null
	 */
	private static Location getLastLocation(Context ctx) {
		boolean fine = ctx.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
		boolean coarse = ctx.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
		if (!fine && !coarse) {
			return null;
		}
		LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			return null;
		}
		Location best = null;
		try {
			for (String provider : lm.getProviders(true)) {
				Location l = lm.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			}
		} catch (SecurityException e) {
			return null;
		}
		return best;
	}
}
