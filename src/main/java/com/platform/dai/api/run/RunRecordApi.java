/*
 * Static wrappers that queue two requests on the shared HttpManager. fetchUserInfo hands its
 * answer to the caller's callback, while upload sends the run fields with no callback, so its
 * caller learns nothing of the result.
 */
package com.platform.dai.api.run;

import com.galnelor.run.network.HttpCallback;
import com.galnelor.run.network.HttpManager;
import com.platform.dai.entity.UserInfomation;

import java.util.Map;

/**
 * The profile and run-record calls of the newer screens.
 */
public class RunRecordApi {

    public static void fetchUserInfo(HttpCallback<UserInfomation> callback) {
        HttpManager.getInstance().enqueue(HttpManager.getInstance().getApi().fetchUserInfo(), callback);
    }

    public static void upload(Map<String, String> params) {
        HttpManager.getInstance().enqueue(HttpManager.getInstance().getApi().uploadRunRecord(params), null);
    }
}
