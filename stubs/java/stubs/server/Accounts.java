// Stand-in for the app's backend: accounts (SMS codes, mobile and WeChat login, binding, invite
// codes, tokens, sign-out, profile, push client ids).
package stubs.server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.server.Http.ApiError;
import stubs.server.Http.Reply;
import stubs.server.Http.Req;

final class Accounts {

    /** Login status: everything bound and claimed. */
    static final int STATUS_OK = 0;
    /** Login status: WeChat not bound while the server requires it. */
    static final int STATUS_NO_WECHAT = 1;
    /** Login status: no mobile bound. */
    static final int STATUS_NO_MOBILE = 2;
    /** Login status: new-user gold not claimed yet (only while newUserStatus is on). */
    static final int STATUS_NEW_USER = 3;

    private static final long FIRST_UID = 10001;
    private static final String INVITE_ALPHABET = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    static final class User {
        final long uid;
        String token;
        String name;
        String headImg;
        final String invCode;
        String mobile;
        String wechat; // WeChat openid
        String invitedBy; // the invite code this user entered, once

        User(long uid, String invCode) {
            this.uid = uid;
            this.invCode = invCode;
        }
    }

    private final StubServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    /** Codes not used yet, by mobile. */
    private final Map<String, String> pendingSms = new HashMap<>();
    /** Last code issued, by mobile (kept after use, for tests). */
    private final Map<String, String> lastSms = new HashMap<>();
    /** device_id (and non-numeric uid) values seen with a logged-in user, for calls without token. */
    private final Map<String, Long> devices = new HashMap<>();
    /** Push client id by "uid:<uid>" or "device:<device_id>". */
    private final Map<String, String> clientIds = new LinkedHashMap<>();
    private long nextUid = FIRST_UID;

    Accounts(StubServer server) {
        this.server = server;
    }

    void reset() {
        users.clear();
        tokens.clear();
        pendingSms.clear();
        lastSms.clear();
        devices.clear();
        clientIds.clear();
        nextUid = FIRST_UID;
    }

    String lastSmsCode(String mobile) {
        return lastSms.get(mobile);
    }

    List<String> clientIds() {
        return new ArrayList<>(clientIds.values());
    }

    User byUid(long uid) {
        return users.get(uid);
    }

    User byInviteCode(String code) {
        for (User u : users.values()) {
            if (u.invCode.equalsIgnoreCase(code)) {
                return u;
            }
        }
        return null;
    }

    /**
     * The caller: form field "token", else "Authorization: Bearer"; with neither, the user last
     * seen on the request's device_id (or non-numeric uid). Null when none matches.
     */
    User find(Req r) {
        String formToken = r.param("token");
        String bearer = r.bearer();
        if (formToken != null && tokens.containsKey(formToken)) {
            return users.get(tokens.get(formToken));
        }
        if (bearer != null && tokens.containsKey(bearer)) {
            return users.get(tokens.get(bearer));
        }
        if (formToken != null || bearer != null) {
            return null;
        }
        Long uid = deviceUser(r);
        return uid == null ? null : users.get(uid);
    }

    /** The caller, or a refusal "请先登录". Remembers the caller's device. */
    User require(Req r) {
        User u = find(r);
        if (u == null) {
            throw new ApiError(Http.CODE_NO_LOGIN, "请先登录");
        }
        rememberDevice(r, u);
        return u;
    }

    private Long deviceUser(Req r) {
        String device = r.param("device_id");
        if (device != null && devices.containsKey(device)) {
            return devices.get(device);
        }
        String uid = r.param("uid");
        if (uid != null && !isNumber(uid) && devices.containsKey(uid)) {
            return devices.get(uid);
        }
        return null;
    }

    private void rememberDevice(Req r, User u) {
        String device = r.param("device_id");
        if (device != null && !device.isEmpty()) {
            devices.put(device, u.uid);
        }
        String uid = r.param("uid");
        if (uid != null && !uid.isEmpty() && !isNumber(uid)) {
            devices.put(uid, u.uid);
        }
    }

    private static boolean isNumber(String s) {
        return s.matches("\\d+");
    }

    int status(User u) {
        if (u.mobile == null) {
            return STATUS_NO_MOBILE;
        }
        if (server.wechatRequired && u.wechat == null) {
            return STATUS_NO_WECHAT;
        }
        if (server.newUserStatus && !server.gold.newUserGoldPaid(u.uid)) {
            return STATUS_NEW_USER;
        }
        return STATUS_OK;
    }

    /** The login answer's data: {uid, token, status, name, head_img, inv_code, mobile}. */
    private Map<String, Object> userJson(User u) {
        return Http.obj("uid", u.uid, "token", u.token, "status", status(u), "name", u.name,
                "head_img", u.headImg, "inv_code", u.invCode, "mobile", u.mobile);
    }

    private Reply loggedIn(Req r, User u, String msg) {
        u.token = newToken();
        tokens.put(u.token, u.uid);
        rememberDevice(r, u);
        return Http.ok(msg, userJson(u));
    }

    private User create() {
        User u = new User(nextUid++, newInviteCode());
        u.headImg = server.baseUrl() + "img/avatar_" + u.uid + ".png";
        users.put(u.uid, u);
        return u;
    }

    private User byMobile(String mobile) {
        for (User u : users.values()) {
            if (mobile.equals(u.mobile)) {
                return u;
            }
        }
        return null;
    }

    private User byWechat(String openid) {
        for (User u : users.values()) {
            if (openid.equals(u.wechat)) {
                return u;
            }
        }
        return null;
    }

    private static String checkMobile(Req r) {
        String mobile = r.required("mobile");
        if (!mobile.matches("1\\d{10}")) {
            throw Http.fail("手机号格式错误");
        }
        return mobile;
    }

