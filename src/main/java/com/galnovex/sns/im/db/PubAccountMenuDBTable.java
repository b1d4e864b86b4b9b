package com.galnovex.sns.im.db;

import android.net.Uri;

/**
 * 公众号菜单表
 */
public class PubAccountMenuDBTable extends YYIMDBTable {

    public static final String AUTHORITY = "com.galnovex.sns.im.provider.pubaccount.menu";
    public static final String TABLE = "pubaccount_menu";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);

    public PubAccountMenuDBTable() {
        super(TABLE, "account_id TEXT, menu TEXT");
    }
}
