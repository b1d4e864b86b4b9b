package com.galnovex.drarimex.schedule.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.MobUtils;

/**
 * 日程提醒服务：读取 CreateScheduleActivity 保存的提醒时间列表（"remind_date_list"），
 * 为每个尚未到达的时间定时，到时发出“您有新的日程提醒，点击查看”的通知，点击打开应用。
 * 已过去的时间（包括“无”对应的 1971-01-01 12:00）不提醒。没有待提醒的时间时服务自行停止。
 */
public class PromptService extends Service {
    private static final String TAG = "PromptService";
    private static final String KEY_REMIND_DATE_LIST = "remind_date_list";
    private static final String CHANNEL_ID = "schedule_remind";
    private static final int NOTIFY_ID = 1111111;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<Long> pending = new HashSet<Long>();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        long now = System.currentTimeMillis();
        for (Date date : readRemindDates()) {
            final long time = date.getTime();
            if (time > now && pending.add(time)) {
                // Handler 的计时在深度休眠时暂停，提醒可能略晚
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pending.remove(time);
                        showRemindNotification();
                        if (pending.isEmpty()) {
                            stopSelf();
                        }
                    }
                }, time - now);
            }
        }
        if (pending.isEmpty()) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        pending.clear();
        super.onDestroy();
    }

    /**
     * 读取保存的提醒时间，读不到时为空列表
     */
    private List<Date> readRemindDates() {
        List<Date> dates = new ArrayList<Date>();
        try {
            SharedPreferences sp = getSharedPreferences("shared", Context.MODE_PRIVATE);
            Object stored = MobUtils.readObject(sp, KEY_REMIND_DATE_LIST, ArrayList.class);
            if (stored instanceof List) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                for (Object o : (List<?>) stored) {
                    if (o instanceof Date) {
                        dates.add((Date) o);
                    } else if (o instanceof Number) {
                        dates.add(new Date(((Number) o).longValue()));
                    } else if (o instanceof String) {
                        try {
                            dates.add(sdf.parse((String) o));
                        } catch (ParseException e) {
                            Log.w(TAG, "bad remind date " + o);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "read remind dates failed", e);
        }
        return dates;
    }

    /**
     * 发出日程提醒通知，点击打开应用
     */
    @SuppressWarnings("deprecation")
    private void showRemindNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "日程提醒", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        int icon = getApplicationInfo().icon != 0 ? getApplicationInfo().icon : android.R.drawable.ic_popup_reminder;
        builder.setAutoCancel(true)
                .setContentTitle("提醒")
                .setContentText("您有新的日程提醒，点击查看")
                .setSmallIcon(icon)
                .setWhen(System.currentTimeMillis());
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(this, 0, launch, PendingIntent.FLAG_UPDATE_CURRENT));
        }
        manager.notify(NOTIFY_ID, builder.build());
    }
}
