package com.galnovex.sns.im.db;

import android.content.ContentUris;
import android.net.Uri;

/**
 * 消息表。direction：0 发出，1 收到；status：0 未读，1 已读；res_status：0 未下载，1 已下载，2 下载失败，3 下载中
 */
public class MessageDBTable extends YYIMDBTable {

    public static final String AUTHORITY = "com.galnovex.sns.im.provider.Chats";
    public static final String TABLE = "message";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);

    public static final int DIRECTION_SEND = 0;
    public static final int DIRECTION_RECEIVE = 1;
    public static final int STATUS_UNREAD = 0;
    public static final int STATUS_READ = 1;

    public MessageDBTable() {
        super(TABLE, "message_id TEXT, from_id TEXT, to_id TEXT, chat_type TEXT, direction INTEGER, "
                + "status INTEGER, type INTEGER, content TEXT, res_local TEXT, res_thumb_local TEXT, "
                + "res_original_local TEXT, res_status INTEGER, date INTEGER");
    }

    /**
     * 某条消息（按本地 _id）的 Uri
     */
    public static Uri getContentURI(int id) {
        return ContentUris.withAppendedId(CONTENT_URI, id);
    }
}
