package com.platform.motion.webview;

import android.app.Activity;

import com.platform.dai.entity.UserInfo;
import com.platform.dai.user.UserManager;
import com.platform.dai.utils.PhoneInfoUtils_a;

/**
 * The javascript: calls by which the app tells an H5 page the user (setDeviceID: device id, uid,
 * token, invite code) or asks it to refresh (initPage).
 */
public class UrlBuilder {

    public static String getUserInfoUrl(Activity activity) {
        UserInfo user = UserManager.getInstance().getUserInfo();
        return "javascript:setDeviceID('" + PhoneInfoUtils_a.getIMEI(activity) + "','" + user.getUid() + "','"
                + user.getToken() + "','" + user.getInv_code() + "')";
    }

    public static String getRefreshUrl() {
        return "javascript:initPage()";
    }

    public static String getLogoutUrl(Activity activity) {
        return "javascript:setDeviceID('" + PhoneInfoUtils_a.getIMEI(activity) + "','0','','')";
    }
}
