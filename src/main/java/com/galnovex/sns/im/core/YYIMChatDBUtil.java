package com.galnovex.sns.im.core;

import android.content.ContentValues;
import android.net.Uri;

import com.galnovex.sns.im.db.FileDBTable;
import com.galnovex.sns.im.entity.YYFile;

/**
 * 消息、文件本地存储
 */
public class YYIMChatDBUtil {

    public static Uri insertFile(YYFile file) {
        return YYIMDBHandler.getInstance().insert(FileDBTable.CONTENT_URI, file.toContentValues());
    }

    public static int updateMessage(Uri messageUri, ContentValues values) {
        return YYIMDBHandler.getInstance().update(messageUri, values, null, null);
    }
}
