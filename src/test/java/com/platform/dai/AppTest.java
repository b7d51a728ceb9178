package com.platform.dai;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;

import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import stubs.server.StubServer;
import stubs.server.TestServer;

/**
 * Runs the app under Robolectric against the stand-in server (TestServer), reset before each test.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTest {
    protected static final StubServer server = TestServer.SERVER;

    @Before
    public void resetServer() {
        server.reset();
    }

    /** The process-wide flags outlive a test in its sandbox: each test starts from a cold process. */
    @After
    public void coldProcess() {
        com.galnelor.run.share.ShareManager.getInstance().setSharing(false);
        com.galnelor.run.network.NetworkState.fromBackground = false;
        com.galnelor.run.network.NetworkState.mainPageAlive = false;
        com.galnelor.run.network.NetworkState.shouldShowAd = false;
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Posts a form straight to the stand-in server, as another client would, and gives the answer. */
    protected static String post(String path, String... fields) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        Request request = new Request.Builder().url(server.baseUrl() + path).post(form.build()).build();
        return new OkHttpClient().newCall(request).execute().body().string();
    }

    /** A phone login from this device straight at the server, stored as the app's user. */
    protected static com.platform.dai.entity.UserInfo loginByPhone(String mobile) throws Exception {
        String device = com.platform.dai.utils.PhoneInfoUtils_a.getIMEI(org.robolectric.RuntimeEnvironment.getApplication());
        post("user/mob_verify", "mobile", mobile);
        com.platform.dai.entity.UserInfo user = new com.google.gson.Gson().fromJson(post("user/mob_login",
                "mobile", mobile, "code", server.lastSmsCode(mobile), "device_id", device),
                com.platform.dai.entity.UserInfo.class);
        com.platform.dai.user.UserManager.getInstance().setUserInfo(user);
        return user;
    }

    /**
     * A bare server on a free loopback port giving every request the same answer: status and body,
     * with a length or (chunked) without one; an empty body with chunked is an empty answer.
     */
    protected static com.sun.net.httpserver.HttpServer plainServer(final int status, final byte[] body, final boolean chunked) throws Exception {
        com.sun.net.httpserver.HttpServer plain = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        plain.createContext("/", exchange -> {
            exchange.sendResponseHeaders(status, chunked ? 0 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        plain.start();
        return plain;
    }

    /** Installs a launcher app and starts the ad SDK, whose ads are the installed launcher apps. */
    protected static void installAdApp(String packageName) {
        android.content.pm.ResolveInfo app = new android.content.pm.ResolveInfo();
        app.activityInfo = new android.content.pm.ActivityInfo();
        app.activityInfo.packageName = packageName;
        app.activityInfo.name = packageName + ".Main";
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new android.content.Intent(android.content.Intent.ACTION_MAIN)
                        .addCategory(android.content.Intent.CATEGORY_LAUNCHER), app);
        com.donews.b.start.DoNewsAdManagerHolder.init(org.robolectric.RuntimeEnvironment.getApplication(), false);
    }
}
