package com.platform.dai;

import android.app.Application;

import com.platform.dai.utils.AppInitializer;

/**
 * The application of the screen tests: the app's own start-up (AppInitializer) without the SDKs
 * and the foreground watch, so a screen started on its own is not covered by the splash.
 * StartTest and AppStart run the real MyApplication.
 */
public class TestApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppInitializer.getInstance().init(this);
    }
}
