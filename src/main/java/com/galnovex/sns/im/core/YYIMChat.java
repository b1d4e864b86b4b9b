package com.galnovex.sns.im.core;

import android.content.Context;

import drarimex.galnovex.com.commonlib.baseui.base.BaseApp_lib;

/**
 * IM 入口：持有应用 Context
 */
public class YYIMChat {

    private static final YYIMChat instance = new YYIMChat();
    private Context appContext;

    private YYIMChat() {
    }

    public static YYIMChat getInstance() {
        return instance;
    }

    /**
     * 应用 Context（取自应用的 Application）
     */
    public Context getAppContext() {
        // 每次取当前 Application（应用重建后不沿用旧的 Context）
        if (BaseApp_lib.getBaseApp() != null) {
            appContext = BaseApp_lib.getBaseApp();
        }
        return appContext;
    }
}
