package com.galnelor.run.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;

import com.platform.dai.utils.AppInitializer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Turns pictures into something small enough to hand on: encode writes a PNG into the app's cache
 * directory ("share_images") and returns the file's absolute path, which fits in an Intent extra and
 * names the file for an upload. Null when the file cannot be written.
 */
public class BitmapEncoder {

    private static final String TAG = "BitmapEncoder";
    private static final String DIR = "share_images";
    private static int sequence;

    /**
     * The top-left width x height of bitmap, cut to the bitmap's own size.
     */
    public static Bitmap cropBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createBitmap(bitmap, 0, 0,
                Math.min(width, bitmap.getWidth()), Math.min(height, bitmap.getHeight()));
    }

    /**
     * A bitmap brings no Context: the cache directory is that of the application AppInitializer was
     * started with.
     */
    public static String encode(Bitmap bitmap) {
        return write(AppInitializer.getInstance().getApplication(), bitmap);
    }

    /**
     * What view shows at its laid-out size.
     */
    public static String encode(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return write(view.getContext(), bitmap);
    }

    private static String write(Context context, Bitmap bitmap) {
        File dir = new File(context.getCacheDir(), DIR);
        dir.mkdirs();
        File file = new File(dir, "img_" + System.currentTimeMillis() + "_" + nextSequence() + ".png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            Log.e(TAG, "encode: " + e.getMessage());
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static synchronized int nextSequence() {
        return sequence++;
    }
}
