package cn.com.velrator.meap.gkhmob.service.upush;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import cn.com.velrator.meap.gkhmob.manager.MsgManager;
import cn.com.velrator.meap.gkhmob.receiver.upush.NotificationActivityImple;

/**
 * 推送消息监听服务：接收推送客户端发出的 MsgManager.ACTION_PUSH_MESSAGE 广播（或带消息启动本服务的 intent），
 * 交给 MsgManager 保存并通知
 */
public class PushServiceListenService extends Service {
    private MsgManager mMsgManager;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handle(intent);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mMsgManager = new MsgManager(this);
        IntentFilter filter = new IntentFilter(MsgManager.ACTION_PUSH_MESSAGE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, filter, getPackageName() + ".permission.INTERNAL", null);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handle(intent);
        return START_STICKY;
    }

    private void handle(Intent intent) {
        if (intent == null || !intent.hasExtra(NotificationActivityImple.EXTRA_CONTENT)) {
            return;
        }
        mMsgManager.onMessage(intent.getStringExtra(NotificationActivityImple.EXTRA_TITLE),
                intent.getStringExtra(NotificationActivityImple.EXTRA_CONTENT));
    }

    @Override
    public void onDestroy() {
        try {
            unregisterReceiver(mReceiver);
        } catch (IllegalArgumentException e) {
            //未注册
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
