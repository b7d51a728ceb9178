// Stand-in for the Donews ad SDK's entry point (com.donews.b.start.DoNewsAdManagerHolder), which is
// not served anywhere. It is a small ad service: its inventory is the launchable apps installed on
// the device other than the host app (cross-promotion), each a plain text ad without image URLs.
// With no such app it answers with no ad. A rewarded video plays the ad full screen until it is closed. Exposures and clicks are counted per ad position in its
// own SharedPreferences ("donews_ad_stub": "exposed_<position>", "clicked_<position>").
package com.donews.b.start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.donews.b.main.info.DoNewsAdNativeData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class DoNewsAdManagerHolder {

    private static final String TAG = "DoNewsAd";
    private static final String PREFS = "donews_ad_stub";

    /** Answer to an ad request, always on the main thread. An empty list means no ad. */
    public interface AdLoadListener {
        void onAdLoaded(List<DoNewsAdNativeData> ads);
    }

    private static Context appContext;
    private static boolean debug;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** Next inventory index per position, so repeated requests rotate through the apps. */
    private static final Map<String, Integer> cursors = new HashMap<>();

    private DoNewsAdManagerHolder() {
    }

    public static void init(Application application, boolean isDebug) {
        appContext = application.getApplicationContext();
        debug = isDebug;
        Log.d(TAG, "init " + application.getPackageName() + " debug=" + isDebug);
    }

    /** Asks for up to count self-rendered ads for the position. */
    public static void loadNativeAd(final String positionId, final int count, final AdLoadListener listener) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoaded(fetch(positionId, count));
            }
        });
    }

    /**
     * Asks for one template ad for the position and, when there is one, renders it as a plain view
     * into container (replacing what it held). Its exposure is reported once the view is in a window.
     */
    public static void loadExpressAd(final Activity activity, final String positionId, final ViewGroup container,
                                     final AdLoadListener listener) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                List<DoNewsAdNativeData> ads = fetch(positionId, 1);
                if (!ads.isEmpty()) {
                    render(activity, ads.get(0), container);
                }
                listener.onAdLoaded(ads);
            }
        });
    }

    /** End of a rewarded video: played is false when there was no ad to play. */
    public interface RewardVideoListener {
        void onRewardVideoEnd(boolean played);
    }

    /**
     * Plays a rewarded video for the position: the ad fills the screen until the user closes it
     * (关闭). With no ad the end comes at once.
     */
    public static void showRewardVideo(final Activity activity, final String positionId,
                                       final RewardVideoListener listener) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                List<DoNewsAdNativeData> ads = fetch(positionId, 1);
                if (ads.isEmpty()) {
                    listener.onRewardVideoEnd(false);
                    return;
                }
                final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                LinearLayout content = new LinearLayout(activity);
                content.setOrientation(LinearLayout.VERTICAL);
                TextView close = new TextView(activity);
                close.setText("关闭");
                close.setTextColor(Color.WHITE);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                FrameLayout player = new FrameLayout(activity);
                content.addView(close);
                content.addView(player);
                dialog.setContentView(content);
                render(activity, ads.get(0), player);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        listener.onRewardVideoEnd(true);
                    }
                });
                dialog.show();
            }
        });
    }

    /** Counts an exposure or click of an ad at a position ("exposed" / "clicked"). */
    public static void report(String event, String positionId) {
        if (appContext == null) {
            return;
        }
        String key = event + "_" + positionId;
        SharedPreferences sp = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        sp.edit().putInt(key, sp.getInt(key, 0) + 1).apply();
        if (debug) {
            Log.d(TAG, key + " -> " + sp.getInt(key, 0));
        }
    }

    private static List<DoNewsAdNativeData> fetch(String positionId, int count) {
        List<DoNewsAdNativeData> result = new ArrayList<>();
        if (appContext == null || TextUtils.isEmpty(positionId)) {
            Log.d(TAG, "no ad for " + positionId + (appContext == null ? ": not initialized" : ""));
            return result;
        }
        List<DoNewsAdNativeData> inventory = inventory(positionId);
        if (inventory.isEmpty()) {
            Log.d(TAG, "no ad for " + positionId + ": empty inventory");
            return result;
        }
        Integer cursor = cursors.get(positionId);
        int start = cursor == null ? 0 : cursor;
        int n = Math.min(Math.max(count, 1), inventory.size());
        for (int i = 0; i < n; i++) {
            result.add(inventory.get((start + i) % inventory.size()));
        }
        cursors.put(positionId, (start + n) % inventory.size());
        return result;
    }

    /** One ad per launchable app other than the host app. */
    private static List<DoNewsAdNativeData> inventory(String positionId) {
        PackageManager pm = appContext.getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Map<String, DoNewsAdNativeData> ads = new LinkedHashMap<>();
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            if (info.activityInfo == null) {
                continue;
            }
            String pkg = info.activityInfo.packageName;
            if (pkg.equals(appContext.getPackageName()) || ads.containsKey(pkg)) {
                continue;
            }
            String title = String.valueOf(info.loadLabel(pm));
            ApplicationInfo app = info.activityInfo.applicationInfo;
            CharSequence description = app == null ? null : app.loadDescription(pm);
            String dese = TextUtils.isEmpty(description) ? title : description.toString();
            ads.put(pkg, new DoNewsAdNativeData(positionId, pkg, title, dese));
        }
        return new ArrayList<>(ads.values());
    }

    private static void render(Context context, final DoNewsAdNativeData ad, ViewGroup container) {
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setBackgroundColor(Color.WHITE);

        TextView mark = new TextView(context);
        mark.setText("广告");
        mark.setTextSize(10);
        mark.setTextColor(Color.GRAY);
        TextView title = new TextView(context);
        title.setText(ad.getTitle());
        title.setTextSize(16);
        title.setTextColor(Color.BLACK);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        TextView dese = new TextView(context);
        dese.setText(ad.getDese());
        dese.setTextSize(14);
        dese.setTextColor(Color.DKGRAY);
        view.addView(mark);
        view.addView(title);
        view.addView(dese);

        List<View> clickViews = new ArrayList<>();
        clickViews.add(view);
        container.removeAllViews();
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ad.bindView(context, view, null, clickViews, null);
    }
}
