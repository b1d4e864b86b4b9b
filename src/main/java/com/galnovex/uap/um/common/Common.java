package com.galnovex.uap.um.common;

/**
 * 通用工具
 */
public class Common {

    /**
     * null、空串或只含空白都算空
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }
}
