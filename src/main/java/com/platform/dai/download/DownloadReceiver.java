/*
 * Translates broadcasts with the NOTIFICATION_RECEIVER action into numeric codes for a
 * BroadcastListener: the state extra continue and fail both become 0, paused becomes 1 and cancel
 * becomes 2; any other value is ignored.
 */
package com.platform.dai.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DownloadReceiver extends BroadcastReceiver {

    public static final String NOTIFICATION_RECEIVER =
            "me.example.remoteviews.utils.DownloadReceiver";


    /**
     * With this constructor the listener stays null, so received broadcasts forward nothing.
     */
    public DownloadReceiver() {
        super();
    }

    public DownloadReceiver(BroadcastListener listener) {
        this.listener = listener;
    }

    private BroadcastListener listener;

    @Override
    public void onReceive(Context context, final Intent intent) {
        String state = intent.getStringExtra("state");
        switch (intent.getAction()) {
            case NOTIFICATION_RECEIVER:
                if (listener != null) {
                    // The extra is compared to fixed strings, so senders must use exactly these
                    // lower-case values.
                    if (state.equals("continue")) {
                        listener.onReceive(0);
                    } else if (state.equals("paused")) {
                        listener.onReceive(1);
                    } else if (state.equals("fail")) {
                        listener.onReceive(0);
                    } else if (state.equals("cancel")) {
                        listener.onReceive(2);
                    }
                }

                break;
        }
    }


    public interface BroadcastListener {
        void onReceive(int state);
    }
}
