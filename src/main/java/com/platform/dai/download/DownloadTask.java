/*
 * Downloads one APK on an AsyncTask background thread, resuming from any partial file already in
 * the download directory. doInBackground first asks the server for the total size, then sends a
 * ranged GET for the remaining bytes and writes them into the file, checking the pause and cancel
 * flags between reads, and returns one of the TYPE_ codes. onProgressUpdate thins out progress
 * values, and onPostExecute maps the result code to one DownloadListener callback on the main
 * thread.
 */
package com.platform.dai.download;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask extends AsyncTask<String, Integer, Integer> {
    /**
     * Checked once per buffer read, so a pause takes effect only after the current read returns.
     */
    private boolean paused;
    private boolean cancelled;
    private Context context;
    private DownloadListener listener;
    private String url;
    private String fileName;
    public static final int TYPE_SUCCESS = 0;
    public static final int TYPE_FAILED = 1;
    public static final int TYPE_PAUSED = 2;
    public static final int TYPE_CANCELED = 3;
    public static final int TYPE_SDCARD_MISS = 4;
    /**
     * Last percentage forwarded to the listener; onPostExecute also passes it as the length
     * argument of onFailed and onPaused.
     */
    private int lastProgress = 0;

    public DownloadTask(Context context, String url, String fileName, DownloadListener listener) {
        this.context = context;
        this.url = url;
        this.fileName = fileName;
        // The name actually used is derived from the URL plus .apk, replacing the fileName
        // argument, so the same URL always maps to the same file and can be resumed.
        this.fileName = FileNameUtils.getName(url) + ".apk";
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(String... params) {
        InputStream is = null;
        RandomAccessFile saveFile = null;
        File file = null;
        HttpURLConnection connection = null;
        try {
            long downloadedLenth = 0;
            long contentLength = 0;
            File shareFileDir = new File(StorageUtils.getDownloadDir());
            if (!shareFileDir.exists()) {
                shareFileDir.mkdirs();
            }
            file = new File(StorageUtils.getDownloadDir(), fileName);
            if (!file.exists()) {
                file.createNewFile();
            } else {
                // An existing file's length counts as bytes already downloaded and becomes the
                // resume offset.
                downloadedLenth = file.length();
            }
            contentLength = fetchContentLength(url);
            // Zero or negative means the size lookup failed; an already complete file, such as
            // 10000 of 10000 bytes, succeeds without another request.
            if (contentLength <= 0) {
                return TYPE_FAILED;
            } else if (contentLength == downloadedLenth) {
                return TYPE_SUCCESS;
            } else {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("GET");
                connection.setConnectTimeout(10000);

                // With 4096 of 10000 bytes on disk this sends bytes=4096-10000.
                connection.setRequestProperty("Range", "bytes=" + downloadedLenth + "-" + contentLength);
                connection.connect();
                saveFile = new RandomAccessFile(file, "rwd");
                int total = 0;


                saveFile.seek(downloadedLenth);
                int responseCode = connection.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    // The server ignored the range and sends the whole file: write it from the start.
                    downloadedLenth = 0;
                    // Shrinking to 0 also moves the file pointer back to 0, since RandomAccessFile
                    // clamps the pointer to the new length, so writing restarts at the beginning.
                    saveFile.setLength(0);
                }

                // Any other status code skips the loop and reaches the TYPE_FAILED return at the
                // end.
                if (responseCode == HttpURLConnection.HTTP_PARTIAL || responseCode == HttpURLConnection.HTTP_OK) {
                    is = connection.getInputStream();
                    byte[] buffer = new byte[4 * 1024];
                    int len;
                    while ((len = is.read(buffer)) != -1) {
                        if (cancelled) {
                            return TYPE_CANCELED;
                        } else if (paused) {
                            return TYPE_PAUSED;
                        } else {
                            total += len;
                            saveFile.write(buffer, 0, len);//写入SD卡
                            // Resumed bytes count too: 2048 new bytes on top of 4096 out of 10000
                            // give (2048 + 4096) * 100 / 10000 = 61.
                            int progress = (int) ((total + downloadedLenth) * 100 / contentLength);
                            publishProgress(progress);
                        }
                    }
                    return TYPE_SUCCESS;
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            return TYPE_FAILED;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            try {
                if (is != null) {
                    is.close();
                }
                if (saveFile != null) {
                    saveFile.close();
                }
                // A cancelled download removes its partial file so it cannot be resumed later.
                if (cancelled && file != null) {
                    file.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return TYPE_FAILED;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {

        if (listener == null) {
            return;
        }
        // 0 and 100 always pass; otherwise a value goes out only when it exceeds the last sent one
        // by more than 1, so with lastProgress 10 a value of 11 is dropped and 12 is sent and
        // stored.
        if (values[0] == 0 || values[0] == 100) {
            listener.onUpdate(values[0], StorageUtils.getDownloadDir() + "/" + fileName);
        } else if (values[0] - lastProgress > 1) {
            lastProgress = values[0];
            listener.onUpdate(values[0], StorageUtils.getDownloadDir() + "/" + fileName);
        } else if (paused) {
            listener.onPaused(values[0], StorageUtils.getDownloadDir() + "/" + fileName);
        }
    }

    @Override
    protected void onPostExecute(Integer integer) {
        switch (integer) {
            case TYPE_FAILED:
                listener.onFailed(lastProgress, StorageUtils.getDownloadDir() + "/" + fileName);
                break;
            case TYPE_PAUSED:
                listener.onPaused(lastProgress, StorageUtils.getDownloadDir() + "/" + fileName);
                break;
            case TYPE_CANCELED:
                listener.onCancel(StorageUtils.getDownloadDir() + "/" + fileName);
                break;
            case TYPE_SDCARD_MISS:
                listener.onSDcardMiss(StorageUtils.getDownloadDir() + "/" + fileName);
                break;
            case TYPE_SUCCESS:
                listener.onSuccess(StorageUtils.getDownloadDir() + "/" + fileName);
                break;
            default:
                break;
        }
    }

    /**
     * @return 文件的基本名称
     */
    public String getBaseName() {
        // For app.apk this returns app; the constructor always appends .apk, so a dot is present.
        return fileName.substring(0, fileName.lastIndexOf("."));
    }

    public interface DownloadListener {
        void onSuccess(String path);

        void onFailed(int len, String path);

        void onPaused(int len, String path);

        void onCancel(String path);

        void onSDcardMiss(String path);

        void onUpdate(int progress, String path);
    }
    /**
     * Makes a separate GET only to read the Content-Length header; returns 0 when the status is
     * not 200 or the length is missing or non-positive, and -1 on an exception, both of which
     * doInBackground treats as failure.
     */
    private long fetchContentLength(String downloadUrl) {
        HttpURLConnection conn = null;
        long contentLength = -1;
        try {
            conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(10000);
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                contentLength = conn.getContentLength();
            }
            if (contentLength <= 0) {
                return 0;
            }
            return contentLength;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                try {
                    conn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return -1;
    }
    public enum STATE {
        IDLE, RUNNING
    }
}
