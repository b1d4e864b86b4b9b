/*
 * Checks once, about a second after the service starts, whether the foreground task is the device
 * home screen, and only logs when it is. onStartCommand posts alarmRunnable to the handler and
 * then asks the service to stop; nothing posts the check again.
 */
package cn.com.velrator.meap.gkhmob.service.hijack;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import java.util.List;

import drarimex.galnovex.com.commonlib.app_config_tool.tool.base.LogUtils;

/**
 * @描述: 设备劫持检测，检查前台是否回到了设备桌面。
 */

public class AlarmService extends Service {
    /**
     * Guards onStartCommand so that a repeated start on the same instance does not post a second
     * check.
     */
    boolean isStart = false;
    Handler handler = new Handler();


    /**
     * Looks at the single topmost running task. It logs only when that task's short class name
     * contains "Launcher", as a home screen's does (for example ".Launcher").
     */
    Runnable alarmRunnable = new Runnable() {
        @Override
        public void run() {
            ActivityManager localActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> localRunningTasks = localActivityManager.getRunningTasks(1);
            // An empty task list leaves nothing to inspect.
            if (localRunningTasks.isEmpty()) {
                return;
            }
            ActivityManager.RunningTaskInfo localRunningTaskInfo = localRunningTasks.get(0);
            String localTopActivityName = localRunningTaskInfo.topActivity.getShortClassName();
            /*前台为桌面时记录日志*/
            if ((localTopActivityName != null) && (!TextUtils.isEmpty(localTopActivityName))
                    && (!localTopActivityName.contains("login.LoginActivity_gkh"))
                    && (localTopActivityName.contains("Launcher"))) {
                LogUtils.e("shortClassName = Launcher ,说明回到了移动设备主界面.");
            }
        }
    };


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        if (!isStart) {
            this.isStart = true;
            // The delay is in milliseconds, so the check runs once, about one second later, on the
            // handler's thread.
            this.handler.postDelayed(this.alarmRunnable, 1000L);
            this.stopSelf();
        }

        // START_STICKY only matters if the service is killed while still started; after stopSelf
        // takes effect it is not recreated.
        return START_STICKY;
    }


}
