package com.galnovex.emm.data;

import org.json.JSONObject;

/**
 * 数据访问回调：成功时收到服务端返回的 JSON，失败时收到可直接提示给用户的错误信息
 */
public interface YYUDACallback {
	void onResult(JSONObject result);

	void onError(String error);
}
