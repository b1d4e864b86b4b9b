package com.galnovex.sns.im.db;

import android.net.Uri;

/**
 * 最近会话表
 */
public class RecentMessageDBTable extends YYIMDBTable {

    public static final String AUTHORITY = "com.galnovex.sns.im.provider.recentChats";
    public static final String TABLE = "recent_message";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);

    public RecentMessageDBTable() {
        super(TABLE, "chat_id TEXT, chat_type TEXT, last_message TEXT, unread INTEGER, date INTEGER");
    }
}
