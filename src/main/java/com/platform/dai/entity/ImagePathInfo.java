/*
 * Holds the one address returned for an uploaded image; it is null until set.
 */
package com.platform.dai.entity;

/**
 * 上传图片后的地址 (image/upload)
 */
public class ImagePathInfo {

    private String url;//图片地址

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
