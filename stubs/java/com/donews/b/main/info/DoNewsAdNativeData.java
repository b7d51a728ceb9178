// Stand-in for the Donews ad SDK's self-rendered ad (com.donews.b.main.info.DoNewsAdNativeData),
// which is not served anywhere. An ad of the stand-in's inventory: an installed app, with text only
// (its image, icon and logo URLs are empty). Clicking opens that app; exposure is reported once.
package com.donews.b.main.info;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.donews.b.start.DoNewsAdManagerHolder;

import java.util.ArrayList;
import java.util.List;

public class DoNewsAdNativeData {

    /** Source of the stand-in's own ads. (5 is GDT, whose SDK reports exposure and clicks itself.) */
    public static final int FROM_DONEWS = 1;

    private final String positionId;
    private final String packageName;
    private final String title;
    private final String dese;
    private Context context;
    private NativeAdListener listener;
    private boolean exposed;

    public DoNewsAdNativeData(String positionId, String packageName, String title, String dese) {
        this.positionId = positionId;
        this.packageName = packageName;
        this.title = title;
        this.dese = dese;
    }

    public String getTitle() {
        return title;
    }

    public String getDese() {
        return dese;
    }

    public String getImgUrl() {
        return "";
    }

    public String getIconUrl() {
        return "";
    }

    public String getLogoUrl() {
        return "";
    }

    public List<String> getImgList() {
        return new ArrayList<>();
    }

    public int getAdFrom() {
        return FROM_DONEWS;
    }

    /**
     * Makes every click view open the ad, and reports the exposure once container is in a window.
     * mediaView would hold a video; these ads have none.
     */
    public void bindView(Context context, final ViewGroup container, FrameLayout mediaView,
                         List<View> clickViews, NativeAdListener listener) {
        this.context = context;
        this.listener = listener;
        for (View view : clickViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onADClicked(v);
                }
            });
        }
        if (container.isAttachedToWindow()) {
            onADExposed(container);
        } else {
            container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    onADExposed(v);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }

    /** Counts the exposure the first time only. */
    public void onADExposed(View view) {
        if (exposed) {
            return;
        }
        exposed = true;
        DoNewsAdManagerHolder.report("exposed", positionId);
        if (listener != null) {
            listener.onADExposed();
        }
    }

    /** Counts the click and opens the advertised app. */
    public void onADClicked(View view) {
        DoNewsAdManagerHolder.report("clicked", positionId);
        if (listener != null) {
            listener.onADClicked();
        }
        Context ctx = context != null ? context : view.getContext();
        Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            Log.d("DoNewsAd", packageName + " can no longer be opened");
            return;
        }
        if (!(ctx instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }
}
