package com.galnovex.sns.im.core;

/**
 * IM 异步操作回调。onError 的 errno：4001 用户名或密码错误，4003 获取 token 失败，4004 连接 IM 服务器失败，
 * 其余为服务端返回的 HTTP 状态码或业务码。
 */
public interface YYIMCallBack<T> {

    void onSuccess(T object);

    void onError(int errno, String errmsg);

    void onProgress(int progress, String status);
}
