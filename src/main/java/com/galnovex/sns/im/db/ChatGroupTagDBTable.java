package com.galnovex.sns.im.db;

import android.net.Uri;

/**
 * 群组标签表
 */
public class ChatGroupTagDBTable extends YYIMDBTable {

    public static final String AUTHORITY = "com.galnovex.sns.im.provider.chatgroup.tag";
    public static final String TABLE = "chatgroup_tag";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);

    public ChatGroupTagDBTable() {
        super(TABLE, "chatgroup_id TEXT, tag TEXT");
    }
}
