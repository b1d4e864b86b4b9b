/*
 * Receives broadcasts and opens an activity chosen by the broadcast's action. Eight fixed actions
 * all launch the attendance center activity of the task manager package, in a new task with three
 * fixed extras, whatever the sender put in "packagename" and "openactivity". Any other action
 * launches the activity named by those two extras, with a single "key1" extra, but only if the
 * package com.galnovex.drarimex is installed and the named activity exists and is exported.
 * isAvilible and isExportedActivity supply these two checks.
 */
package drarimex.galnovex.com.commonlib.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.List;

public class OpenAppReceiver_lib extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Each comparison calls getAction again; the action must be non-null, because equals is
		// called on it.
		if(intent.getAction().equals("com.galnovex.drarimex.android.approve_receiver")
				||intent.getAction().equals("com.galnovex.drarimex.android.trends_receiver")
				||intent.getAction().equals("com.galnovex.drarimex.android.message_receiver")
				||intent.getAction().equals("com.galnovex.drarimex.android.activity_receiver")
				||intent.getAction().equals("com.galnovex.drarimex.android.application_receiver")
				||intent.getAction().equals("com.galnovex.drarimex.android.mini_receiver")
				||intent.getAction().equals("com.galnovex.drarimex.android.task_receiver")
				||intent.getAction().equals("com.galnovex.drarimex.android.app_receiver")){
			// Extras may be absent. For these actions the values read are overwritten, so the
			// sender cannot choose the target.
			Bundle bundleFrom = intent.getExtras() != null ? intent.getExtras() : new Bundle();
			String packagename = bundleFrom.getString("packagename", "");
			String openactivity = bundleFrom.getString("openactivity", "");
			// 传入的包名和界面被固定的考勤中心替换
				packagename="com.galnovex.drarimex.taskmanager";
				openactivity="com.galnovex.drarimex.taskmanager.activity.AttendanceCenterActivity_task";
			if(TextUtils.isEmpty(packagename)){
				Toast.makeText(context, "要打开的package为空，请检查", Toast.LENGTH_LONG).show();
			}else{
				Intent intentMSG2=new Intent();
				intentMSG2.setClassName(packagename, openactivity);
				Bundle bundle2 = new Bundle();
				bundle2.putString("key1", "value1");
				bundle2.putString("key2", "value2");
				bundle2.putString("key3", "value3");
				intentMSG2.putExtras(bundle2);
				// Needed because a receiver's context is not an activity, and starting an activity
				// from it without this flag fails.
				intentMSG2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intentMSG2);
			}
		}else{
			// Any other action does something only when com.galnovex.drarimex is installed. Otherwise
			// the broadcast is ignored without notice.
			if(isAvilible(context,"com.galnovex.drarimex")){
				// The extras are read directly here, so an intent with no extras reaches getString
				// on a null bundle.
				Bundle bundleFrom = intent.getExtras();
				String packagename = bundleFrom.getString("packagename", "");
				String openactivity = bundleFrom.getString("openactivity", "");
				// Returns without notice when either extra is empty, the component cannot be found
				// or it is not exported.
				if (!isExportedActivity(context, packagename, openactivity)) {
					return;
				}
				Intent intentMSG2=new Intent();
				intentMSG2.setClassName(packagename, openactivity);
				Bundle bundle2 = new Bundle();
				bundle2.putString("key1", "app");
				intentMSG2.putExtras(bundle2);
				context.startActivity(intentMSG2);
			}
		}
	}
	
	/**
	 * Returns true only for a non-empty package and class whose activity info resolves with
	 * exported set; an unknown package or class throws NameNotFoundException and yields false.
	 */
	private boolean isExportedActivity(Context context, String packageName, String className) {
		if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(className)) {
			return false;
		}
		try {
			ActivityInfo info = context.getPackageManager().getActivityInfo(new ComponentName(packageName, className), 0);
			return info != null && info.exported;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * A linear scan over every installed package returned by the package manager; the first
	 * case-insensitive match returns true, and an empty list returns false.
	 */
	private boolean isAvilible(Context context, String packageName) {  
        final PackageManager packageManager = context.getPackageManager();//获取packagemanager  
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);//获取所有已安装程序的包信息  
        //逐一比较已安装程序的包名（忽略大小写），有TRUE，没有FALSE  
        for(int i = 0; i < pinfo.size(); i++){  
            if(pinfo.get(i).packageName.equalsIgnoreCase(packageName)){  
                return true;  
            }  
        }  
        return false;  
    }  


}
