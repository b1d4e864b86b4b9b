package com.galnovex.sns.im.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.galnovex.sns.im.entity.YYCalendarEntity;
import com.galnovex.sns.im.log.YYIMLogger;

import java.util.TimeZone;

/**
 * 系统日历事件（需要日历读写权限，没有权限或没有日历账户时不做任何事）
 */
public class CalenderUtil {

    private static final String TAG = "CalenderUtil";

    /**
     * 添加事件（提前 15 分钟提醒），返回事件 id；失败返回 -1
     */
    public static long addCalenderEvent(Context context, YYCalendarEntity entity) {
        try {
            long calendarId = getCalendarId(context);
            if (calendarId < 0) {
                return -1;
            }
            ContentValues values = toValues(entity);
            values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            values.put(CalendarContract.Events.HAS_ALARM, 1);
            Uri uri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
            if (uri == null) {
                return -1;
            }
            long eventId = ContentUris.parseId(uri);
            ContentValues reminder = new ContentValues();
            reminder.put(CalendarContract.Reminders.EVENT_ID, eventId);
            reminder.put(CalendarContract.Reminders.MINUTES, 15);
            reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminder);
            return eventId;
        } catch (Exception e) {
            YYIMLogger.d(TAG, e);
            return -1;
        }
    }

    public static void delCalenderEvent(Context context, long eventId) {
        try {
            context.getContentResolver().delete(
                    ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId), null, null);
        } catch (Exception e) {
            YYIMLogger.d(TAG, e);
        }
    }

    public static void modifyCalenderEvent(Context context, long eventId, YYCalendarEntity entity) {
        try {
            context.getContentResolver().update(
                    ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId), toValues(entity), null, null);
        } catch (Exception e) {
            YYIMLogger.d(TAG, e);
        }
    }

    private static ContentValues toValues(YYCalendarEntity entity) {
        ContentValues values = new ContentValues();
        if (entity.getTitle() != null) {
            values.put(CalendarContract.Events.TITLE, entity.getTitle());
        }
        if (entity.getLocation() != null) {
            values.put(CalendarContract.Events.EVENT_LOCATION, entity.getLocation());
        }
        if (entity.getBeginTime() > 0) {
            values.put(CalendarContract.Events.DTSTART, entity.getBeginTime());
        }
        if (entity.getEndTime() > 0) {
            values.put(CalendarContract.Events.DTEND, entity.getEndTime());
        }
        return values;
    }

    /**
     * 第一个可见日历的 id，没有时 -1
     */
    private static long getCalendarId(Context context) {
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID},
                CalendarContract.Calendars.VISIBLE + " = ?", new String[]{"1"}, null);
        if (cursor == null) {
            return -1;
        }
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        } finally {
            cursor.close();
        }
    }
}
