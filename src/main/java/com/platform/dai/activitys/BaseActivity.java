package com.platform.dai.activitys;

import android.content.Context;

import com.donews.morethreads.db.FileInfoTable;
import com.galnelor.run.update.UpdateListener;
import com.galnelor.run.update.UpdateManager;

/**
 * The older screens' base: com.galnelor.run.base.BaseActivity under the names those screens use.
 */
public abstract class BaseActivity extends com.galnelor.run.base.BaseActivity {

    /** The title bar's back button. */
    public abstract void clickBack();

    /** The title bar's right entry (and the bottom achievement entry). */
    public abstract void clickrightText();

    @Override
    public void onBackClicked() {
        clickBack();
    }

    @Override
    public void onRightClicked() {
        clickrightText();
    }

    public void initTitleView() {
        initViews();
    }

    public void setImmersiveStatusBar(boolean darkFont) {
        setStatusBarDarkMode(darkFont);
    }

    public void updateTitleName(String title) {
        setShortTitle(title);
    }

    public void setTitleText(String title, int color) {
        setTitleWithColor(title, color);
    }

    public void setTitleBackground(int resId) {
        setTopBarBackgroundResource(resId);
    }

    public void setLeftBackImage(int resId) {
        setBackImageResource(resId);
    }

    public void titleNameGone() {
        hideTitle();
    }

    public void titleNameVISIBLE() {
        showTitle();
    }

    public void closeTitle() {
        hideTopBar();
    }

    public void openTitle() {
        showTopBar();
    }

    public void setshowAchievement() {
        showBottomBar();
    }

    public void setGONEAchievement() {
        hideBottomBar();
    }

    /** Downloads info's url as info's file name into the download folder; DownLoadService installs it. */
    public void addDownloadTask(Context context, FileInfoTable info, UpdateListener listener) {
        UpdateManager.download(context, info.getUrl(), info.getFileName(), listener);
    }
}
