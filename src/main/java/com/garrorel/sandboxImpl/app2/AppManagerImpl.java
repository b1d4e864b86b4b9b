/*
 * Tracks the apps that belong to the sandbox: those with a launcher activity in a configured
 * category, keyed by package name, plus one app for the SDK itself. initialize stores the
 * application context, builds the map and registers a receiver for package installs and removals.
 * Those events lead to onPackageAdded and onPackageRemoved, which update the map, ask
 * PolicyManagerImpl to re-check policies and fire the sandbox callback. Methods that use the
 * context or map assume initialize has run. The class also answers package version queries, counts
 * running sandbox apps and wipes app and sandbox data.
 */
package com.garrorel.sandboxImpl.app2;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.Log;

import com.garrorel.sandbox.sdk.Sandbox;
import com.garrorel.sandbox.sdk.SandboxError;
import com.garrorel.sandbox.sdk.app.App;
import com.garrorel.sandbox.sdk.app.AppManager;
import com.garrorel.sandboxImpl.app.SandboxImpl;
import com.garrorel.sandboxImpl.app.policy.PolicyManagerImpl;
import com.garrorel.sandboxImpl.jni.H;
import com.garrorel.sandboxImpl.util.Logger2;
import com.garrorel.sandboxImpl.util.SandboxFiles;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 沙箱引擎接口实现层-APP管理
 */
public class AppManagerImpl extends AppManager {
    
    private static AppManagerImpl instance = null;
    
    /**
     * Holds the application context taken in initialize; it stays null until then.
     */
    private Context context = null;
    
    /**
     * Maps package name to app. loadApps rebuilds it from scratch, and the package events change
     * it.
     */
    private HashMap<String, AppImpl> apps = null;
    
    private AppImpl selfApp = null;
    
    private String launcherCategory = null;
    
    private PackageReceiver packageReceiver = null;
    
    private AppManagerImpl() {
    }
    
    public static synchronized AppManagerImpl getInstance() {
        if (instance == null) {
            instance = new AppManagerImpl();
        }
        return instance;
    }
    
    public static int reset() {
        if (instance != null) {
            if (instance.packageReceiver != null) {
                try {
                    // Unregistering a receiver the system no longer holds throws
                    // IllegalArgumentException. That exception is only printed, so reset still
                    // completes.
                    instance.context.unregisterReceiver(instance.packageReceiver);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                instance.packageReceiver = null;
            }
            instance.apps = null;
            instance = null;
        }
        return 0;
    }
    
    
    /**
     * 加载APP列表
     */
    private synchronized int loadApps() {
        Logger2.log("initAppList");
        if (apps == null) {
            apps = new HashMap<String, AppImpl>();
        } else {
            // Clearing instead of replacing keeps the same map object in use by the package event
            // handlers.
            apps.clear();
        }
        try {
            // 读取沙箱列表
            List<ResolveInfo> list = querySandboxActivities();
            
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
					// Several activities of one package can match the category, and the
					// containsKey check keeps one AppImpl per package.
					String pkgName = list.get(i).activityInfo.applicationInfo.packageName;
					
					// add to appMap
					if (!apps.containsKey(pkgName)) {
                        Logger2.log("Add app to appMap: " + pkgName);
                        AppImpl appimpl = new AppImpl(context, pkgName);
                        apps.put(pkgName, appimpl);
                    }
                }
            }
            
            // 添加沙箱自维护APP
            selfApp = new AppImpl(context, SandboxImpl.getSdkName());
            
        } catch (Exception e) {
            e.printStackTrace();
            SandboxError.setLastErrorMsg("Exception: " + e.getMessage());
            SandboxError.setLastErrorCode(SandboxError.EXCEPTION);
            return SandboxError.EXCEPTION;
        }
        