    /** Checks and uses up the SMS code sent to the mobile. */
    private void useSmsCode(String mobile, String code) {
        String expected = pendingSms.get(mobile);
        if (expected == null) {
            throw Http.fail("请先获取验证码");
        }
        if (code == null || !expected.equals(code.trim())) {
            throw Http.fail("验证码错误");
        }
        pendingSms.remove(mobile);
    }

    /** user/mob_verify (mobile): issues a 6-digit code for the mobile and logs it. */
    Reply mobVerify(Req r) {
        String mobile = checkMobile(r);
        String code = String.format("%06d", random.nextInt(1000000));
        pendingSms.put(mobile, code);
        lastSms.put(mobile, code);
        System.out.println("[StubServer] 短信验证码 " + mobile + ": " + code);
        return Http.ok("验证码已发送", null);
    }

    /** user/mob_login (mobile, code): logs in the user with this mobile, creating one if new. */
    Reply mobLogin(Req r) {
        String mobile = checkMobile(r);
        useSmsCode(mobile, r.param("code"));
        User u = byMobile(mobile);
        if (u == null) {
            u = create();
            u.mobile = mobile;
            u.name = "用户" + mobile.substring(mobile.length() - 4);
        }
        return loggedIn(r, u, "登录成功");
    }

    /** user/wx_login (name, head_img, wechat=openid): logs in the user with this openid. */
    Reply wxLogin(Req r) {
        String openid = r.param("wechat");
        if (openid == null || openid.trim().isEmpty()) {
            throw Http.fail("微信授权信息缺失");
        }
        User u = byWechat(openid.trim());
        if (u == null) {
            u = create();
            u.wechat = openid.trim();
            u.name = nonEmpty(r.param("name"), "微信用户");
            u.headImg = nonEmpty(r.param("head_img"), u.headImg);
        }
        return loggedIn(r, u, "登录成功");
    }

    /** user/bindmob (token, mobile, code): attaches a mobile to the caller. */
    Reply bindMobile(Req r) {
        User u = require(r);
        String mobile = checkMobile(r);
        User owner = byMobile(mobile);
        if (owner != null && owner != u) {
            throw Http.fail("该手机号已被其他账号绑定");
        }
        useSmsCode(mobile, r.param("code"));
        u.mobile = mobile;
        return Http.ok("绑定成功", userJson(u));
    }

    /** user/bindwx (token, name, head_img, wechat=openid): attaches a WeChat identity to the caller. */
    Reply bindWechat(Req r) {
        User u = require(r);
        String openid = r.param("wechat");
        if (openid == null || openid.trim().isEmpty()) {
            throw Http.fail("微信授权信息缺失");
        }
        User owner = byWechat(openid.trim());
        if (owner != null && owner != u) {
            throw Http.fail("该微信已被其他账号绑定");
        }
        u.wechat = openid.trim();
        u.name = nonEmpty(r.param("name"), u.name);
        u.headImg = nonEmpty(r.param("head_img"), u.headImg);
        return Http.ok("绑定成功", userJson(u));
    }

    /** user/signout (token): the token stops working; the caller's devices are forgotten. */
    Reply signOut(Req r) {
        User u = require(r);
        String token = r.param("token");
        if (token == null || !tokens.containsKey(token)) {
            token = r.bearer();
        }
        if (token != null) {
            tokens.remove(token);
        }
        Iterator<Map.Entry<String, Long>> it = devices.entrySet().iterator();
        while (it.hasNext()) {
            if (it.next().getValue() == u.uid) {
                it.remove();
            }
        }
        return Http.ok("退出成功", null);
    }

    /** user/bindinv (invite_code): records another user's invite code, once. */
    Reply bindInvite(Req r) {
        User u = require(r);
        String code = r.param("invite_code");
        if (code == null || code.trim().isEmpty()) {
            throw Http.fail("请填写邀请码");
        }
        if (u.invitedBy != null) {
            throw Http.fail("已填写过邀请码");
        }
        User inviter = byInviteCode(code.trim());
        if (inviter == null) {
            throw Http.fail("邀请码不存在");
        }
        if (inviter == u) {
            throw Http.fail("不能填写自己的邀请码");
        }
        u.invitedBy = inviter.invCode;
        return Http.ok("绑定成功", null);
    }

    /** user/info: {head_img, inv_code, mobile, name, wechat}; mobile and wechat are "1"/"0" flags. */
    Reply info(Req r) {
        User u = require(r);
        return Http.ok("success", Http.obj("head_img", u.headImg, "inv_code", u.invCode,
                "mobile", u.mobile != null ? "1" : "0", "name", u.name,
                "wechat", u.wechat != null ? "1" : "0"));
    }

    /** user/send_cid (cid): keeps the push client id of the caller, or of the device. */
    Reply sendCid(Req r) {
        String cid = r.required("cid");
        User u = find(r);
        String key;
        if (u != null) {
            rememberDevice(r, u);
            key = "uid:" + u.uid;
        } else {
            String device = r.param("device_id");
            key = "device:" + (device != null ? device : "");
        }
        clientIds.remove(key);
        clientIds.put(key, cid);
        return Http.ok("success", null);
    }

    private String newToken() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            sb.append(Character.forDigit(random.nextInt(16), 16));
        }
        return sb.toString();
    }

    private String newInviteCode() {
        while (true) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                sb.append(INVITE_ALPHABET.charAt(random.nextInt(INVITE_ALPHABET.length())));
            }
            if (byInviteCode(sb.toString()) == null) {
                return sb.toString();
            }
        }
    }

    private static String nonEmpty(String v, String fallback) {
        return v == null || v.trim().isEmpty() ? fallback : v.trim();
    }
}
