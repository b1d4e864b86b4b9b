package com.galnovex.sns.im.db;

import android.net.Uri;

/**
 * 公众号标签表
 */
public class PubAccountTagDBTable extends YYIMDBTable {

    public static final String AUTHORITY = "com.galnovex.sns.im.provider.pubaccount.tag";
    public static final String TABLE = "pubaccount_tag";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);

    public PubAccountTagDBTable() {
        super(TABLE, "account_id TEXT, tag TEXT");
    }
}
