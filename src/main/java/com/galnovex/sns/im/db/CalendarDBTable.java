package com.galnovex.sns.im.db;

import android.net.Uri;

/**
 * 会议预约与系统日历事件的对应表（channel_id → event_id）
 */
public class CalendarDBTable extends YYIMDBTable {

    public static final String AUTHORITY = "com.galnovex.sns.im.provider.calendar";
    public static final String TABLE = "calendar";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);

    public static final String CHANNEL_ID = "channel_id";
    public static final String EVENT_ID = "event_id";
    public static final String[] ALL_COLUMNS = {"_id", CHANNEL_ID, EVENT_ID};

    public CalendarDBTable() {
        super(TABLE, CHANNEL_ID + " TEXT, " + EVENT_ID + " INTEGER");
    }
}
