package com.platform.dai.user;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.platform.dai.entity.UserInfo;
import com.platform.dai.utils.AppCache;
import com.platform.dai.utils.AppInitializer;

/**
 * The one login store of both generations of screens: the user is kept as AppCache "userinfo" (the
 * JSON the older screens read) and its token as AppCache "token" (the Authorization header).
 */
public class UserManager {
    private static UserManager instance;

    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    /** The stored user, or null when nobody is logged in. */
    public UserInfo getUserInfo() {
        String json = AppCache.getInstance().getValue("userinfo");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return new Gson().fromJson(json, UserInfo.class);
    }

    public void setUserInfo(UserInfo userInfo) {
        AppCache.getInstance().setValue("userinfo", new Gson().toJson(userInfo));
        String token = userInfo.getToken();
        AppCache.getInstance().setValue("token", token == null ? "" : token);
    }

    public void logout() {
        AppCache.getInstance().setValue("userinfo", "");
        AppCache.getInstance().setValue("token", "");
        AppCache.getInstance().setValue("wxuserinfo", "");
        AppInitializer.getInstance().getApplication().sendBroadcast(new Intent("userinfo"));
    }
}
