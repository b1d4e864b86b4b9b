package cn.com.velrator.meap.gkhmob.manager;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.com.velrator.meap.gkhmob.receiver.upush.NotificationActivityImple;

/**
 * 推送消息管理：保存收到的推送消息（最近 MAX_COUNT 条），并在通知栏提示，点击打开 NotificationActivityImple
 */
public class MsgManager {
    /** 推送服务收到消息后发出的广播，extra 为 NotificationActivityImple.EXTRA_TITLE / EXTRA_CONTENT */
    public static final String ACTION_PUSH_MESSAGE = "cn.com.velrator.meap.gkhmob.upush.MESSAGE";
    private static final String SP_NAME = "upush_messages";
    private static final String KEY_LIST = "list";
    private static final String CHANNEL_ID = "upush";
    private static final int MAX_COUNT = 50;

    private final Context mContext;

    public MsgManager(Context context) {
        this.mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * 收到一条推送消息：保存并通知
     */
    public void onMessage(String title, String content) {
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
            return;
        }
        saveMessage(title, content);
        showNotification(title, content);
    }

    /**
     * 已保存的消息，最新的在前；每条含 title、content、time
     */
    public synchronized JSONArray getMessages() {
        String json = getSp().getString(KEY_LIST, "[]");
        try {
            return new JSONArray(json);
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    public synchronized void clearMessages() {
        getSp().edit().remove(KEY_LIST).apply();
    }

    private synchronized void saveMessage(String title, String content) {
        JSONArray old = getMessages();
        JSONArray list = new JSONArray();
        try {
            JSONObject msg = new JSONObject();
            msg.put("title", title == null ? "" : title);
            msg.put("content", content == null ? "" : content);
            msg.put("time", System.currentTimeMillis());
            list.put(msg);
            for (int i = 0; i < old.length() && list.length() < MAX_COUNT; i++) {
                list.put(old.get(i));
            }
        } catch (JSONException e) {
            return;
        }
        getSp().edit().putString(KEY_LIST, list.toString()).apply();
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

    private SharedPreferences getSp() {
        return mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
