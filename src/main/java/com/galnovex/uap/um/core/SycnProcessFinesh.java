package com.galnovex.uap.um.core;

/**
 * 同步请求处理完成的回调（无论成功或失败都会调用一次）
 */
public interface SycnProcessFinesh {
    void sycnProcessFinesh();
}
