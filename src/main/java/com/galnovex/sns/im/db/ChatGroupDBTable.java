package com.galnovex.sns.im.db;

import android.net.Uri;

/**
 * 群组表
 */
public class ChatGroupDBTable extends YYIMDBTable {

    public static final String AUTHORITY = "com.galnovex.sns.im.provider.chatgroup";
    public static final String TABLE = "chatgroup";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);

    public ChatGroupDBTable() {
        super(TABLE, "chatgroup_id TEXT UNIQUE, name TEXT, owner TEXT, date INTEGER");
    }
}
