package com.galnovex.sns.im.db;

import android.net.Uri;

/**
 * 用户标签表
 */
public class UserTagDBTable extends YYIMDBTable {

    public static final String AUTHORITY = "com.galnovex.sns.im.provider.user.tag";
    public static final String TABLE = "user_tag";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);

    public UserTagDBTable() {
        super(TABLE, "user_id TEXT, tag TEXT");
    }
}
