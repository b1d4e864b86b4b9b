package com.galnovex.sns.im.db;

import android.net.Uri;

/**
 * 好友邀请表
 */
public class RosterInviteDBTable extends YYIMDBTable {

    public static final String AUTHORITY = "com.galnovex.sns.im.provider.RosterInvite";
    public static final String TABLE = "roster_invite";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);

    public RosterInviteDBTable() {
        super(TABLE, "from_id TEXT, status INTEGER, date INTEGER");
    }
}
