package com.galnovex.sns.im.core.manager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * REST 处理基类：所有 IM REST 调用共用一个后台线程池
 */
public class RestHandler {

    private static final ExecutorService pool = Executors.newFixedThreadPool(3);

    public RestHandler() {
    }

    protected ExecutorService getPool() {
        return pool;
    }
}
