package com.galnovex.sns.im.db;

import android.net.Uri;

/**
 * 公众号表
 */
public class PubAccountDBTable extends YYIMDBTable {

    public static final String AUTHORITY = "com.galnovex.sns.im.provider.PubAccount";
    public static final String TABLE = "pubaccount";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);

    public PubAccountDBTable() {
        super(TABLE, "account_id TEXT, name TEXT, photo TEXT, type INTEGER");
    }
}
