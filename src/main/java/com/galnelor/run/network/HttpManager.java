/*
 * Builds one ApiService on first use and keeps it for the process. Every request passes through an
 * interceptor that adds the headers. The token is read when each request is sent, so a login or
 * logout after the client was built takes effect on the next call. enqueue composes a call with
 * RxSchedulers.ioToMain, and ResponseSubscriber turns the envelope into onSuccess or onFailure.
 */
package com.galnelor.run.network;

import android.app.Application;
import android.text.TextUtils;

import com.platform.dai.activitys.MyGlabal;
import com.platform.dai.entity.UserInfo;
import com.platform.dai.user.UserManager;
import com.platform.dai.utils.AppInfo;
import com.platform.dai.utils.AppInitializer;

import java.io.IOException;

import io.reactivex.Observable;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit client on MyGlabal.baseUrl, with the same headers as AppHttpUitls: lm-ua, version
 * and, once logged in (on either generation's screens), Authorization.
 */
public class HttpManager {
    private static HttpManager instance;
    private final ApiService api;

    private HttpManager() {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // AppInitializer must have been started before the first request, since the header
                // values come from its application.
                Application app = AppInitializer.getInstance().getApplication();
                Request.Builder builder = chain.request().newBuilder()
                        .addHeader("lm-ua", AppInfo.getInstance().getlmUa(app))
                        .addHeader("version", AppInfo.getInstance().getVersionCode(app));
                UserInfo userInfo = UserManager.getInstance().getUserInfo();
                // A missing or empty token sends no Authorization header at all rather than an
                // empty bearer.
                if (userInfo != null && !TextUtils.isEmpty(userInfo.getToken())) {
                    builder.addHeader("Authorization", "Bearer " + userInfo.getToken());
                }
                return chain.proceed(builder.build());
            }
        }).build();
        // The base URL is read only here, so a later change to MyGlabal.baseUrl does not reach
        // this client.
        api = new Retrofit.Builder()
                .baseUrl(MyGlabal.baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    public static synchronized HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    public ApiService getApi() {
        return api;
    }

    /** Runs a call and hands its answer to the callback on the main thread. */
    public <T> void enqueue(Observable<HttpResult<T>> call, final HttpCallback<T> callback) {
        // The subscription is not kept, so nothing here can cancel a call once it has started.
        call.compose(RxSchedulers.<HttpResult<T>>ioToMain()).subscribe(new ResponseSubscriber<T>() {
            @Override
            public void onSuccess(T t) {
                // With a null callback the call still runs and its answer is ignored.
                if (callback != null) {
                    callback.onSuccess(t);
                }
            }

            @Override
            public void onFailure(HttpThrowable e) {
                // Only the message reaches the caller; the code in HttpThrowable, the server's
                // code or -1 for a network failure, is dropped.
                if (callback != null) {
                    callback.onFailure(e.getMessage());
                }
            }
        });
    }
}
