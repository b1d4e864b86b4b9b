package com.galnovex.sns.im.db;

import android.net.Uri;

/**
 * 网络会议记录表
 */
public class NetMeetingRecordDBTable extends YYIMDBTable {

    public static final String AUTHORITY = "com.galnovex.sns.im.provider.netmeeting_record";
    public static final String TABLE = "netmeeting_record";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);

    public NetMeetingRecordDBTable() {
        super(TABLE, "channel_id TEXT, topic TEXT, creator TEXT, begin_time INTEGER, end_time INTEGER");
    }
}
