/*
 * Locks the device or resets its screen password through DevicePolicyManager. Both calls need this
 * app to be an active device administrator; otherwise the platform throws SecurityException.
 */
package com.galnovex.uap.emm.core;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class EMMDevicePolicyManager {
	/**
	 * 功能：设备锁屏
	 * @param ctx 上下文环境
	 */
	public static void deviceLock(Context ctx) {
		DevicePolicyManager mDPM = (DevicePolicyManager) ctx
				.getSystemService(Context.DEVICE_POLICY_SERVICE);
		mDPM.lockNow();
	}

	/**
	 * 功能：设备密码重置 
	 * @param ctx 上下文环境
	 * @param pwd 密码
	 */
	public static void devicePasswordReset(Context ctx, String pwd) {
		DevicePolicyManager mDPM = (DevicePolicyManager) ctx
				.getSystemService(Context.DEVICE_POLICY_SERVICE);
		// The literal text "null", in any letter case, counts as empty, so only a toast is shown
		// and the password is left unchanged.
		if (!TextUtils.isEmpty(pwd) && !pwd.equalsIgnoreCase("null")) {
			mDPM.resetPassword(pwd, 0);
			mDPM.lockNow();
		} else {
			Toast.makeText(ctx, "password is null", Toast.LENGTH_LONG).show();
		}
	}
}
