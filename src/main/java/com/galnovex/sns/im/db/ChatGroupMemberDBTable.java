package com.galnovex.sns.im.db;

import android.net.Uri;

/**
 * 群成员表
 */
public class ChatGroupMemberDBTable extends YYIMDBTable {

    public static final String AUTHORITY = "com.galnovex.sns.im.provider.Member";
    public static final String TABLE = "chatgroup_member";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);

    public ChatGroupMemberDBTable() {
        super(TABLE, "chatgroup_id TEXT, member_id TEXT, user_id TEXT, name TEXT, role INTEGER");
    }
}
