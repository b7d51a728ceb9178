package com.galnelor.run.advert;

import android.app.Activity;
import android.view.ViewGroup;

import com.donews.b.main.info.DoNewsAdNativeData;
import com.donews.b.start.DoNewsAdManagerHolder;
import com.platform.dai.utils.AppLog;

import java.util.List;

/**
 * 加载模板广告: the ad SDK renders one ad of the position into the container. Without an ad the
 * container stays empty.
 */
public class ExpressAdLoader {

    public static void load(Activity activity, final String position, ViewGroup container) {
        DoNewsAdManagerHolder.loadExpressAd(activity, position, container, new DoNewsAdManagerHolder.AdLoadListener() {
            @Override
            public void onAdLoaded(List<DoNewsAdNativeData> ads) {
                if (ads.isEmpty()) {
                    AppLog.debug("ExpressAdLoader", "no express ad for " + position);
                } else {
                    AppLog.debug("ExpressAdLoader", "express ad shown: " + ads.get(0).getTitle());
                }
            }
        });
    }
}
