package com.galnelor.run.update;

/**
 * DownLoadService's report on an apk download, on the main thread.
 */
public interface UpdateListener {

    void onProgress(int progress);

    void onSuccess();
}
