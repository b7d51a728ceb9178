/*
 * Tests the achievement page against the test server. Each test creates a user through
 * user/wx_login, adds runs and steps for it, opens AchievementActivity and replaces the page's
 * private IWXAPI with a proxy that records what is shared. Tests then act through the object the
 * page registers as "android", or through its views. A share is checked in two ways: the request
 * that went to WeChat, and the newest picture in the app's storage folder, whose size must equal
 * the card view it was drawn from. open fills page and sent, so it must run before web, bridge,
 * text or assertShared.
 */
package com.platform.dai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.platform.dai.activitys.AchievementActivity;
import com.platform.dai.activitys.MyGlabal;
import com.platform.dai.activitys.ReceiveAwardsActivity;
import com.platform.dai.entity.UserInfo;
import com.platform.dai.entity.ZhuanZhuanGlodInfo;
import com.platform.dai.user.UserManager;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** 成就殿堂: the page, its share cards, its JS bridge "android" and its back handling. */
public class AchievementTest extends AppTest {

    /**
     * Every SendMessageToWX.Req the page passes to sendReq, in order; the last element is the
     * latest share.
     */
    private final List<SendMessageToWX.Req> sent = new ArrayList<>();
    private AchievementActivity page;

    /** A user who has walked the steps and done the runs opens the page; what goes to IWXAPI.sendReq is kept. */
    private String open(String name, int steps, int runs) throws Exception {
        // The name is used as both the display name and the WeChat id, and the user becomes the
        // app's user so the page's own requests carry its token.
        UserInfo user = new Gson().fromJson(post("user/wx_login", "name", name, "head_img", "",
                "wechat", name), UserInfo.class);
        UserManager.getInstance().setUserInfo(user);
        // Each pass uploads one run of distance 1.0 and 600 s, so runs = 10 puts ten runs on the
        // server before the page opens.
        for (int i = 0; i < runs; i++) {
            post("run/upload", "token", user.getToken(), "distance", "1.0", "duration", "600");
        }
        // Steps go up as one report of the whole count.
        post("bubu/report", "token", user.getToken(), "step", steps + "");
        // The page opens only after its data is on the server, so its first requests already see
        // that data.
        page = Robolectric.setupActivity(AchievementActivity.class);
        // iwxapi is private, so reflection reads the page's own api after setupActivity and puts
        // the proxy in its place.
        Field field = AchievementActivity.class.getDeclaredField("iwxapi");
        field.setAccessible(true);
        IWXAPI api = (IWXAPI) field.get(page);
        field.set(page, Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[] {IWXAPI.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) {
                        sent.add((SendMessageToWX.Req) args[0]);
                    }
                    // Every call, sendReq included, still reaches the real api, so the page gets
                    // the same results it would get without the proxy.
                    return method.invoke(api, args);
                }));
        return user.getToken();
    }

    private ShadowWebView web() {
        // Cast to android.webkit.WebView so that Robolectric's ShadowWebView can report the page's
        // loads, goBack calls and JS interfaces.
        return shadowOf((android.webkit.WebView) page.findViewById(R.id.web_achievement));
    }

    private AchievementActivity.Js2JavaInterface bridge() {
        // The bridge is the object the page registered under the name "android", the same one a
        // page script calls.
        return (AchievementActivity.Js2JavaInterface) web().getJavascriptInterface("android");
    }

    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The last share went to a WeChat chat as the card's picture, saved at the card's size. */
    private void assertShared(int card) {
        SendMessageToWX.Req req = sent.get(sent.size() - 1);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        // Both the full image bytes and the thumbnail must be non-empty.
        assertTrue(((WXImageObject) req.message.mediaObject).imageData.length > 0 && req.message.thumbData.length > 0);
        File newest = null;
        // Keeps the most recently modified file in the folder as the picture just saved; on equal
        // times the file found first stays.
        for (File f : new File(Environment.getExternalStorageDirectory(), "jiankangzhuan").listFiles()) {
            newest = newest == null || f.lastModified() > newest.lastModified() ? f : newest;
        }
        BitmapFactory.Options size = new BitmapFactory.Options();
        // inJustDecodeBounds fills only outWidth and outHeight, without decoding any pixels.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(newest.getPath(), size);
        View view = page.findViewById(card);
        // The card must have a real size, or the size comparisons below would pass on zeros.
        assertTrue(view.getWidth() > 0 && view.getHeight() > 0);
        assertEquals(view.getWidth(), size.outWidth);
        assertEquals(view.getHeight(), size.outHeight);
    }

    @Test
    public void timelineCardIsFilledOnOpenAndShared() throws Exception {
        // The user has a million steps and ten runs; the token is kept so the test can ask the
        // server for the same timeline that the card shows.
        String token = open("小明", 1000000, 10);
        assertEquals(MyGlabal.attainment, web().getLastLoadedUrl());
        assertEquals("成就殿堂", page.titleView.getText().toString());
        // The name comes from a network answer, so the main looper runs until the card shows it.
        waitFor(() -> "小明".equals(text(R.id.iv_line_share_name)));
        JsonArray ache = JsonParser.parseString(post("timeline/share", "token", token))
                .getAsJsonObject().getAsJsonObject("data").getAsJsonArray("ache");
        // The server's data.ache array is what the card's item titles are checked against, nine
        // items here.
        assertEquals(9, ache.size());
        for (int i = 0; i < 9; i++) {
            // Item i is matched to the view whose id ends in the letter 'a' + i, looked up by name
            // at run time: item 0 goes to iv_time_line_share_item_name_a and item 8 to
            // iv_time_line_share_item_name_i.
            assertEquals(ache.get(i).getAsJsonObject().get("ache_title").getAsString(), text(page.getResources()
                    .getIdentifier("iv_time_line_share_item_name_" + (char) ('a' + i), "id", page.getPackageName())));
        }
        assertNotNull(((ImageView) page.findViewById(R.id.iv_share_qe_code_a)).getDrawable());

        // The bridge call shares the timeline card once; clicking rl_text_clicka shares it again,
        // so the count goes from 1 to 2.
        bridge().shareTimeLine();
        assertEquals(1, sent.size());
        assertShared(R.id.rl_time_line_share);
        page.findViewById(R.id.rl_text_clicka).performClick();
        assertEquals(2, sent.size());
    }

    @Test
    public void shareAchievementFillsTheCardThenSharesIt() throws Exception {
        open("阿强", 1000, 0);
        bridge().shareAchievement("1");
        // shareAchievement("1") fills the single-achievement card from a server answer, hence the
        // wait.
        waitFor(() -> "初出茅庐".equals(text(R.id.tv_active_name)));
        assertEquals("累计行走1000步", text(R.id.tv_active_desc));
        assertEquals("阿强", text(R.id.tv_active_share_user_name));
        assertEquals(LocalDate.now().toString(), text(R.id.tv_active_share_user_time));
        // The card is filled, but the send waits on the main looper, so nothing has gone out yet.
        assertTrue(sent.isEmpty());
        // Three seconds of main-looper time let the delayed share run: the QR image appears and
        // exactly one request goes out.
        shadowOf(page.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotNull(((ImageView) page.findViewById(R.id.iv_share_qe_code)).getDrawable());
        assertEquals(1, sent.size());
        assertShared(R.id.rl_share_active);
    }

    @Test
    public void drawingAchievementGoldOpensTheRewardOrReportsTheRefusal() throws Exception {
        open("阿华", 10000, 0);
        bridge().activementgetGlod("2", "300");
        // The reward screen starts for a result only after the server answers, so the test waits
        // until an Intent is queued.
        waitFor(() -> shadowOf(page).peekNextStartedActivityForResult() != null);
        Intent started = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(ReceiveAwardsActivity.class.getName(), started.getComponent().getClassName());
        // glodtype 2001 and the serialized ZhuanZhuanGlodInfo carry the kind of reward and its
        // amount; gold and current_gold both come back as 300.
        assertEquals(2001, started.getIntExtra("glodtype", 0));
        ZhuanZhuanGlodInfo info = (ZhuanZhuanGlodInfo) started.getSerializableExtra("zhuanZhuanGlodInfo");
        assertEquals(300, info.getData().getGold());
        assertEquals(300, info.getData().getCurrent_gold());
        // Even a cancelled result from the reward screen makes the page tell the H5 page
        // scoreAfterApp(true).
        shadowOf(page).receiveResult(started, Activity.RESULT_CANCELED, null);
        shadowOf(page.getMainLooper()).idle();
        assertEquals("javascript:scoreAfterApp(true)", web().getLastLoadedUrl());

        // Pairs of achievement id and the toast each refusal must show: "2" again, right after it
        // was claimed, and "3", which this user has not reached.
        String[] refused = {"2", "金币已领取", "3", "成就未达成"};
        for (int i = 0; i < refused.length; i += 2) {
            bridge().activementgetGlod(refused[i], "0");
            String msg = refused[i + 1];
            // The refusal arrives over the network as a toast; idling afterwards lets the page
            // load scoreAfterApp(false).
            waitFor(() -> msg.equals(ShadowToast.getTextOfLatestToast()));
            shadowOf(page.getMainLooper()).idle();
            assertEquals("javascript:scoreAfterApp(false)", web().getLastLoadedUrl());
        }
        // Neither refusal starts the reward screen; the one Intent from the first draw was already
        // taken off the queue.
        assertNull(shadowOf(page).peekNextStartedActivityForResult());
    }

    @Test
    public void titleBridgeAchievementEntryAndBack() throws Exception {
        open("阿伟", 0, 0);
        bridge().closeTitle();
        assertEquals(View.GONE, page.topBarLayout.getVisibility());
        bridge().openTitle();
        assertEquals(View.VISIBLE, page.topBarLayout.getVisibility());

        // Clicking the bottom bar tells the page to show the timeline and hides both the bar and
        // the title; openAchienement from the page brings both back.
        page.bottomBarLayout.performClick();
        assertEquals("javascript:gotoTimeline()", web().getLastLoadedUrl());
        assertEquals(View.GONE, page.bottomBarLayout.getVisibility());
        assertEquals(View.GONE, page.titleView.getVisibility());
        bridge().openAchienement();
        assertEquals(View.VISIBLE, page.bottomBarLayout.getVisibility());
        assertEquals("成就殿堂", page.titleView.getText().toString());

        // While the web view can go back, the title back button and the hardware back key each
        // call goBack, two calls in all, and the screen stays open.
        web().setCanGoBack(true);
        page.backButton.performClick();
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(2, web().getGoBackInvocations());
        assertEquals(View.VISIBLE, page.titleView.getVisibility());
        assertFalse(page.isFinishing());
        // Once the web view cannot go back, the same button finishes the screen.
        web().setCanGoBack(false);
        page.backButton.performClick();
        assertTrue(page.isFinishing());
    }
}
