/*
 * Runs APK self-updates as an Android service: startDownload creates a DownloadTask, which reports
 * back through the DownloadListener callbacks implemented here, and on success the service opens
 * the system installer for the file. A broadcast receiver registered on the first start turns
 * notification actions into resume or pause requests. The static state flag and the task field are
 * shared by these paths. A start is accepted only while the state is IDLE, and the success,
 * failure, pause and cancel callbacks each clear the task and set the state back to IDLE.
 */
package com.platform.dai.download;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.galnelor.run.update.UpdateListener;

import java.io.File;
import java.util.List;

/**
 * 下载APK并安装的Service
 */

public class DownLoadService extends Service implements DownloadTask.DownloadListener {

    /**
     * Set in both onCreate and onStartCommand so other code can reach the running service and call
     * startDownload on it.
     */
    public static DownLoadService instance;

    /**
     * Static, so the IDLE/RUNNING flag outlives any one service instance; RUNNING blocks new
     * starts until a callback resets it.
     */
    private static DownloadTask.STATE state = DownloadTask.STATE.IDLE;
    private DownloadReceiver receiver;
    public String downloadUrl;
    private String downloadPath;
    private DownloadTask task;
    private UpdateListener updateListener;
    /**
     * Only codes 0 (resume) and 1 (pause) are acted on; any other code from DownloadReceiver, such
     * as 2, passes through with no action.
     */
    private DownloadReceiver.BroadcastListener broadcastListener = new DownloadReceiver.BroadcastListener() {
        @Override
        public void onReceive(int state) {
            switch (state) {
                case 0:
                    try {
                        // After a finished pause the task is null and the state IDLE, so this
                        // builds a new task that continues from the bytes on disk; while a task is
                        // still running, startDownload only swaps the listener and resume clears
                        // its paused flag.
                        startDownload(downloadUrl, downloadPath,updateListener);
                        task.resume();//直接开启线程
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    try {
                        if (task != null) {
                            task.pause();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    public void onCancel(String path) {
        try {
            // The name is read before the task reference is dropped; for app.apk the toast shows
            // app followed by the cancel message.
            String name = task.getBaseName();
            String msg = name + "取消下载";
            showToast(msg);
            task = null;
            state = DownloadTask.STATE.IDLE;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try{
            if (receiver != null) {
                unregisterReceiver(receiver);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onFailed(int len, String path) {
        try {
            task = null;
            state = DownloadTask.STATE.IDLE;
            Toast.makeText(this, "下载失败", Toast.LENGTH_SHORT).show();
            // Removing the partial file makes the next start fetch the whole file instead of
            // resuming from the failed bytes.
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onPaused(int len, String path) {
        try {
            // The paused task has already returned; a later resume broadcast builds a new task
            // that resumes from the file length.
            task = null;
            state = DownloadTask.STATE.IDLE;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        instance = this;
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onSDcardMiss(String path) {
    }

    @Override
    public void onSuccess(final String path) {

        if (updateListener != null) {
            updateListener.onSuccess();
        }
        try {
            task = null;
            state = DownloadTask.STATE.IDLE;
            File apk = new File(path);
            if (apk.exists()) {
                installApk(apk, getApplicationContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onUpdate(int progress, String path) {
        if (updateListener != null) {
            updateListener.onProgress(progress);
        }
    }

    public void startDownload(String url, String path, UpdateListener updateListener) {
        // A call while RUNNING starts nothing new; only the listener assignment below still
        // applies, so the latest caller receives progress.
        if (state == DownloadTask.STATE.IDLE) {
            state = DownloadTask.STATE.RUNNING;
            downloadUrl = url;
            this.downloadPath = path;
            task = new DownloadTask(this, url, path, this);
            task.execute();
            // Registered at most once per service instance and removed only in onDestroy.
            if (receiver == null) {
                registerDownloadReceiver();
            }
        }
        this.updateListener = updateListener;
    }

    private void registerDownloadReceiver() {
        try {
            receiver = new DownloadReceiver(broadcastListener);
            IntentFilter filter = new IntentFilter();
            filter.addAction(DownloadReceiver.NOTIFICATION_RECEIVER);
            registerReceiver(receiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }


    /**
     * 安装APK
     *
     * @param file
     */
    public void installApk(File file, Context context) {
        try {
            String packageName = getPackageName();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            //版本在7.0以上是不能直接通过uri访问的
            int targetSdkVersion = 0;
            targetSdkVersion = getPackageManager().getPackageInfo(this.getPackageName(), 0).applicationInfo.targetSdkVersion;
            // Only the name of the given file is used; the APK is looked up in the download
            // directory, where DownloadTask writes it.
            File mAPKFile = new File(StorageUtils.getDownloadDir() + "/" + file.getName());
            // Below target SDK 24 a file URI is passed directly; from 24 on, a FileProvider
            // content URI with a read grant is used instead.
            if (targetSdkVersion < Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.fromFile(mAPKFile), "application/vnd.android.package-archive");

            } else {
                Uri apkUri = FileProvider.getUriForFile(context, packageName + ".fileprovider", mAPKFile);//在AndroidManifest中的android:authorities值
                // setFlags replaces any earlier flags; NEW_TASK is then added because the activity
                // is started from a non-activity context.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public String getProcessName(Context context) {
        //当前应用pid
        int pid = android.os.Process.myPid();
        //任务管理类
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        //遍历所有应用
        List<ActivityManager.RunningAppProcessInfo> infos = activityManager.getRunningAppProcesses();
        // Returns the name of the entry whose pid matches this process, or an empty string when
        // none matches.
        for (ActivityManager.RunningAppProcessInfo info : infos) {
            if (info.pid == pid)//得到当前应用
                return info.processName;//返回进程名
        }
        return "";
    }
}
