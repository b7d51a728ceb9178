package com.platform.dai.download;

import android.os.Environment;

import com.platform.dai.utils.AppInitializer;

/**
 * 下载目录: the app's own Download folder on external storage (no storage permission needed; the
 * FileProvider's paths cover it).
 */
public class StorageUtils {

    public static String getDownloadDir() {
        return AppInitializer.getInstance().getApplication()
                .getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
    }
}
