package com.galnovex.uap.um.service;

/**
 * HTTP 原始响应回调，result 为响应体文本
 */
public interface HttpCallback {
    void execute(String result);
}
