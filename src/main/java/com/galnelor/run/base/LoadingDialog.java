/*
 * One lazily made instance tracks the activity in the foreground and builds an AlertDialog on it
 * when asked. show reads the stored message at build time, so setMessage must come first; dismiss
 * closes whatever dialog is showing now.
 */
package com.galnelor.run.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Bundle;

/**
 * A message dialog that needs no Context from its caller: it follows the resumed screen through
 * the activity lifecycle (AppInitializer registers it) and shows the message there.
 */
public class LoadingDialog implements Application.ActivityLifecycleCallbacks {
    private static LoadingDialog instance;
    /**
     * Null between a pause and the next resume, so show does nothing while no screen is in front.
     */
    private Activity topActivity;
    private String message;
    private AlertDialog dialog;

    public static synchronized LoadingDialog getInstance() {
        if (instance == null) {
            instance = new LoadingDialog();
        }
        return instance;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void show() {
        if (topActivity == null || topActivity.isFinishing()) {
            return;
        }
        // Closes the previous dialog first, so only one message is on screen at a time.
        dismiss();
        // The user can close it with back or with a touch outside; nothing here is told when that
        // happens.
        dialog = new AlertDialog.Builder(topActivity).setMessage(message).setCancelable(true).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        topActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Only the pause of the tracked screen clears it; a pause of any other activity leaves the
        // current one in place.
        if (topActivity == activity) {
            topActivity = null;
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
