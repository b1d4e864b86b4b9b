/*
 * Runs a started service that prepares an update file, shows a download-progress notification, and
 * hands the download to a background thread, which reports the outcome back to the main thread
 * through a Handler. onStartCommand reads the app name and URL from the intent extras and asks
 * FileAppUtil to create the target file. It builds the notification and starts the thread only if
 * the isCreateFileSucess flag is then true. The thread sends one message, DOWN_OK or DOWN_ERROR,
 * and the handler replaces the progress notification with a success or failure notice under the
 * same id, then stops the service.
 */
package com.com.updateapp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;
import android.widget.Toast;

import drarimex.galnovex.com.commonlib.R;

public class UpdateService extends Service {
    private static final int DOWN_OK = 1;
    private static final int DOWN_ERROR = 0;
    private static final int TIMEOUT = 10 * 1000;// 超时
    private NotificationManager notificationManager;
    /**
     * Built by createNotification; the DOWN_ERROR branch of the handler writes its flags, so it
     * must exist before the download thread can report.
     */
    private Notification notification;
    private RemoteViews contentView;
    private PendingIntent pendingIntent;
    private Intent updateIntent;

    /**
     * Static and overwritten by each onStartCommand; DownLoadThread reads it when it runs instead
     * of receiving it as an argument.
     */
    private static String down_url;// 下载链接地址
    private static final int down_step_custom = 3;// 提示步骤
    private String app_name;
    public static final String Install_Apk = "Install_Apk";

    /*
     * (non-Javadoc)
     *
     * @see android.app.Service#onBind(android.content.Intent)
     */
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service is driven only by start requests.
        return null;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Service#onStartCommand(android.content.Intent, int, int)
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent can arrive when the system restarts the service; with no extras to read,
        // it stops this start request and asks not to be restarted.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        app_name = intent.getStringExtra("Key_App_Name");
        down_url = intent.getStringExtra("Key_Down_Url");
        // The outcome is read back from the static flag isCreateFileSucess on the next line, not
        // from a return value.
        FileAppUtil.createFile(app_name);
        if (FileAppUtil.isCreateFileSucess == true) {
            // Order matters: the notification field must be set before the thread starts, because
            // the DOWN_ERROR branch of the handler dereferences it.
            this.createNotification();
            this.createThread();
        } else {
            Toast.makeText(this, "插入卡", Toast.LENGTH_SHORT).show();
            stopSelf();// 停掉服务自身
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 下载完成，通过handler将下载任务通知到主线程，提示用户安装apk
     */
    private final Handler handler = new Handler() {
        // The no-argument Handler constructor binds to the Looper of the thread that created the
        // service, the main thread, so the worker thread's result is handled where notifications
        // can be posted and the service stopped.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_OK:
                    // 下载完成，点击安装
                    Uri uri = Uri.fromFile(FileAppUtil.updateFile);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri,
                            "application/vnd.android.package-archive");

                    // Tapping the success notification fires this intent, which opens the
                    // downloaded file under the APK MIME type.
                    pendingIntent = PendingIntent.getActivity(UpdateService.this, 0,
                            intent, 0);
                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(UpdateService.this)
                            .setSmallIcon(R.mipmap.app_icon)
                            .setContentTitle("下载")
                            .setContentText("下载成功")
                            .setContentIntent(pendingIntent);
                    mBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND);
                    // Max 100 and progress 100 draw a full, determinate bar, matching the 0-of-100
                    // scale set in createNotification.
                    mBuilder.setProgress(100, 100, false);
                    NotificationManager successManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    // Reusing the id R.layout.notification_item replaces the ongoing progress
                    // notification instead of adding a second one.
                    successManager.notify(R.layout.notification_item, mBuilder.build());
                    stopSelf();// 停掉服务自身
                    break;
                case DOWN_ERROR:

                    notification.flags = Notification.FLAG_AUTO_CANCEL;

                    NotificationCompat.Builder builder1 = new NotificationCompat.Builder(UpdateService.this)
                            .setSmallIcon(R.mipmap.app_icon)
                            .setContentTitle("下载")
                            .setContentText("下载失败");

                    builder1.setAutoCancel(true);
                    NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    Notification notify = builder1.build();
                    // Posted under the same id as the progress notification, so the failure notice
                    // takes its place; auto-cancel lets a tap dismiss it.
                    manager.notify(R.layout.notification_item, notify);

                    stopSelf();// 停掉服务自身
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 安装下载后的apk文件
     */
    private void installApk() {
        Uri uri = Uri.fromFile(FileAppUtil.updateFile);
        // 执行动作
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Starting an activity from a Service context requires FLAG_ACTIVITY_NEW_TASK, since there
        // is no calling activity task to join.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(intent);
    }

    public void createThread() {
        // Each call starts a new thread, so two successful start requests run two downloads
        // targeting the same FileAppUtil.updateFile.
        new DownLoadThread().start();
    }

    /**
     * 创建通知
     */
    public void createNotification() {
        // 创建一个Notification
        notification = new Notification(R.mipmap.app_icon, app_name + "下载中...",
                System.currentTimeMillis());
        // 放置在"正在运行"栏目中
        notification.flags = Notification.FLAG_ONGOING_EVENT;

        // 可定义特殊的在layout。xml文件
        contentView = new RemoteViews(getPackageName(),
                R.layout.notification_item);
        // 指定个性化视图
        contentView.setTextViewText(R.id.notificationTitle, app_name + "下载中...");
        // Progress starts at 0 on a 100 scale, the same maximum the success notification later
        // fills.
        contentView.setTextViewText(R.id.notificationPercent, "0%");
        contentView.setProgressBar(R.id.notificationProgress, 100, 0, false);
        notification.contentView = contentView;

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(R.layout.notification_item, notification);
    }

    /**
     * 下载更新文件（未实现，始终返回0）
     *
     * @return 已下载的大小
     * @throws Exception
     */
    public long downloadUpdateFile(String down_url, String file)
            throws Exception {
        return 0L;
    }

    /**
     * 服务开启下载的线程
     */
    private class DownLoadThread extends Thread {
        @Override
        public void run() {

            // One Message is built per run and sent on exactly one of the three paths below, so
            // the handler sees a single outcome.
            Message message = new Message();
            try {
                // If FileAppUtil.updateFile were null here, toString would throw, and the catch
                // below reports that as DOWN_ERROR.
                long downloadSize = downloadUpdateFile(down_url, FileAppUtil.updateFile.toString());
                // Only a positive size counts as success. A size of zero or less is reported as
                // DOWN_ERROR.
                if (downloadSize > 0) {
                    message.what = DOWN_OK;
                    handler.sendMessage(message);
                } else {
                    message.what = DOWN_ERROR;
                    handler.sendMessage(message);
                }
            } catch (Exception e) {
                // Any exception ends in DOWN_ERROR, so the handler still posts a result and stops
                // the service.
                e.printStackTrace();
                message.what = DOWN_ERROR;
                handler.sendMessage(message);
            }
        }
    }
}
