package com.galnovex.uap.emm.util;

import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.RootUtil;

/**
 * 判断设备是否已 root（与 RootUtil 同一判断）
 */
public class RootManager {

    public static boolean isRooted() {
        return RootUtil.isDeviceRooted();
    }
}
