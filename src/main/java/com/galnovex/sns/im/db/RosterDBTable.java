package com.galnovex.sns.im.db;

import android.net.Uri;

/**
 * 好友表
 */
public class RosterDBTable extends YYIMDBTable {

    public static final String AUTHORITY = "com.galnovex.sns.im.provider.Roster";
    public static final String TABLE = "roster";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);

    public RosterDBTable() {
        super(TABLE, "roster_id TEXT, name TEXT, subscription TEXT");
    }
}
