package com.galnovex.sns.im.db;

import android.net.Uri;

/**
 * 群聊设置（置顶、免打扰）表
 */
public class ChatGroupExtraDBTable extends YYIMDBTable {

    public static final String AUTHORITY = "com.galnovex.sns.im.provider.ChatGroupExtra";
    public static final String TABLE = "chatgroup_extra";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);

    public ChatGroupExtraDBTable() {
        super(TABLE, "chatgroup_id TEXT, stick INTEGER, no_disturb INTEGER");
    }
}
