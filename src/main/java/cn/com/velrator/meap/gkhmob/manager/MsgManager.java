package cn.com.velrator.meap.gkhmob.manager;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import cn.com.velrator.meap.gkhmob.receiver.upush.NotificationActivityImple;

/**
 * 推送消息管理：在通知栏提示收到的推送消息，点击打开 NotificationActivityImple
 */
public class MsgManager {
    /** 推送服务收到消息后发出的广播，extra 为 NotificationActivityImple.EXTRA_TITLE / EXTRA_CONTENT */
    public static final String ACTION_PUSH_MESSAGE = "cn.com.velrator.meap.gkhmob.upush.MESSAGE";
    private static final String CHANNEL_ID = "upush";

    private final Context mContext;

    public MsgManager(Context context) {
        this.mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * 收到一条推送消息：通知
     */
    public void onMessage(String title, String content) {
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
            return;
        }
        showNotification(title, content);
    }

    private void showNotification(String title, String content) {
        NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "推送消息", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(mContext, NotificationActivityImple.class);
        intent.putExtra(NotificationActivityImple.EXTRA_TITLE, title);
        intent.putExtra(NotificationActivityImple.EXTRA_CONTENT, content);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int id = (int) (System.currentTimeMillis() & 0x0fffffff);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pi = PendingIntent.getActivity(mContext, id, intent, flags);
        int icon = mContext.getApplicationInfo().icon;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setContentIntent(pi);
        nm.notify(id, builder.build());
    }
}
