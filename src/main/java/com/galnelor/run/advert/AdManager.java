/*
 * Holds at most one self-rendered ad in a shared field. The constructor starts a load for
 * MAIN_PAGE, and the SDK callback stores the first ad of the answer. show takes that ad out of the
 * field before it builds the dialog, binds the ad to the dialog's layout and starts a new load.
 * isLoaded only checks the field, so a load still pending reads as false.
 */
package com.galnelor.run.advert;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.donews.b.main.info.DoNewsAdNativeData;
import com.donews.b.main.info.NativeAdListener;
import com.donews.b.start.DoNewsAdManagerHolder;
import com.galnelor.run.R;
import com.platform.dai.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页插屏广告: preloads one main-page ad when created; show puts it in a dialog over the activity
 * and preloads the next one for that position.
 */
public class AdManager {

    /**
     * Set by a load callback and cleared by show. Null means no ad has arrived yet or the last one
     * was already used.
     */
    private DoNewsAdNativeData ad;

    public AdManager() {
        preload(AdPosition.MAIN_PAGE);
    }

    private void preload(final String position) {
        DoNewsAdManagerHolder.loadNativeAd(position, 1, new DoNewsAdManagerHolder.AdLoadListener() {
            @Override
            public void onAdLoaded(List<DoNewsAdNativeData> ads) {
                // An empty answer leaves the field as it was, so an ad already held is kept.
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
        // Returning here does not consume the ad, so it stays for a later call when the activity
        // is finishing.
        if (ad == null || activity.isFinishing()) {
            return;
        }
        // Clearing the field before building the dialog makes a second show, made before the next
        // load arrives, do nothing instead of binding the same ad twice.
        final DoNewsAdNativeData shown = ad;
        ad = null;

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_main_page_ad);
        dialog.findViewById(R.id.tv_ad_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ((TextView) dialog.findViewById(R.id.tv_ad_title)).setText(shown.getTitle());
        ((TextView) dialog.findViewById(R.id.tv_ad_dese)).setText(shown.getDese());
        LinearLayout adView = dialog.findViewById(R.id.ll_ad_view);

        List<View> clickViews = new ArrayList<>();
        clickViews.add(adView);
        // Only the ad's container is registered as a click view; the close text dismisses through
        // its own listener.
        shown.bindView(activity, adView, null, clickViews, new NativeAdListener() {
            @Override
            public void onADExposed() {
                AppLog.debug("AdManager", "main-page ad exposed");
            }

            @Override
            public void onADClicked() {
                // A click on the ad also closes the dialog.
                dialog.dismiss();
            }
        });
        dialog.show();
        // The reload uses the caller's position rather than MAIN_PAGE, so the next ad held comes
        // from whichever position was last shown.
        preload(position);
    }
}
