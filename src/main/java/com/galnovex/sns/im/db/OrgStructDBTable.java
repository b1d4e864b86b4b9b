package com.galnovex.sns.im.db;

import android.net.Uri;

/**
 * 组织结构表
 */
public class OrgStructDBTable extends YYIMDBTable {

    public static final String AUTHORITY = "com.galnovex.sns.im.provider.Struct";
    public static final String TABLE = "org_struct";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);

    public OrgStructDBTable() {
        super(TABLE, "org_id TEXT, parent_id TEXT, name TEXT, user_id TEXT");
    }
}
