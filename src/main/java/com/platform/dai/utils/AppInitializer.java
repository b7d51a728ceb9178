package com.platform.dai.utils;

import android.app.Application;

import com.galnelor.run.base.LoadingDialog;

/**
 * The app's own start-up, run by MyApplication: the key-value store, the message dialog's view of
 * the top screen, and the step counter. getString/putString share AppCache's store, so both
 * generations of screens read the same values.
 */
public class AppInitializer {
    private static AppInitializer instance;
    private Application application;

    public static synchronized AppInitializer getInstance() {
        if (instance == null) {
            instance = new AppInitializer();
        }
        return instance;
    }

    public void init(Application application) {
        this.application = application;
        AppCache.getInstance().init(application);
        application.registerActivityLifecycleCallbacks(LoadingDialog.getInstance());
        StepManager.getDefault.register(application);
    }

    public Application getApplication() {
        return application;
    }

    public String getString(String key) {
        return AppCache.getInstance().getValue(key);
    }

    public void putString(String key, String value) {
        AppCache.getInstance().setValue(key, value);
    }
}
