package com.galnelor.run.share;

/**
 * Whether the app is away in WeChat for a share or sign-in, so that coming back is not taken for
 * a return from the background.
 */
public class ShareManager {
    private static ShareManager instance;
    private boolean sharing;

    public static synchronized ShareManager getInstance() {
        if (instance == null) {
            instance = new ShareManager();
        }
        return instance;
    }

    public boolean isSharing() {
        return sharing;
    }

    public void setSharing(boolean sharing) {
        this.sharing = sharing;
    }
}
