package com.galnovex.sns.im.db;

import android.net.Uri;

/**
 * 按地址下载的文件表
 */
public class FileHttpDBTable extends YYIMDBTable {

    public static final String AUTHORITY = "com.galnovex.sns.im.provider.FileHttp";
    public static final String TABLE = "file_http";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);

    public FileHttpDBTable() {
        super(TABLE, "url TEXT, local_path TEXT, date INTEGER");
    }
}
