/*
 * Posts a reminder notification each time this receiver gets a broadcast, and tapping it opens an
 * activity looked up by class name through reflection. The same notification id is cancelled and
 * then reused, so repeated broadcasts leave one reminder rather than a stack.
 */
package com.galnovex.drarimex.schedule.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galnovex.drarimex.contacts.R;

import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.LogUtils;

public class PushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        //发出日程提醒通知，点击之后打开LoadingActivity
        LogUtils.d("onReceive");
        StringBuffer msg = new StringBuffer();
        msg.append("您有新的日程提醒，点击查看");

        Class classname = null;
        try {
            //使用reflection的方式来获取不在本模块中的类（程序的启动页 LoadingActivity2）
            // If the lookup throws, the error is only logged, classname stays null, and the Intent
            // below is still built with it.
            classname = Class.forName("cn.com.velrator.meap.gkhmob.login.LoadingActivity2");
        } catch (ClassNotFoundException e) {
            LogUtils.e(e, e.getMessage());
            e.printStackTrace();
        }
        Intent startintent = new Intent(context,classname);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across broadcasts,
        // updating its intent each time instead of creating another.
        @SuppressWarnings("deprecation")
        PendingIntent pendingIntent=
                PendingIntent.getActivity
                        (context, 0, startintent, PendingIntent.FLAG_UPDATE_CURRENT);

        @SuppressWarnings("deprecation")
        Notification.Builder builder = new Notification.Builder(context)
                .setAutoCancel(true)
                .setContentTitle("提醒")
                .setContentText(msg.toString())
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.mipmap.app_icon)
                .setWhen(System.currentTimeMillis())
                .setOngoing(true);

        // getNotification is the older name for build on Notification.Builder.
        Notification notification = builder.getNotification();
        // Assigning instead of OR-ing replaces every flag the builder set, including the ongoing
        // flag from setOngoing, so only auto-cancel remains.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(1111111);
        manager.notify(1111111, notification);
    }
}
