package com.galnovex.sns.im.db;

import android.net.Uri;

/**
 * 单聊设置（置顶、免打扰）表
 */
public class ChatExtraDBTable extends YYIMDBTable {

    public static final String AUTHORITY = "com.galnovex.sns.im.provider.ChatExtra";
    public static final String TABLE = "chat_extra";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);

    public ChatExtraDBTable() {
        super(TABLE, "chat_id TEXT, stick INTEGER, no_disturb INTEGER");
    }
}
