package com.platform.dai;

import android.app.Application;

import com.platform.dai.utils.AppInitializer;

/**
 * The application for tests until MyApplication compiles: the app's own start-up alone.
 */
public class TestApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppInitializer.getInstance().init(this);
    }
}
