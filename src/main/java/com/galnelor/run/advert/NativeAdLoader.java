package com.galnelor.run.advert;

import android.app.Activity;

import com.donews.b.main.info.DoNewsAdNativeData;
import com.donews.b.start.DoNewsAdManagerHolder;
import com.platform.dai.utils.AppLog;

import java.util.List;

/**
 * 加载信息流广告: asks the ad SDK for one self-rendered ad of a position. The answer is dropped when
 * the activity has finished meanwhile.
 */
public class NativeAdLoader {

    public static void load(final Activity activity, final String position, final NativeAdCallback callback) {
        DoNewsAdManagerHolder.loadNativeAd(position, 1, new DoNewsAdManagerHolder.AdLoadListener() {
            @Override
            public void onAdLoaded(List<DoNewsAdNativeData> ads) {
                if (activity.isFinishing()) {
                    return;
                }
                if (ads == null || ads.isEmpty()) {
                    AppLog.debug("NativeAdLoader", "no native ad for " + position);
                    callback.onNativeAdFailed();
                } else {
                    callback.onNativeAdLoaded(ads);
                }
            }
        });
    }
}
