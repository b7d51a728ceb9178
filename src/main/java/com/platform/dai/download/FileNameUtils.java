package com.platform.dai.download;

/**
 * 文件名: the last path segment of a url, without query and extension.
 */
public class FileNameUtils {

    public static String getName(String url) {
        String name = url;
        int end = name.indexOf('?');
        if (end >= 0) {
            name = name.substring(0, end);
        }
        name = name.substring(name.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
