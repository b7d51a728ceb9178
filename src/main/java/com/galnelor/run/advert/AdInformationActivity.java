/*
 * Shows a full-screen reward page: it fills the gold and money text from a ZhuanZhuanGlodInfo
 * passed in the intent, then lets an AdPresenter choose how the ad area looks. The presenter
 * reports its choice through onAdStatusChanged, either an express ad loaded into nativeAdContainer
 * or a local layout filled by a native ad, and reports readiness through onAdReady. Until
 * onAdReady, the four close targets (start, local_layout, startLl, continueBtn) are unclickable;
 * after it, tapping any of them finishes the page. RewardManager counting starts with the reward
 * text, stops in onPause and starts again in onResume.
 */
package com.galnelor.run.advert;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.donews.b.main.info.DoNewsAdNativeData;
import com.donews.b.main.info.NativeAdListener;
import com.galnelor.run.R;
import com.galnelor.run.advert.listener.AdStatusListener;
import com.galnelor.run.advert.presenter.AdPresenter;
import com.galnelor.run.base.BaseActivity;
import com.galnelor.run.image.ImageLoader;
import com.galnelor.run.reward.RewardManager;
import com.platform.dai.entity.AdRandInfo;
import com.platform.dai.entity.ZhuanZhuanGlodInfo;
import com.platform.dai.utils.AppLog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AdInformationActivity extends BaseActivity implements AdStatusListener, View.OnClickListener {

    /**
     * Row holding the ad icon and title; loadNativeAd shows it only when the native ad has both a
     * main image URL and an icon URL.
     */
    private View iconLayout;
    /**
     * Reward data read from the intent extra in onCreate; when it is null, no reward text is shown
     * and RewardManager is never started by this page.
     */
    private ZhuanZhuanGlodInfo zhuanZhuanGlodInfo;
    private AdPresenter presenter;
    private ViewGroup nativeContainer;
    private ViewGroup nativeAdContainer;
    /**
     * Passed to bindView as a click area of the native ad, together with nativeContainer.
     */
    private Button star_ad_button;
    private ImageView img_ad_image;
    private TextView description;
    private TextView jinbi;
    private TextView all_jinb;
    private TextView qian;
    private TextView tip_title;
    private ImageView icon_ad_image;
    /**
     * Shown together with nativeAdContainer in express mode and hidden in local mode.
     */
    private View localAdView;
    private TextView start;
    /**
     * Close target that the presenter tracks in local mode; it is disabled until onAdReady.
     */
    private TextView continueBtn;
    /**
     * Close target shown only in local mode; like continueBtn, it stays disabled until onAdReady.
     */
    private RelativeLayout startLl;

    /**
     * 赚钱信息展示
     */
    private void showRewardInfo() {
        if (zhuanZhuanGlodInfo == null) {
            return;
        }
        // The "#.##" pattern keeps at most two decimals and drops trailing zeros, so 1.5 prints
        // "1.5", 2.0 prints "2" and 0.456 prints "0.46".
        DecimalFormat df = new DecimalFormat("#.##");
        jinbi.setText(String.format("恭喜你获得%s金币", zhuanZhuanGlodInfo.getGold()));
        all_jinb.setText(String.format("%s", zhuanZhuanGlodInfo.getCurrent_gold()));
        qian.setText(String.format("%s元", df.format(zhuanZhuanGlodInfo.getMoney())));
        // Counting starts only after the reward text is filled, and onResume restarts it under the
        // same non-null condition.
        RewardManager.getInstance().start();
    }

    @Override
    public void onAdStatusChanged(AdRandInfo status) {
        // Ids other than EXPRESS and LOCAL leave every view as it is.
        if (status.getId() == AdRandInfo.EXPRESS) {//展示ad
            // In express mode the local native block and the logo are hidden, the express ad is
            // loaded into nativeAdContainer, and start becomes the tracked close target.
            localAd.setVisibility(View.GONE);
            nativeAdContainer.setVisibility(View.VISIBLE);
            localAdView.setVisibility(View.VISIBLE);
            ExpressAdLoader.load(AdInformationActivity.this, AdPosition.EXPRESS, nativeAdContainer);
            logo.setVisibility(View.INVISIBLE);
            startLl.setVisibility(View.GONE);
            local_layout.setVisibility(View.VISIBLE);
            presenter.setTrackedView(start);
        } else if (status.getId() == AdRandInfo.LOCAL) {//展示本地Ad
            // In local mode the express views are hidden, and continueBtn inside startLl becomes
            // the tracked target. localAd is then filled by loadNativeAd.
            localAd.setVisibility(View.VISIBLE);
            nativeAdContainer.setVisibility(View.GONE);
            localAdView.setVisibility(View.GONE);
            logo.setVisibility(View.VISIBLE);
            startLl.setVisibility(View.VISIBLE);
            local_layout.setVisibility(View.GONE);
            presenter.setTrackedView(continueBtn);
            loadNativeAd();
        }
    }

    @Override
    public void onAdReady() {
        // Re-enables the four close targets that onCreate disabled, so the page can be closed only
        // after the presenter reports the ad as ready.
        local_layout.setClickable(true);
        start.setClickable(true);
        startLl.setClickable(true);
        continueBtn.setClickable(true);
    }

    @Override
    public void onBackClicked() {

    }

    @Override
    public void onRightClicked() {

    }

    @Override
    public void onClick(View v) {
        // Any of the four close targets ends the page; clicks on other views are ignored here.
        if (v == start || v == local_layout || v == startLl || v == continueBtn) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /* 设置全屏 */
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title feature requested just above has to come before this call, because Android
        // rejects window features that are requested after the content is set.
        setContentView(R.layout.activity_ad_in);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The value is null when the extra is missing, and showRewardInfo and onResume check for
        // that.
        zhuanZhuanGlodInfo = (ZhuanZhuanGlodInfo) getIntent().getSerializableExtra("zhuanZhuanGlodInfo");
        getIntent().getStringExtra("adPosition");
        getIntent().getIntExtra("glodtype", 0);

        // 数据准备
        presenter = new AdPresenter(this);
        // The listener is registered before loadAd runs, so status and ready callbacks reach this
        // activity.
        presenter.setStatusListener(this);

        start = (TextView) findViewById(R.id.start);
        local_layout = findViewById(R.id.local_layout);
        start.setOnClickListener(this);
        local_layout.setOnClickListener(this);

        // Registering a click listener makes a view clickable, so the disabling has to come after
        // setOnClickListener or it would be undone.
        local_layout.setClickable(false);
        start.setClickable(false);
        localAd = findViewById(R.id.localAd);
        description = (TextView) findViewById(R.id.description);
        nativeContainer = (ViewGroup) findViewById(R.id.local_name);
        localImg = (ImageView) findViewById(R.id.localImg);
        logo = (ImageView) findViewById(R.id.logo);
        star_ad_button = (Button) findViewById(R.id.star_ad_button);
        jinbi = (TextView) findViewById(R.id.jinbi);
        all_jinb = (TextView) findViewById(R.id.all_jinb);
        qian = (TextView) findViewById(R.id.qian);

        nativeAdContainer = (ViewGroup) findViewById(R.id.nativeAd);
        localAdView = findViewById(R.id.localAdView);

        // Starts ad selection; the outcome arrives later through onAdStatusChanged and onAdReady.
        presenter.loadAd();
        iconLayout = findViewById(R.id.iconLayout);
        icon_ad_image = (ImageView) findViewById(R.id.icon_ad_image);
        tip_title = (TextView) findViewById(R.id.tip_title);

        startLl = (RelativeLayout) findViewById(R.id.startLl);
        continueBtn = (TextView) findViewById(R.id.continueBtn);
        startLl.setOnClickListener(this);
        continueBtn.setOnClickListener(this);
        startLl.setClickable(false);
        continueBtn.setClickable(false);

        // This runs last because it writes into jinbi, all_jinb and qian, which are looked up
        // above.
        showRewardInfo();

    }

    @Override
    protected void onDestroy() {
        // This null check allows for a destroy that comes before the presenter exists.
        if (presenter != null) {
            presenter.release();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the page straight away, without waiting for onAdReady, and the event is
        // still passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onPause() {
        // Counting pauses whenever the page leaves the foreground.
        RewardManager.getInstance().stop();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counting goes on when the page comes back, as showRewardInfo started it: only with a reward.
        if (zhuanZhuanGlodInfo != null) {
            RewardManager.getInstance().start();
        }
    }


    /**
     * Close target that is visible only in express mode; it is disabled until onAdReady.
     */
    private View local_layout;
    private ImageView localImg;
    private ImageView logo;
    /**
     * Native ad block that is visible only in local mode.
     */
    private View localAd;

    /**
     * 加载信息流广告
     */
    private void loadNativeAd() {
        // Requests a native ad for AdPosition.NATIVE. Only the first returned item is used, and a
        // failed load leaves the local block unfilled.
        NativeAdLoader.load(this, AdPosition.NATIVE, new NativeAdCallback() {
            @Override
            public void onNativeAdLoaded(List<DoNewsAdNativeData> list) {

                // A null or empty list, or a missing description view, leaves the local block
                // unfilled.
                if (list == null || list.size() == 0 || description == null) {
                    return;
                }
                final DoNewsAdNativeData nativeAd = list.get(0);
                description.setText(nativeAd.getDese());

                List<View> clickViews = new ArrayList<>();
                clickViews.add(nativeContainer);
                clickViews.add(star_ad_button);

                // Without localImg the method stops before any image is loaded or the ad is bound.
                if (localImg == null) {
                    return;
                }

                // A single image URL is preferred, and the icon row appears only if an icon URL is
                // also present. Otherwise the first entry of the image list is used and the icon
                // row is hidden. When neither exists, localImg is left as it is.
                if (nativeAd.getImgUrl() != null && !"".equals(nativeAd.getImgUrl())) {
                    ImageLoader.load(nativeAd.getImgUrl(), localImg);
                    if (!TextUtils.isEmpty(nativeAd.getIconUrl())) {
                        iconLayout.setVisibility(View.VISIBLE);
                        ImageLoader.load(nativeAd.getIconUrl(), icon_ad_image, 20);
                        tip_title.setText(String.format("%s", nativeAd.getTitle()));
                    } else {
                        iconLayout.setVisibility(View.GONE);
                    }
                } else if (nativeAd.getImgList() != null && nativeAd.getImgList().size() > 0) {
                    iconLayout.setVisibility(View.GONE);
                    //多图信息
                    ImageLoader.load(nativeAd.getImgList().get(0), localImg);
                }

                // Registers nativeContainer and the click views with the ad; the listener only
                // logs exposure and click events.
                nativeAd.bindView(AdInformationActivity.this, nativeContainer, null, clickViews, new NativeAdListener() {
                    @Override
                    public void onADExposed() {
                        AppLog.debug("===========曝光成功！");
                    }

                    @Override
                    public void onADClicked() {
                        AppLog.debug("===========点击成功！");
                    }
                });

                // The logo is loaded for every source, including source 5.
                ImageLoader.load(nativeAd.getLogoUrl(), logo);
                if (nativeAd.getAdFrom() == 5) {
                    // 来源为 5 的广告不手动上报曝光和点击
                    return;
                }

                // For all other sources, exposure is reported at once and each tap on the
                // container is reported by hand below.
                AppLog.info("广告平台的logo为：" + nativeAd.getIconUrl());
                // 广告曝光
                nativeAd.onADExposed(nativeContainer);
                nativeContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        nativeAd.onADClicked(nativeContainer);
                    }
                });
            }

            @Override
            public void onNativeAdFailed() {

            }
        });
    }
}
