package com.galnelor.run.advert;

import com.donews.b.main.info.DoNewsAdNativeData;

import java.util.List;

/**
 * Answer of NativeAdLoader, on the main thread: the ads, never empty, or a failure when the SDK
 * had none.
 */
public interface NativeAdCallback {
    void onNativeAdLoaded(List<DoNewsAdNativeData> list);

    void onNativeAdFailed();
}
