package com.galnelor.run.advert;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.donews.b.main.info.DoNewsAdNativeData;
import com.donews.b.main.info.NativeAdListener;
import com.donews.b.start.DoNewsAdManagerHolder;
import com.platform.dai.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页插屏广告: preloads one main-page ad when created; show puts it in a dialog over the activity
 * and preloads the next one for that position.
 */
public class AdManager {

    private DoNewsAdNativeData ad;

    public AdManager() {
        preload(AdPosition.MAIN_PAGE);
    }

    private void preload(final String position) {
        DoNewsAdManagerHolder.loadNativeAd(position, 1, new DoNewsAdManagerHolder.AdLoadListener() {
            @Override
            public void onAdLoaded(List<DoNewsAdNativeData> ads) {
                if (!ads.isEmpty()) {
                    ad = ads.get(0);
                } else {
                    AppLog.debug("AdManager", "no ad for " + position);
                }
            }
        });
    }

    public boolean isLoaded() {
        return ad != null;
    }

    public void show(Activity activity, String position) {
        if (ad == null || activity.isFinishing()) {
            return;
        }
        final DoNewsAdNativeData shown = ad;
        ad = null;

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);

        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        content.setPadding(pad, pad, pad, pad);

        TextView close = new TextView(activity);
        close.setText("关闭");
        close.setTextColor(Color.GRAY);
        close.setGravity(Gravity.END);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView title = new TextView(activity);
        title.setText(shown.getTitle());
        title.setTextSize(18);
        title.setTextColor(Color.BLACK);
        TextView dese = new TextView(activity);
        dese.setText(shown.getDese());
        dese.setTextColor(Color.DKGRAY);
        TextView mark = new TextView(activity);
        mark.setText("广告");
        mark.setTextSize(10);
        mark.setTextColor(Color.GRAY);

        LinearLayout adView = new LinearLayout(activity);
        adView.setOrientation(LinearLayout.VERTICAL);
        adView.addView(title);
        adView.addView(dese);
        adView.addView(mark);
        content.addView(close);
        content.addView(adView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(content);

        List<View> clickViews = new ArrayList<>();
        clickViews.add(adView);
        shown.bindView(activity, adView, null, clickViews, new NativeAdListener() {
            @Override
            public void onADExposed() {
                AppLog.debug("AdManager", "main-page ad exposed");
            }

            @Override
            public void onADClicked() {
                dialog.dismiss();
            }
        });
        dialog.show();
        preload(position);
    }
}
