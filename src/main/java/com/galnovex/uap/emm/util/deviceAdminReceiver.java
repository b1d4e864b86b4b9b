package com.galnovex.uap.emm.util;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * EMM 设备管理器接收者：记录设备管理器是否已激活（UAPHomeConfigure.device_admin_active）
 */
public class deviceAdminReceiver extends DeviceAdminReceiver {

    private static final String TAG = "EMM.deviceAdmin";

    @Override
    public void onEnabled(Context context, Intent intent) {
        super.onEnabled(context, intent);
        Log.d(TAG, "设备管理器已激活");
        save(context, true);
    }

    @Override
    public CharSequence onDisableRequested(Context context, Intent intent) {
        return "取消激活后，移动工作台将无法执行远程锁屏等管控操作";
    }

    @Override
    public void onDisabled(Context context, Intent intent) {
        super.onDisabled(context, intent);
        Log.d(TAG, "设备管理器已取消激活");
        save(context, false);
    }

    private static void save(Context context, boolean active) {
        context.getSharedPreferences("UAPHomeConfigure", Context.MODE_PRIVATE)
                .edit().putBoolean("device_admin_active", active).commit();
    }
}
