package com.platform.dai.main.view;

import com.platform.dai.entity.ZhuanZhuanGlodInfo;

/**
 * What the 赚赚 page offers RewardPresenter: the answers of its reward calls.
 */
public interface RewardView {

    /** A task's gold (zhuanzhuan/draw). */
    void onGlodInfoLoaded(ZhuanZhuanGlodInfo result);

    /** The doubled sign-in gold (zhuanzhuan/sign/mul). */
    void onGlodInfoRefreshed(ZhuanZhuanGlodInfo result);

    /** A call was refused: the page shows its state again. */
    void onReloadRequested();

    /** The day's sign-in (zhuanzhuan/sign). */
    void onGlodReceived(ZhuanZhuanGlodInfo result);
}
