package com.galnelor.run.advert.presenter;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

import com.donews.b.main.info.DoNewsAdNativeData;
import com.donews.b.start.DoNewsAdManagerHolder;
import com.galnelor.run.advert.AdPosition;
import com.galnelor.run.advert.listener.AdStatusListener;
import com.platform.dai.entity.AdRandInfo;

import java.util.List;

/**
 * Decides how the reward page shows its ad and tells it when the page may be closed.
 * loadAd asks the ad SDK for an express ad: with one, the page shows it (id 1); with none, the page
 * uses its local native-ad layout (id 2). Once the view set by setTrackedView is on screen, its ad is
 * showing and onAdReady follows, once.
 */
public class AdPresenter {

    private final Activity activity;
    private AdStatusListener listener;
    private View trackedView;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private boolean ready;
    private boolean released;

    public AdPresenter(Activity activity) {
        this.activity = activity;
    }

    public void setStatusListener(AdStatusListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        DoNewsAdManagerHolder.loadNativeAd(AdPosition.EXPRESS, 1, new DoNewsAdManagerHolder.AdLoadListener() {
            @Override
            public void onAdLoaded(List<DoNewsAdNativeData> ads) {
                if (released || activity.isFinishing() || listener == null) {
                    return;
                }
                AdRandInfo info = new AdRandInfo();
                info.setId(ads.isEmpty() ? AdRandInfo.LOCAL : AdRandInfo.EXPRESS);
                listener.onAdStatusChanged(info);
            }
        });
    }

    public void setTrackedView(View view) {
        stopTracking();
        trackedView = view;
        if (ready || view == null) {
            return;
        }
        if (view.isShown()) {
            notifyReady();
            return;
        }
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (trackedView != null && trackedView.isShown()) {
                    notifyReady();
                }
            }
        };
        view.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    private void notifyReady() {
        stopTracking();
        if (ready || released || listener == null) {
            return;
        }
        ready = true;
        listener.onAdReady();
    }

    private void stopTracking() {
        if (trackedView != null && layoutListener != null) {
            trackedView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        layoutListener = null;
    }

    public void release() {
        released = true;
        stopTracking();
        trackedView = null;
        listener = null;
    }
}
