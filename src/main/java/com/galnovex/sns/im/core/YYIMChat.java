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
        if (appContext == null) {
            appContext = BaseApp_lib.getBaseApp();
        }
        return appContext;
    }
}
