/*
 * Sends GET and form-encoded POST requests with OkHttp and hands each response to a
 * caller-supplied Callback. Most methods decide their headers from the token cached in AppCache: a
 * non-empty token adds a Bearer Authorization header next to lm-ua and version, and without one
 * only lm-ua and version are sent. The login POST and the timestamp POST follow other header
 * rules. Every call builds its own client and request, then enqueues the call.
 */
package com.platform.dai.utils;

import android.content.Context;
import android.util.Log;

import java.util.Iterator;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class AppHttpUitls {
    private static final String TAG = "AppHttpUitls";
    /**
     * Builds the request inside a task given to ThreadPoolUtils, so the header lookups run off the
     * caller's thread; enqueue then runs the network call asynchronously and invokes the callback
     * on an OkHttp background thread.
     */
    public static void okHttpGet(final Context context, final String url, final Callback callback) {
        ThreadPoolUtils.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // A new client is made for every request, so no connection pool or settings are
                // shared between calls.
                OkHttpClient httpClient = new OkHttpClient();
                Request request = null;
                  // With a cached token "abc" the request carries Authorization: Bearer abc plus
                  // lm-ua and version; with an empty token only lm-ua and version are sent.
                  if (!AppCache.getInstance().getValue("token").equals("")) {
                    request = new Request.Builder()
                            .addHeader("lm-ua", AppInfo.getInstance().getlmUa(context))
                            .addHeader("Authorization", "Bearer " + AppCache.getInstance().getValue("token"))
                            .addHeader("version", AppInfo.getInstance().getVersionCode(context))
                            .url(url)
                            .method("GET", null)
                            .build();
                } else {
                    request = new Request.Builder()
                            .addHeader("lm-ua", AppInfo.getInstance().getlmUa(context))
                            .addHeader("version", AppInfo.getInstance().getVersionCode(context))
                            .url(url)
                            .method("GET", null)
                            .build();
                }

                httpClient.newCall(request).enqueue(callback);
            }
        });
    }
    /**
     * Same request shape as okHttpGet, but built on the caller's thread; only the network call
     * itself is asynchronous.
     */
    public static void okhttpMyGet(final Context context,final String url, final Callback callback){
        OkHttpClient httpClient = new OkHttpClient();
        Request request = null;
        if (!AppCache.getInstance().getValue("token").equals("")) {
            request = new Request.Builder()
                    .addHeader("lm-ua", AppInfo.getInstance().getlmUa(context))
                    .addHeader("Authorization", "Bearer " + AppCache.getInstance().getValue("token"))
                    .addHeader("version", AppInfo.getInstance().getVersionCode(context))
                    .url(url)
                    .method("GET", null)
                    .build();
        } else {
            request = new Request.Builder()
                    .addHeader("lm-ua", AppInfo.getInstance().getlmUa(context))
                    .addHeader("version", AppInfo.getInstance().getVersionCode(context))
                    .url(url)
                    .method("GET", null)
                    .build();
        }

        httpClient.newCall(request).enqueue(callback);

    }


    public static void okhttpPost(final Context context,final String url,
                                  Map<String, String> body, final Callback callback){
        Callback mcallback=callback;
        String postUrl=url;
        OkHttpClient httpClient = new OkHttpClient();
        Request request = null;

        FormBody.Builder formbuilder = new FormBody.Builder();

        // Each map entry becomes one form field, with its key and value cast to String; an empty
        // map gives an empty form body.
        Iterator iter = body.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String koy = (String) entry.getKey();
            String val = (String) entry.getValue();
            // Both the key and the value of every field go to the debug log.
            Log.d(TAG, "okhttpPost: "+koy+":"+val);
            formbuilder.add(koy,val);
        }

        RequestBody formBody = formbuilder
                .build();
        Log.d(TAG, "okhttpPost: url:"+postUrl);

        // Same token rule as the GET methods, with the form body sent as a POST.
        if (!AppCache.getInstance().getValue("token").equals("")) {
            request = new Request.Builder()
                    .addHeader("lm-ua", AppInfo.getInstance().getlmUa(context))
                    .addHeader("Authorization", "Bearer " + AppCache.getInstance().getValue("token"))
                    .addHeader("version", AppInfo.getInstance().getVersionCode(context))
                    .url(url)
                    .post(formBody)
                    .build();
        } else {
            request = new Request.Builder()
                    .addHeader("lm-ua", AppInfo.getInstance().getlmUa(context))
                    .addHeader("version", AppInfo.getInstance().getVersionCode(context))
                    .url(url)
                    .post(formBody)
                    .build();
        }
        httpClient.newCall(request).enqueue(mcallback);
    }

    /**
     * This overload adds only the timestamp header from the Time argument. It sends no lm-ua,
     * version or Authorization header whatever token is cached, and does not use the Context.
     */
    public static void okhttpPost(final Context context,final String url,
                                  Map<String, String> body,String Time, final Callback callback){
        Callback mcallback=callback;
        String postUrl=url;
        OkHttpClient httpClient = new OkHttpClient();
        Request request = null;

        FormBody.Builder formbuilder = new FormBody.Builder();

        Iterator iter = body.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String koy = (String) entry.getKey();
            String val = (String) entry.getValue();
            Log.d(TAG, "okhttpPost: "+koy+":"+val);
            formbuilder.add(koy,val);
        }

        RequestBody formBody = formbuilder
                .build();
        Log.d(TAG, "okhttpPost: url:"+postUrl);

            request = new Request.Builder()

                    .addHeader("timestamp",Time)
                    .url(url)
                    .post(formBody)
                    .build();

        httpClient.newCall(request).enqueue(mcallback);
    }

    /**
     * Unlike the other methods, a cached token leads to a request with no extra headers, while an
     * empty token adds lm-ua and version; Authorization is never sent.
     */
    public static void okhttpPostLogin(final Context context, final String url,
                                  Map<String, String> body, final Callback callback){
        Callback mcallback=callback;
        String postUrl=url;
        OkHttpClient httpClient = new OkHttpClient();
        Request request = null;

        FormBody.Builder formbuilder = new FormBody.Builder();

        Iterator iter = body.entrySet().iterator();
        while (iter.hasNext()) {

            Map.Entry entry = (Map.Entry) iter.next();
            String koy = (String) entry.getKey();
            String val = (String) entry.getValue();
            // login fields may hold credentials, so only the key is logged
            Log.d(TAG, "okhttpPost: "+koy);
            formbuilder.add(koy,val);
        }

        RequestBody formBody = formbuilder
                .build();
        Log.d(TAG, "okhttpPost: url:"+postUrl);

        if (!AppCache.getInstance().getValue("token").equals("")) {
            request = new Request.Builder()
                    .url(url)
                    .post(formBody)
                    .build();
        } else {
            request = new Request.Builder()
                    .addHeader("lm-ua", AppInfo.getInstance().getlmUa(context))
                    .addHeader("version", AppInfo.getInstance().getVersionCode(context))
                    .url(url)
                    .post(formBody)
                    .build();
        }
        // The callback gets the response or failure on an OkHttp background thread, so callers
        // must switch to the main thread before touching views.
        httpClient.newCall(request).enqueue(mcallback);
    }
}
