package com.galnovex.sns.im.util.common;

import android.database.Cursor;

/**
 * Cursor 读取工具
 */
public class YMDbUtil {

    /**
     * 按列名读 long，列不存在或为 null 时返回 0
     */
    public static long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        if (index < 0 || cursor.isNull(index)) {
            return 0;
        }
        return cursor.getLong(index);
    }
}
