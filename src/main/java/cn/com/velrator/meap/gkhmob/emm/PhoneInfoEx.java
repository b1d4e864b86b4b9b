/*
 * Gathers device facts for reporting. The constructors read this app's version, system services, a
 * device-info JSON from UMDevice, display metrics and the Wi-Fi SSID. When the "bprotected"
 * preference in "UAPHomeConfigure" is false, they also collect the user-installed app list through
 * AppInfoProviderEx. Later getters either return these cached values or query the system again and
 * store the answer in the matching field. The battery level arrives asynchronously through a
 * one-shot receiver that only the single-argument constructor registers.
 */
package cn.com.velrator.meap.gkhmob.emm;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.galnovex.uap.emm.lockapk.AppInfo;
import com.galnovex.uap.emm.util.RootManager;
import com.galnovex.uap.emm.util.UMDevice;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneInfoEx {
	public void setUsercode(String usercode) {
	this.usercode = usercode;
}

	/**
	 * Reads the preference on every call, defaulting to "0" when it is unset, and caches the
	 * result in trackflag.
	 */
	public String getTrackflag() {
		trackflag=shared.getString("trackflag","0");
		return trackflag;
	}

	private String usercode = "";
	private String phonenumber = "";
	private String memory = "";
	private String storage = "";
	private String batteryleft = "";
	private String devicename = "";
	private String model = "";
	private String style = "";
	private String os = "";
	private String osversion = "";
	private String deviceid = "";
	private String imei = "";
	private String uuid = "";
	private String wifimac = "";
	private String wifiip = "";
	private String cpu = "";
	private String screensize = "";
	private String screenresolution = "";
	private String pixeldensity = "";
	private String batteryvoltage = "";
	private String batterycapacity = "";
	private String wifiprotocol = "";
	private String bluetoothprotocol="Y";
	private String frontcameraresolution = "";
	private String rearcameraresolution = "";
	private String gyro = "";
	private String orientationsensor = "";
	private String distancesensors = "";
	private String lightsensor = "";
	private String compass = "";
	private String rooted="";
	private String managestatus="";
	private String devicestatus="";
	private String mdmversion = "";
	private String mdmversioncode = "";

	private String bprotected="";
	private String ssid="";
	private String trackflag="";

	public String getAndroidId() {
		return androidId;
	}

	public String getSsid() {
		Log.v("ssid",": "+ssid);
		return ssid;
	}


	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	private String passwd = "";
	private String enterpriseID = "";


	public String getEnterpriseID() {
		return enterpriseID;
	}

	public void setEnterpriseID(String enterpriseID) {
		this.enterpriseID = enterpriseID;
	}

	public String getBprotected() {
		return bprotected;
	}

	public void setBprotected(String bprotected) {
		this.bprotected = bprotected;
	}

	/**
	 * init replaces this with UMDevice.getDeviceInfo. If that throws, it stays empty and the
	 * JSON-backed getters keep returning their earlier field values.
	 */
	private JSONObject devinfo =new JSONObject();

	Context context;
	SharedPreferences shared;
	TelephonyManager telephonyManager = null;
	ActivityManager am = null;
	ActivityManager.MemoryInfo mi = null;
	String tmDevice, tmSerial, tmPhone, androidId;
	private String userType;



	/**
	 * Registers the battery receiver before init. A registration failure is swallowed so
	 * construction still completes, and level stays 0.
	 */
	public PhoneInfoEx(Context ctx) {
		this.context=ctx;
		shared = ctx.getSharedPreferences("UAPHomeConfigure", Context.MODE_PRIVATE);
		try {
			ctx.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		} catch (Exception e) {
		}
		init(ctx);
	}

	/**
	 * Registers no battery receiver, so getBatteryleft reports "0%" for objects made this way.
	 */
	public PhoneInfoEx(Context ctx, String userCodeString) {
		this.context=ctx;
		shared = ctx.getSharedPreferences("UAPHomeConfigure", Context.MODE_PRIVATE);
		init(ctx);
	}

	private void init(Context ctx) {
		PackageManager packageManager = ctx.getPackageManager();
		try {
			// If looking up this app's own package fails, mdmversion and mdmversioncode stay "".
			PackageInfo packInfo = packageManager.getPackageInfo(ctx.getPackageName(), 0);
			String versionName = packInfo.versionName;
			int versioncode = packInfo.versionCode;
			mdmversion = versionName;
			mdmversioncode = String.valueOf(versioncode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		mi = new ActivityManager.MemoryInfo();
		try {
			devinfo = UMDevice.getDeviceInfo(ctx);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		pixeldensity = "" + context.getResources().getDisplayMetrics().density;
		screenresolution = context.getResources().getDisplayMetrics().widthPixels + " x "
				+ context.getResources().getDisplayMetrics().heightPixels;
		// screensize gets the same pixel "width x height" string as screenresolution, for example
		// "1080 x 1920".
		screensize = context.getResources().getDisplayMetrics().widthPixels + " x "
				+ context.getResources().getDisplayMetrics().heightPixels;
		if (shared != null) {
			// 未受保护时收集已安装应用列表
			if (!shared.getBoolean("bprotected", false)) {
				bprotected = "N";
				getAppName(context);
			} else {
				bprotected = "Y";
			}
		}
		ssid = UMDevice.getSsid(context);
	}




	   public String getUsercode() {
		return usercode;
	}

	public String getPhonenumber() {
			// A null or empty number gives "", and a number longer than 20 characters is cut to
			// its first 20. The telephony service is queried again for each of these checks.
			return TextUtils.isEmpty(telephonyManager.getLine1Number()) ? "" : telephonyManager.getLine1Number().length() > 20 ? telephonyManager.getLine1Number().substring(0, 20)
				: telephonyManager.getLine1Number(); // 手机号

	}

	public String getMemory() {
			am.getMemoryInfo(mi);
			// availMem and totalMem are longs, so both divisions are integer and drop any
			// fractional MB before the value becomes a float.
			float MemoryAvailableMB = mi.availMem / 1024 / 1024;
			float mTotalMemory = mi.totalMem / 1024 / 1024;

			// Example: 3072 MB total and 1024 MB free give a rate of 66.666…, formatted as
			// "66.67". The total is at least 1024, so the tail reads "3.00G", and the result is
			// "66.67% 2048.00M已用  3.00G".
			float MemoryRate = (mTotalMemory - MemoryAvailableMB) * 100 / mTotalMemory;
			// DecimalFormat格式转换
			DecimalFormat dcmFormat = new DecimalFormat(".00");
			String unit;
			String by = "";
			if (mTotalMemory >= 1024) {
				unit = "G";
				float aa = mTotalMemory / 1024;
				by = dcmFormat.format(aa);
				unit = "G";
			} else {
				by = "" + dcmFormat.format(mTotalMemory);
				unit = "M";
			}
			return "" + dcmFormat.format(MemoryRate) + "% " + dcmFormat.format((mTotalMemory - MemoryAvailableMB)) + "M" + "已用" + "  " + by + unit;
		}


	public String getStorage() {
			// A zero-size external volume returns a message instead of a percentage. Below, each
			// use re-reads the totals from StatFs.
			if(TotalMemory()==0){
				return  "SD卡不存在";
			}
			float SDTotalSize = TotalMemory();
			float SDBusyTotalSize = BusyMemory();
			DecimalFormat dcmFormat = new DecimalFormat(".00");
			String unit;
			String by = "";
			if (SDTotalSize >= 1024) {
				float aa = SDTotalSize / 1024;
				by = dcmFormat.format(aa);
				unit = "G";
			} else {
				by = "" + dcmFormat.format(SDTotalSize);
				unit = "MB";
			}

			// Example: 8192 MB total and 2048 MB busy give "25.00% 2048.00M已用  8.00G". Below 1024
			// MB the unit is "MB" instead.
			return "" + dcmFormat.format((BusyMemory() * 100) / TotalMemory()) + "% " + dcmFormat.format((SDBusyTotalSize)) + "M" + "已用" + "  " + by + unit;

		}

	/**
	 * Busy space in MB is the total minus the blocks available to apps, both measured on the
	 * external storage directory.
	 */
	public float BusyMemory() {
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		float blockSize = stat.getBlockSize();// 调用getBlockSize()方法获取文件系统上每一个块尺寸
		float availableBlocks = stat.getAvailableBlocks();// getAvailableBlocks()方法获取空闲文件系统的数量
		return TotalMemory() - ((availableBlocks * blockSize) / 1024 / 1024);
	}

	/**
	 * Uses float arithmetic, so fractions are kept. For example, 2,097,152 blocks of 4096 bytes
	 * give 8192.0 MB.
	 */
	public float TotalMemory() {
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		float blockSize = stat.getBlockSize();// 调用getBlockSize()方法获取文件系统上每一个块尺寸
		float totalBlocks = stat.getBlockCount();// 调用getBlockCount()方法获取文件系统上的总尺寸

		return ((totalBlocks * blockSize) / 1024) / 1024;
	}

	public String getBatteryleft() {
			// level is set only by batteryReceiver. Before that broadcast arrives, or when no
			// receiver was registered, this yields "0%".
			batteryleft = level + "%";
			return batteryleft;
		}

	public String getDevicename() {
			try {
				devicename = Build.MANUFACTURER;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return devicename;

		}

	public String getModel() {
		try {
			// If the "model" key is missing, the JSONException is printed and the last cached
			// value, initially "", is returned. The other devinfo getters below fall back the same
			// way.
			model = devinfo.getString("model");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return model;
	}

	public String getStyle() {
		return "android";
	}


	public String getOs() {
			try {
				os = devinfo.getString("os"); // 手机操作系统
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return os;
		}

	public String getOsversion() {
			try {
				osversion = devinfo.getString("version_name");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return osversion;

		}

	public String getDeviceid() {
			try {
				deviceid = devinfo.getString("deviceid");
			} catch (JSONException e) {

				e.printStackTrace();
			}
			return deviceid;
		}

	public String getImei() {
			imei = telephonyManager.getDeviceId();
			return imei;
		}


	public String getWifimac() {
			try {
				wifimac = devinfo.getString("wfaddress");
			} catch (JSONException e) {
				e.printStackTrace();
			} // 无线网络地址

			return wifimac;
		}

	public String getWifiip() {
			try {
				// Any exception here resets the cached address to "" rather than keeping an older
				// one.
				wifiip = UMDevice.getWifiIP(context); // 直接调用API
			} catch (Exception e) {
				wifiip ="";
			}
			return wifiip;
		}

	public String getCpu() {
		try {
			cpu = devinfo.getString("cpu");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return cpu;
	}

	public String getUuid() {
			try {
				// Reads the same "deviceid" key into deviceid, so it returns what getDeviceid
				// returns. The uuid field is left as it was.
				deviceid = devinfo.getString("deviceid");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return deviceid;

		}

	public String getScreensize() {
		return screensize;
	}

	public String getScreenresolution() {
		return screenresolution;
	}

	public String getPixeldensity() {
		return pixeldensity;
	}

	public String getBatteryvoltage() {
		return batteryvoltage;
	}

	public String getBatterycapacity() {
		return batterycapacity;
	}

	public String getWifiprotocol() {
		return wifiprotocol;
	}

	public String getBluetoothprotocol() {
		return bluetoothprotocol;
	}

	public String getFrontcameraresolution() {
		return frontcameraresolution;
	}

	public String getRearcameraresolution() {
		return rearcameraresolution;
	}

	public String getGyro() {
		return gyro;
	}

	public String getOrientationsensor() {
		return orientationsensor;
	}

	public String getDistancesensors() {
		return distancesensors;
	}

	public String getLightsensor() {
		return lightsensor;
	}

	public String getCompass() {
		return compass;
	}

	public String getRooted() {
		 // Asks RootManager on every call and does not cache the answer in rooted.
		 boolean root=RootManager.isRooted();
		if(root){
			return "Y";
	}
		return  "N";
	}

	public String getManagestatus() {
		return managestatus;
	}

	public String getDevicestatus() {
		return devicestatus;
	}

	public String getMdmversioncode() {
		return mdmversioncode;
	}

	public String getMdmversion() {
		return mdmversion;
	}

	public JSONObject getDevinfo() {
		return devinfo;
	}


	public TelephonyManager getTelephonyManager() {
		return telephonyManager;
	}

	public ActivityManager getAm() {
		return am;
	}

	public ActivityManager.MemoryInfo getMi() {
		return mi;
	}

	public BroadcastReceiver getBatteryReceiver() {
		return batteryReceiver;
	}

	public int getLevel() {
		return level;
	}


	public void setStorage(String storage) {
		this.storage = storage;
	}

	/**
	 * Battery percentage taken from the "level" extra of ACTION_BATTERY_CHANGED. It is 0 when the
	 * extra is absent or no broadcast has arrived.
	 */
	int level;


	private List<JSONObject> listJsonObjects;
	private AppInfoProviderEx provider;
	private List<AppInfo> appInfos;
	private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The receiver unregisters itself first, so only the first delivery updates level.
			// Because the battery broadcast is sticky, that delivery follows right after
			// registration.
			context.unregisterReceiver(this);
			level = intent.getIntExtra("level", 0);

			if (AppInfoProviderEx.isLog)	LogUtils.itag("emm", "level :" + level);

		}
	};

	/**
	 * Creates the provider and the list on first use, then appends one JSON object for each user
	 * app that getAllApps returns. The list is never cleared, so each call adds another full set
	 * to the same list that getListJsonObjects returns. An entry whose put throws is dropped.
	 */
	public  List<JSONObject> getAppName(Context context) {
		if (provider == null) {
				provider = new AppInfoProviderEx(context);
		}
		if (listJsonObjects == null) {
				listJsonObjects = new ArrayList<>();
		}

			appInfos = provider.getAllApps();
			for (int i = 0; i < appInfos.size(); i++) {
				JSONObject jsonObject = new JSONObject();
			    try {
				jsonObject.put("packagename",appInfos.get(i).getPackname());
				jsonObject.put("name", appInfos.get(i).getAppname());
				jsonObject.put("version", appInfos.get(i).getVersion());
				jsonObject.put("app_size", appInfos.get(i).getApp_size());
				jsonObject.put("author", appInfos.get(i).getAuthor());
				listJsonObjects.add(jsonObject);
				 } catch (JSONException e) {
					 e.printStackTrace();
				 }
				if (AppInfoProviderEx.isLog) LogUtils.itag("emm", "appInfos :" + appInfos.get(i).getPackname());

			}
		return listJsonObjects;
	}

	@Override
	public String toString() {
		// Prints the fields as they currently stand. Values that getters compute appear only after
		// their getter has run; until then they show as empty strings.
		return "PhoneInfo [usercode=" + usercode + ", phonenumber=" + phonenumber + ", memory=" + memory + ", storage="
				+ storage + ", batteryleft=" + batteryleft + ", devicename=" + devicename + ", model=" + model
				+ ", style=" + style + ", os=" + os + ", osversion=" + osversion + ", deviceid=" + deviceid + ", imei="
				+ imei + ", uuid=" + uuid + ", wifimac=" + wifimac + ", wifiip=" + wifiip + ", cpu=" + cpu
				+ ", screensize=" + screensize + ", screenresolution=" + screenresolution + ", pixeldensity="
				+ pixeldensity + ", batteryvoltage=" + batteryvoltage + ", batterycapacity=" + batterycapacity
				+ ", wifiprotocol=" + wifiprotocol + ", bluetoothprotocol=" + bluetoothprotocol
				+ ", frontcameraresolution=" + frontcameraresolution + ", rearcameraresolution=" + rearcameraresolution
				+ ", gyro=" + gyro + ", orientationsensor=" + orientationsensor + ", distancesensors=" + distancesensors
				+ ", lightsensor=" + lightsensor + ", compass=" + compass + ", rooted=" + rooted + ", managestatus="
				+ managestatus + ", devicestatus=" + devicestatus + ", mdmversion=" + mdmversion + ", devinfo="
				+ devinfo + ", context=" + context + ", telephonyManager=" + telephonyManager + ", am=" + am + ", mi="
				+ mi + ", tmDevice=" + tmDevice + ", tmSerial=" + tmSerial + ", tmPhone=" + tmPhone + ", androidId="
				+ androidId + ", batteryReceiver=" + batteryReceiver + ", level=" + level + "]";
	}



	public String getUserType() {
		return userType;
	}

	/**
	 * Installed-app entries gathered by init() when the device is not protected; null otherwise.
	 */
	public List<JSONObject> getListJsonObjects() {
		return listJsonObjects;
	}

	public void setUserType(String type) {
		this.userType=type;
	}
}
