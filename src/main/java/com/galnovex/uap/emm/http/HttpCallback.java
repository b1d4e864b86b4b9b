package com.galnovex.uap.emm.http;

/**
 * EMM 请求回调：execute 收到服务端返回的原始字符串（JSON 文本），请求失败时为空串 ""。
 */
public interface HttpCallback {
    void execute(String result);
}
