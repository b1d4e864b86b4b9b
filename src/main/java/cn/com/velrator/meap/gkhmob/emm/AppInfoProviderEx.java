/*
 * Lists installed packages through PackageManager and builds an AppInfo for each, with package
 * name, icon, label, version and APK size. It returns only the packages that filterApp accepts as
 * user apps. The static isLog switch, which PhoneInfoEx also reads, turns the tag logging on or
 * off.
 */
package cn.com.velrator.meap.gkhmob.emm;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.galnovex.uap.emm.lockapk.AppInfo;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.LogUtils;

public class AppInfoProviderEx {
	/**
	 * 上下文
	 */
	private Context context;
	/**
	 * 包管理器
	 */
	private PackageManager packManager;
	private static final String TAG = "111";
	public static boolean isLog = false;
	/**
	 * 构造器
	 */
	public AppInfoProviderEx(Context ctx) {
		this.context =ctx;
		packManager=ctx.getPackageManager();
	}
	public Map<String, String> mapPack ;

	/**
	 * 获取所有应用程序
	 */
	public List<AppInfo> getAllApps() {
		List<AppInfo> appinfos = new ArrayList<AppInfo>();
		mapPack= new HashMap<String, String>();
		DecimalFormat df = new DecimalFormat(".00");
		AppInfo myApp=null ;
		// The flag also includes packages that were uninstalled but kept their data.
		List<PackageInfo> packinfos = packManager.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		for (PackageInfo info : packinfos) {
			myApp = new AppInfo();
			// 获取应用包名
			String packname = info.packageName;
			myApp.setPackname(packname);
			ApplicationInfo appinfo = info.applicationInfo;
			try {
				// 获取应用程序图标
				Drawable appicon = appinfo.loadIcon(packManager);
				myApp.setIcon(appicon);

			} catch (java.lang.OutOfMemoryError E) {
				myApp.setIcon(null);
				E.printStackTrace();
			}
			// 获取应用程序的名字，不是包名，而是清单文件中的labelname

			String appname = appinfo.loadLabel(packManager).toString();

			myApp.setVersion(info.versionName+"");
			// APK size in MB with two decimals, so 5,242,880 bytes gives "5.00MB". The pattern has
			// no integer digit, so 524,288 bytes gives ".50MB".
			myApp.setApp_size(df.format(new File(info.applicationInfo.publicSourceDir).length() / 1024f / 1024f) + "MB");

			myApp.setAppname(appname);
			// System entries are flagged but never added, so the returned list holds user apps
			// only.
			if (filterApp(appinfo)) {
				if (isLog)LogUtils.itag("emm", "用户应用"+packname);
				myApp.setSystemApp(false);
				appinfos.add(myApp);// 如果非系统应用，则添加至appList
			} else {
				if (isLog)LogUtils.itag("emm","系统应用"+ packname);
				myApp.setSystemApp(true);
			}
		}
		return appinfos;
	}

	/**
	 * 通过标志位过滤用户程序：更新过的系统应用或非系统应用(flag&ApplicationInfo.FLAG_SYSTEM)
	 */
	public boolean filterApp(ApplicationInfo appInfo) {
		// This is checked first so that an updated system app counts as a user app even though
		// FLAG_SYSTEM is also set. A preinstalled app with only FLAG_SYSTEM returns false.
		if ((appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0)
		{
			return true;
		}
		else if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
		{
			return true;
		}
		return false;
	}
}
