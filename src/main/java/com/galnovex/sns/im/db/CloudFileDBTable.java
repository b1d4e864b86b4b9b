package com.galnovex.sns.im.db;

import android.net.Uri;

/**
 * 云盘文件表
 */
public class CloudFileDBTable extends YYIMDBTable {

    public static final String AUTHORITY = "com.galnovex.sns.im.provider.CloudFile";
    public static final String TABLE = "cloud_file";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);

    public CloudFileDBTable() {
        super(TABLE, "file_id TEXT, parent_id TEXT, name TEXT, size INTEGER, owner TEXT, type INTEGER");
    }
}
