package com.galnovex.uap.um.service;

import org.json.JSONObject;

/**
 * MA 服务调用回调
 */
public interface ServiceCallback {
    /**
     * 调用成功（code 为 "1"）
     */
    void execute(JSONObject json);

    /**
     * 调用失败
     */
    void error(String code, String message);
}
