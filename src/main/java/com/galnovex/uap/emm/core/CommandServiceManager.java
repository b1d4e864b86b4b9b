/*
 * Starts and stops periodic device-command polling. startCommandService builds the per-device
 * command URL from the server address and the device id, installs a UAPDeviceCallBack as the
 * shared callback, then hands the interval, service class and action to PollingManager. commandUrl
 * and callback are static, so the latest start call sets them for the whole process.
 * isWorkedServices reports whether a service with a given class name is running.
 */
package com.galnovex.uap.emm.core;

import android.app.ActivityManager;
import android.content.Context;

import com.galnovex.emm.data.YYUDACallback;
import com.galnovex.uap.emm.core.command.UAPDeviceCallBack;
import com.galnovex.uap.emm.util.UMDevice;

import java.util.ArrayList;

public class CommandServiceManager {
	/**
	 * Interval handed to PollingManager on each start; a change only applies to later starts.
	 */
	public static int SLEEP =5;
	public static String commandUrl;
	public static YYUDACallback callback;
	
	public static void setCallback(YYUDACallback yyudaCallback) {
		callback = yyudaCallback;
	}
	/**
	 * 功能：调用设备命令入口
	 * @param ctx 上下文环境
	 * @param url 服务器地址
	 */
	public static void startCommandService(Context ctx, String url, Class<?> cls, String action) {
		setCommandUrl(url + "/mobem/command/action/" + UMDevice.getDevicesId(ctx));
		setCallback(new UAPDeviceCallBack(ctx));
		PollingManager.startPollingService(ctx, SLEEP, cls, action);
	}
	
	/** 
     * 判断服务是否开启 
     */  
    @SuppressWarnings("deprecation")
	public static boolean isWorkedServices(Context context,String serviceName) {  
            ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);  
            // At most 30 running services are requested, so a service beyond that count is
            // reported as not running.
            ArrayList<ActivityManager.RunningServiceInfo> runningService = (ArrayList<ActivityManager.RunningServiceInfo>) myManager  
                            .getRunningServices(30);  
            for (int i = 0; i < runningService.size(); i++) {  
                    // Compares against the full class name, so serviceName must be fully
                    // qualified.
                    if (runningService.get(i).service.getClassName().toString()  
                                    .equals(serviceName)) {  
                            return true;  
                    }  
            }  
            return false;  
    }
    
    public static void setCommandUrl(String url){
    	commandUrl = url;
    }
	
    public static void stopCommandService(Context ctx,Class<?> cls,String action){
    	PollingManager.stopPollingService(ctx, cls, action);
	}
}
