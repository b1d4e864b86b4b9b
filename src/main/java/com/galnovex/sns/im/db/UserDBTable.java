package com.galnovex.sns.im.db;

import android.net.Uri;

/**
 * 用户信息表
 */
public class UserDBTable extends YYIMDBTable {

    public static final String AUTHORITY = "com.galnovex.sns.im.provider.user";
    public static final String TABLE = "user";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);

    public UserDBTable() {
        super(TABLE, "user_id TEXT UNIQUE, name TEXT, email TEXT, mobile TEXT, photo TEXT");
    }
}
