package com.platform.dai.activitys;

/**
 * 立即提现 / 提现记录: the H5 page MyGlabal.cash, told the user on load.
 */
public class WithdrawalHistoryActivity extends WebViewObjActivity {

    @Override
    void initPage() {
        loadUserPage("立即提现", MyGlabal.cash);
    }
}