        return 0;
    }
    
    /**
     * 初始化
     */
    public int initialize(Context context, String category) {
        this.context = context.getApplicationContext();
        launcherCategory = category;
        int ret = loadApps();
        if (0 != ret) {
            return ret;
        }
        
        // Re-initializing unregisters the previous receiver first, so only one receiver is
        // registered at a time.
        if (packageReceiver != null) {
            this.context.unregisterReceiver(packageReceiver);
        }
        packageReceiver = new PackageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI, so the filter needs this scheme for those
        // events to match.
        filter.addDataScheme("package");
        this.context.registerReceiver(packageReceiver, filter);
        
        Logger2.log("沙箱初始化完成");
        return 0;
    }
    
    /**
     * 新安装APP
     * @param packageName
     */
    protected synchronized int onPackageAdded(String packageName) {
        Logger2.log("Received a new installed package: " + packageName);
        
        // Only initialize sets launcherCategory, so its absence marks a manager that has not been
        // initialized.
        if (launcherCategory == null) {
            Logger2.log("AppManager, not initialized.");
            return SandboxError.NOT_INITIALIZED;
        }
        
        try {
            // Only packages with a launcher activity in the sandbox category are adopted; other
            // installs are ignored.
            if (SandboxFiles.findResolveInfo(context.getPackageManager(), packageName, launcherCategory) != null) {
                Logger2.log("A new added sandbox package: " + packageName);
                // 归入沙箱管理
                if (!apps.containsKey(packageName)) {
                    // An already known package is left alone, so a repeated broadcast adds nothing
                    // and fires no policy check or callback.
                    AppImpl appimpl = new AppImpl(context, packageName);
                    apps.put(packageName, appimpl);
                    
                    // 检查策略
                    PolicyManagerImpl.getInstance().checkPolicyAsync();

                    // 回调
                    SandboxImpl.getCallback().onEvent(packageName, 2, 0, null);
                    
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return SandboxError.EXCEPTION;
        }
        
        return 0;
    }
    
    
    /**
     * 删除APP
     * @param packageName
     */
    protected synchronized int onPackageRemoved(String packageName) {
        Logger2.log("delApp, " + packageName);
        
        try {
            AppImpl appImpl = apps.get(packageName);
            if (appImpl != null) {
                // The app is released before it is dropped from the map. The policy check and the
                // event-3 callback fire only for packages the map contained.
                appImpl.release();
                apps.remove(packageName);
                
                // 检查策略
                PolicyManagerImpl.getInstance().checkPolicyAsync();

                // 回调
                SandboxImpl.getCallback().onEvent(packageName, 3, 0, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return 0;
    }


    public AppImpl getSelfApp() {
        return selfApp;
    }


    protected String getLauncherCategory() {
        return launcherCategory;
    }

    /******************************************************************** implements interface *********************************************************************/

    /**
     * 获取沙箱资源
     * @param packageName 沙箱包名
     */
    @Override
    public App getApp(String packageName) {
        SandboxError.clearLastError();
        App ret = null;
        // A null name throws NullPointerException. The SDK's own name returns selfApp and never
        // sets NOT_FOUND, even when selfApp is still null before loading.
        if (packageName.equals(SandboxImpl.getSdkName())) {
            ret = selfApp;
        } else {
            ret = apps.get(packageName);
            if (ret == null) {
                SandboxError.setLastErrorCode(SandboxError.NOT_FOUND);
                return ret;
            }
        }
        
        return ret;
    }

    @Override
    public List<App> getAppList() {
        SandboxError.clearLastError();
        // Returns a new list, so callers can change it without touching the map. Before any load
        // it returns null.
        return ((apps != null) ? new ArrayList<App>(apps.values()) : null);
    }
    
    @Override
    public String getCoralFileName(String oldFileName) {
        SandboxError.clearLastError();
        return H.JniGetCoralFileName(oldFileName);
    }

    @Override
    public int getPackageVersionCode(String pkgName) {

        PackageInfo packInfo = null;
        int versionCode = 0;

        try {
            packInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
            versionCode = packInfo.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            // A missing package leaves the version code at 0.
            e.printStackTrace();
        }


        return versionCode;
    }

    @Override
    public String getPackageVersionName(String pkgName) {

        PackageInfo packInfo = null;
        String versionName = "未知版本";

        try {
            packInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
            // The versionName read from the package can itself be null, and it replaces the
            // fallback text.
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        return versionName;
    }

    @Override
    public String getPackageWrappingVersion(String pkgName) {
        Logger2.log("getPackageWrappingVersion: " + pkgName);
        ApplicationInfo ai = null;
        String wrappingVersion = "未知版本";

        try {
            PackageManager pm = context.getPackageManager();
            ai = pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);

            Bundle metaData = ai.metaData;
            // A package without meta-data has a null metaData, and the resulting exception is
            // caught, keeping the fallback text. A missing cs_ver key returns null instead.
            wrappingVersion = metaData.getString("cs_ver");
        } catch (Exception e) {
            e.printStackTrace();
        }


        return wrappingVersion;
    }

    @Override
    public int getRunningAppCount() {
        SandboxError.clearLastError();
        int count = 0;
        if (apps != null) {
            List<App> appList = new ArrayList<App> (apps.values());

            // Above API level 21 the output of ps is scanned; at 21 and below, the ActivityManager
            // process list is used.
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP) {

                Runtime run = Runtime.getRuntime();  
                //通过ps命令来得到系统运行着的进程  
                String cmd[] = {"/system/bin/sh", "-c", "/system/bin/ps |grep -v root |grep -v system"};// 获取普通进程，去掉了系统进程  

                Process process=null;
                try {
                    process = run.exec(cmd);
                    InputStream in = process.getInputStream();  
                    if(in != null){  
                        BufferedReader reader=new BufferedReader(new InputStreamReader(in)); 
                        String s="";  
                        while((s=reader.readLine()) != null && !s.equals("")){
                            for (App app : appList) {
                                // Matching is by substring, so a line counts once for each sandbox
                                // package name it contains, including a name that is a prefix of
                                // another. Reading stops at the first empty line.
                                if (s.contains(app.getPackageName())) {
                                    count ++;
                                }
                            }  
                        } 
                        in.close();
                        reader.close();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (process != null) {
                        // Destroying the shell process in finally ends it whether or not reading
                        // succeeded.
                        process.destroy();
                    }
                }

            }
            else {

                try {

                    // 通过调用ActivityManager的getRunningAppProcesses()方法获得系统里所有正在运行的进程
                    ActivityManager am = (ActivityManager) context.getSystemService
                            (Context.ACTIVITY_SERVICE);
                    List<ActivityManager.RunningAppProcessInfo> appProcessList = am.getRunningAppProcesses();

                    // 遍历进程列表，按进程名分别查找沙箱是否正在运行，有则计数
                    for (ActivityManager.RunningAppProcessInfo appProcess : appProcessList) {
                        for (App app : appList) {
                            // This branch counts only an exact process-name match, so processes
                            // named with a suffix after the package name are not counted.
                            if (app.getPackageName().equals(appProcess.processName)) {
                                count ++;
                            }
                        }
                    }
                } catch (Exception e) {    
                    e.printStackTrace();
                }
            }
        }
        
        return count;
    }

    @Override
    public List<ResolveInfo> querySandboxActivities() {
        SandboxError.clearLastError(); 
        
        Logger2.log("SandboxSDK, querySandboxActivities(), launcher: " + launcherCategory);
        PackageManager pm = context.getPackageManager();  
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(launcherCategory);
        // Uses the category given to initialize. Before that the category is null.
        return pm.queryIntentActivities(mainIntent, 0);

    }

    @Override
    public List<ResolveInfo> querySandboxActivitiesForIUAP() {
        List<ResolveInfo> infoList = new ArrayList<>();
        SandboxError.clearLastError();

        Logger2.log("SandboxSDK, querySandboxActivities(), launcher: " + launcherCategory);
        PackageManager pm = context.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        // Unlike querySandboxActivities, this uses the standard launcher category, and the
        // returned list holds every launcher activity found.
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        infoList.addAll(pm.queryIntentActivities(mainIntent, 0));
        for(ResolveInfo i : infoList){
            try {
                ApplicationInfo ai = context.getPackageManager().getApplicationInfo(i.activityInfo.packageName, PackageManager.GET_META_DATA);
                Bundle b = ai.metaData;
                String key = b.getString("cs_app");
                if(key != null && key.equals(SandboxImpl.getCustomKey())){
                    Log.d("aaaa",key+"");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return infoList;
    }
    

    @Override
    public int removeAllAppData() {
        Logger2.log("SandboxSDK, removeAllAppData()");
        
        SandboxError.clearLastError();
        
        int ret = 0;
        String errMsg = "";
        
        List<App> list = getAppList();
        if (list != null && list.size() > 0) {
            for (App app : list) {
                // A failure does not stop the loop. Every app is asked to remove its data, and
                // each failure's last error message is appended.
                int subRet = app.removeData(null);
                if (subRet != 0) {
                    errMsg += SandboxError.getLastErrorMsg() + "\n";
                    Logger2.log("errorMsg: " + errMsg);
                    ret = SandboxError.FAILED;
                }
            }
        }
        
        if (ret == SandboxError.FAILED) {
            // The stored error code is ERROR, while the value returned is FAILED.
            SandboxError.setLastErrorCode(SandboxError.ERROR);
            SandboxError.setLastErrorMsg(errMsg);
        }
        
        return ret;
    }

    @Override
    public int removeAllData() {
        
        Logger2.log("SandboxSDK, removeAllData()");
        
        // App data is removed first through each app, then the native sandbox files and all files,
        // then the host app's data, and finally the sandbox and the process exit.
        removeAllAppData();
        H.JniDeleteSandboxFiles();
        H.JniDeleteAllFiles();
        SandboxFiles.clearAppData(context);
        Sandbox.exit();
        // System.exit ends the process, so callers never receive the return value.
        System.exit(0);
        
        return 0;
    }

}
