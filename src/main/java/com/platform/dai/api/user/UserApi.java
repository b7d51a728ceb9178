/*
 * Static wrappers that queue account requests on the shared HttpManager; each one builds the call
 * from the API and passes the option map through unchanged.
 */
package com.platform.dai.api.user;

import com.galnelor.run.network.HttpCallback;
import com.galnelor.run.network.HttpManager;
import com.platform.dai.entity.UserInfo;

import java.util.Map;

/**
 * The account calls of the newer screens.
 */
public class UserApi {

    /**
     * No callback is passed, so neither an answer nor a failure reaches the caller;
     * submitInviteCode below works the same way.
     */
    public static void sendSmsCode(Map<String, String> options) {
        HttpManager.getInstance().enqueue(HttpManager.getInstance().getApi().sendSmsCode(options), null);
    }

    /**
     * The parsed UserInfo reaches callback; bindMobile below answers the same way.
     */
    public static void mobileLogin(Map<String, String> options, HttpCallback<UserInfo> callback) {
        HttpManager.getInstance().enqueue(HttpManager.getInstance().getApi().mobileLogin(options), callback);
    }

    public static void bindMobile(Map<String, String> options, HttpCallback<UserInfo> callback) {
        HttpManager.getInstance().enqueue(HttpManager.getInstance().getApi().bindMobile(options), callback);
    }

    public static void submitInviteCode(Map<String, String> options) {
        HttpManager.getInstance().enqueue(HttpManager.getInstance().getApi().submitInviteCode(options), null);
    }
}
