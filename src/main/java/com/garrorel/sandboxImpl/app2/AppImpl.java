package com.garrorel.sandboxImpl.app2;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Process;

import com.garrorel.sandbox.appsdk.AppSdk;
import com.garrorel.sandbox.sdk.SandboxCallback;
import com.garrorel.sandbox.sdk.SandboxError;
import com.garrorel.sandbox.sdk.app.App;
import com.garrorel.sandbox.service.SandboxServiceAction;
import com.garrorel.sandboxImpl.app.SandboxImpl;
import com.garrorel.sandboxImpl.util.Logger2;
import com.garrorel.sandboxImpl.util.SandboxFiles;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * 沙箱引擎接口实现层-单个APP
 * 策略检查分两步：策略动作先写入 policyEnable（本轮的判定），checkPolicy 再把判定生效；
 * 本轮没有策略涉及该应用时恢复为允许运行。
 */
public class AppImpl extends App {

    private Context context;
    private String packageName;
    private boolean enable = true;
    private boolean shareFile = true;
    /** 本轮策略的运行判定，null 表示没有策略涉及 */
    private Boolean policyEnable = null;
    /** 判定原因（维度类型）：0 无维度，1 时间，2 位置，3 网络 */
    private int matchReason = 0;
    private ServiceConnector connector = null;

    public AppImpl(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
    }

    private boolean isSelf() {
        return SandboxImpl.getSdkName().equals(packageName);
    }

    private synchronized ServiceConnector getConnector() {
        if (connector == null) {
            connector = new ServiceConnector(context, packageName);
        }
        return connector;
    }

    /**
     * 应用内私有文件在沙箱中的路径
     */
    private String privatePath(String file) {
        return Environment.getExternalStorageDirectory().getPath() + "/data/data/" + packageName + "/" + file;
    }

    // ---- 策略 ----

    public synchronized void setPolicyEnable(boolean allow) {
        policyEnable = allow;
    }

    public synchronized void setMatchReason(int reason) {
        matchReason = reason;
    }

    public synchronized void setShareFile(boolean allow) {
        shareFile = allow;
    }

    /**
     * 功能描述: 使本轮策略判定生效；被禁止且正在运行的应用将被停止
     */
    public void checkPolicy() {
        boolean stop;
        synchronized (this) {
            boolean newEnable = (policyEnable == null) ? true : policyEnable;
            policyEnable = null;
            if (newEnable != enable) {
                Logger2.log("App " + packageName + " enable: " + newEnable + ", reason: " + matchReason);
            }
            enable = newEnable;
            stop = !enable && !isSelf();
        }
        if (stop && isRunning()) {
            stop(null);
        }
    }

    /**
     * 应用被卸载后释放
     */
    public synchronized void release() {
        connector = null;
        context = null;
    }

    // ---- App ----

    @Override
    public int exportAppPrivateFile(String outFile, SandboxCallback callback) {
        if (isSelf()) {
            SandboxError.setLastErrorCode(SandboxError.NOT_SUPPORTED);
            return SandboxError.NOT_SUPPORTED;
        }
        // action 7: 由应用服务把私有文件导出到 outFile
        return getConnector().bindForAction(7, callback, SandboxImpl.getCallback(), outFile, Process.myUid() / 100000);
    }

    @Override
    public List<String> getCreatedListFiles(int mask) {
        SandboxError.clearLastError();
        return SandboxFiles.listDecryptedFiles(packageName, mask);
    }

    @Override
    public Drawable getIcon() {
        SandboxError.clearLastError();
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (Exception e) {
            SandboxError.setLastErrorCode(SandboxError.NOT_FOUND);
            return null;
        }
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public boolean getShareFile() {
        return shareFile;
    }

    @Override
    public boolean isEnable() {
        return enable;
    }

    @Override
    public boolean isRunning() {
        if (isSelf()) {
            return true;
        }
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
            if (list != null) {
                for (ActivityManager.RunningAppProcessInfo p : list) {
                    if (packageName.equals(p.processName) || p.processName.startsWith(packageName + ":")) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public InputStream readAppFile(String file) {
        SandboxError.clearLastError();
        InputStream in = AppSdk.getInstance().getInputStream(privatePath(file));
        if (in == null) {
            SandboxError.setLastErrorCode(SandboxError.NOT_FOUND);
        }
        return in;
    }

    @Override
    public int removeData(SandboxCallback callback) {
        if (isSelf()) {
            SandboxError.setLastErrorCode(SandboxError.NOT_SUPPORTED);
            return SandboxError.NOT_SUPPORTED;
        }
        return getConnector().bindForAction(SandboxServiceAction.REMOVE_APP_DATA, callback, SandboxImpl.getCallback(), null, -1);
    }

    @Override
    public int start() {
        SandboxError.clearLastError();
        if (!enable) {
            // 被禁止运行时按判定原因给出错误码
            int err;
            switch (matchReason) {
                case 1: err = SandboxError.NOT_IN_RUNTIME; break;
                case 2: err = SandboxError.NOT_IN_LOCATION; break;
                case 3: err = SandboxError.NOT_NETWORK_TYPE; break;
                default: err = SandboxError.NOT_ENABLED; break;
            }
            SandboxError.setLastErrorCode(err);
            return err;
        }
        if (isSelf()) {
            return 0;
        }
        try {
            ResolveInfo ri = SandboxFiles.findResolveInfo(context.getPackageManager(), packageName,
                    AppManagerImpl.getInstance().getLauncherCategory());
            if (ri == null) {
                SandboxError.setLastErrorCode(SandboxError.NOT_FOUND);
                return SandboxError.NOT_FOUND;
            }
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            SandboxError.setLastErrorMsg("Exception: " + e.getMessage());
            SandboxError.setLastErrorCode(SandboxError.EXCEPTION);
            return SandboxError.EXCEPTION;
        }
        return 0;
    }

    @Override
    public int stop(SandboxCallback callback) {
        if (isSelf()) {
            SandboxError.setLastErrorCode(SandboxError.NOT_SUPPORTED);
            return SandboxError.NOT_SUPPORTED;
        }
        return getConnector().bindForAction(SandboxServiceAction.STOP_APP, callback, SandboxImpl.getCallback(), null, -1);
    }

    @Override
    public OutputStream writeAppFile(String file) {
        SandboxError.clearLastError();
        OutputStream out = AppSdk.getInstance().getOutputStream(privatePath(file), false);
        if (out == null) {
            SandboxError.setLastErrorCode(SandboxError.WRITE_FILE_ERROR);
        }
        return out;
    }
}
