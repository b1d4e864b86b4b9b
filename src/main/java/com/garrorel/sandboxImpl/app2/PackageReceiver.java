package com.garrorel.sandboxImpl.app2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.garrorel.sandboxImpl.util.Logger2;

/**
 * 应用安装/卸载广播，由 AppManagerImpl.initialize 动态注册（无需在清单中声明）。
 * 覆盖安装（EXTRA_REPLACING）不改变沙箱应用列表，忽略。
 */
public class PackageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        String packageName = data == null ? null : data.getSchemeSpecificPart();
        if (packageName == null || intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            return;
        }
        Logger2.log("PackageReceiver, " + intent.getAction() + ": " + packageName);
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            AppManagerImpl.getInstance().onPackageAdded(packageName);
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            AppManagerImpl.getInstance().onPackageRemoved(packageName);
        }
    }
}
