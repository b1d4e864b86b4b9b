package com.galnovex.sns.im.db;

import android.net.Uri;

/**
 * 好友标签表
 */
public class RosterTagDBTable extends YYIMDBTable {

    public static final String AUTHORITY = "com.galnovex.sns.im.provider.roster.tag";
    public static final String TABLE = "roster_tag";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);

    public RosterTagDBTable() {
        super(TABLE, "roster_id TEXT, tag TEXT");
    }
}
