package com.galnovex.uap.emm.core.command;

import android.content.Context;
import android.util.Log;

import com.galnovex.emm.data.YYUDACallback;
import com.galnovex.uap.emm.core.EMMDevicePolicyManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 设备命令结果处理（/mobem/command/action/{deviceid} 的返回）。
 * 返回的 data 为一条命令 {"command":"lock"} 或 {"commands":[...]}；
 * 支持 lock（锁屏）和 resetpwd（重置锁屏密码，password 为新密码），需要已激活设备管理器。
 */
public class UAPDeviceCallBack implements YYUDACallback {
	private static final String TAG = "UAPDeviceCallBack";
	private final Context context;

	public UAPDeviceCallBack(Context ctx) {
		this.context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
	}

	@Override
	public void onResult(JSONObject result) {
		JSONObject data = result.optJSONObject("data");
		if (data == null) {
			data = result;
		}
		JSONArray commands = data.optJSONArray("commands");
		if (commands == null) {
			execute(data);
			return;
		}
		for (int i = 0; i < commands.length(); i++) {
			JSONObject cmd = commands.optJSONObject(i);
			if (cmd != null) {
				execute(cmd);
			}
		}
	}

	private void execute(JSONObject cmd) {
		String command = cmd.optString("command", cmd.optString("type"));
		try {
			if ("lock".equalsIgnoreCase(command) || "devicelock".equalsIgnoreCase(command)) {
				EMMDevicePolicyManager.deviceLock(context);
			} else if ("resetpwd".equalsIgnoreCase(command) || "resetpassword".equalsIgnoreCase(command)) {
				EMMDevicePolicyManager.devicePasswordReset(context, cmd.optString("password"));
			} else if (command.length() > 0) {
				Log.i(TAG, "unsupported command: " + command);
			}
		} catch (SecurityException e) {
			// 设备管理器未激活
			Log.e(TAG, "device admin not active, command " + command + " ignored");
		}
	}

	@Override
	public void onError(String error) {
		Log.e(TAG, "command request failed: " + error);
	}
}
