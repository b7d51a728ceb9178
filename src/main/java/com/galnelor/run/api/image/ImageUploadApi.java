/*
 * Wraps a local file as a multipart part named "file", labelled image/png whatever its content is,
 * and sends it through the shared HttpManager client; the callback gets the server's ImagePathInfo
 * or the failure message.
 */
package com.galnelor.run.api.image;

import com.galnelor.run.network.HttpCallback;
import com.galnelor.run.network.HttpManager;
import com.platform.dai.entity.ImagePathInfo;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Uploads a picture file (a path from BitmapEncoder.encode) and gives back its address.
 */
public class ImageUploadApi {

    public static void upload(String imgPath, HttpCallback<ImagePathInfo> callback) {
        File file = new File(imgPath);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(),
                RequestBody.create(MediaType.parse("image/png"), file));
        HttpManager.getInstance().enqueue(HttpManager.getInstance().getApi().uploadImage(part), callback);
    }
}
