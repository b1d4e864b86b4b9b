package com.galnovex.sns.im.db;

import android.net.Uri;

/**
 * 已下载的消息附件表
 */
public class FileDBTable extends YYIMDBTable {

    public static final String AUTHORITY = "com.galnovex.sns.im.provider.File";
    public static final String TABLE = "file";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);

    public FileDBTable() {
        super(TABLE, "attach_id TEXT, message_id INTEGER, name TEXT, ext TEXT, local_path TEXT, type INTEGER, date INTEGER");
    }
}
