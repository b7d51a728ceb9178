/*
 * Checks the server for a newer version and drives the update through the main page's handler.
 * checkUpdate posts 1005 with the version data when the server reports status 0 and a version
 * other than the installed one; otherwise, or on failure, it posts 1002. onMessage expects that
 * 1005 message, shows UpdateDialog, and on acceptance starts the static download with this object
 * as its listener. Each progress report then redraws one notification, and success cancels it;
 * declining posts 1002 as well, so every path ends at the handler's next step.
 */
package com.galnelor.run.update;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.galnelor.run.network.HttpCallback;
import com.galnelor.run.network.HttpManager;
import com.platform.dai.UpdateDialog;
import com.platform.dai.download.DownLoadService;
import com.platform.dai.download.DownloadReceiver;
import com.platform.dai.download.FileNameUtils;
import com.platform.dai.entity.CheckUpdateInfo;

/**
 * 首页检查更新: a newer version goes to the main page's handler as message 1005 (otherwise 1002, the
 * main-page ad's turn); onMessage shows UpdateDialog, and 立即更新 downloads through DownLoadService
 * (which installs the file) under a progress notification with 暂停 / 继续.
 */
public class UpdateManager implements UpdateListener {
    /**
     * A fixed id, so every onProgress call replaces the same notification and onSuccess can cancel
     * it.
     */
    private static final int NOTIFICATION_ID = 1005;
    private final Activity activity;
    private final Handler handler;

    public UpdateManager(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    public void checkUpdate() {
        HttpManager.getInstance().enqueue(HttpManager.getInstance().getApi().checkUpdate(),
                new HttpCallback<CheckUpdateInfo.DataBean>() {
                    @Override
                    public void onSuccess(CheckUpdateInfo.DataBean data) {
                        // Any version string unequal to the installed one counts as newer, so
                        // installed "1.2" against server "1.1" still posts 1005; null data or a
                        // nonzero status posts 1002.
                        if (data != null && data.getStatus() == 0 && !data.getVersion().equals(versionName())) {
                            handler.obtainMessage(1005, data).sendToTarget();
                        } else {
                            handler.sendEmptyMessage(1002);
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        // A failed check is handled like no update, so the main page still moves
                        // on to 1002.
                        handler.sendEmptyMessage(1002);
                    }
                });
    }

    /**
     * msg.obj must be the DataBean that checkUpdate sent with 1005.
     */
    public void onMessage(Message msg) {
        final UpdateDialog dialog = new UpdateDialog(activity, (CheckUpdateInfo.DataBean) msg.obj);
        dialog.setOnClickBottomListener(new UpdateDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick(String fileUrl) {
                dialog.dismiss();
                // Shows a 0% notification at once, before the service is even up.
                onProgress(0);
                // The file name is taken from the url with ".apk" appended.
                download(activity, fileUrl, FileNameUtils.getName(fileUrl) + ".apk", UpdateManager.this);
            }

            @Override
            public void onNegtiveClick() {
                dialog.dismiss();
                // Declining continues with 1002, the same as when there is no update.
                handler.sendEmptyMessage(1002);
            }
        });
        dialog.show();
    }

    /** Starts DownLoadService and, once it is up, hands it the download (fileName in the download folder). */
    public static void download(Context context, final String url, final String fileName, final UpdateListener listener) {
        // startService returns before the service is created, so its static instance may not be
        // set yet.
        context.startService(new Intent(context, DownLoadService.class));
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                // Checks again every 100 ms on the main thread until the service has set its
                // instance; there is no limit on the tries.
                if (DownLoadService.instance == null) {
                    main.postDelayed(this, 100);
                } else {
                    DownLoadService.instance.startDownload(url, fileName, listener);
                }
            }
        });
    }

    @Override
    public void onProgress(int progress) {
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist from Android O on; creating the same id on each update still leaves
            // one channel.
            manager.createNotificationChannel(new NotificationChannel("download", "下载", NotificationManager.IMPORTANCE_LOW));
        }
        // setOnlyAlertOnce keeps the repeated progress updates from alerting again.
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(activity, "download")
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle("正在下载新版本")
                .setProgress(100, progress, false)
                .setOnlyAlertOnce(true)
                .addAction(0, "暂停", state("paused", 1))
                .addAction(0, "继续", state("continue", 2))
                .build());
    }

    @Override
    public void onSuccess() {
        ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
    }

    /**
     * Different request codes (1 and 2) keep the two actions apart; with one code
     * FLAG_UPDATE_CURRENT would give both the last state extra.
     */
    private PendingIntent state(String state, int requestCode) {
        // setPackage keeps the broadcast inside this app.
        Intent intent = new Intent(DownloadReceiver.NOTIFICATION_RECEIVER).setPackage(activity.getPackageName())
                .putExtra("state", state);
        return PendingIntent.getBroadcast(activity, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private String versionName() {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // On any failure the result is "", so any non-empty server version counts as newer.
            return "";
        }
    }
}
