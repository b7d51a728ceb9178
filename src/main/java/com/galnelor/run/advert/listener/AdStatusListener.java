package com.galnelor.run.advert.listener;

import com.platform.dai.entity.AdRandInfo;

/**
 * Callbacks of AdPresenter, on the main thread.
 */
public interface AdStatusListener {
    /** Which ad the page shows: id 1 an express ad, id 2 the local native-ad layout. */
    void onAdStatusChanged(AdRandInfo status);

    /** The ad beside the tracked view is on screen; the page may now be closed. */
    void onAdReady();
}
