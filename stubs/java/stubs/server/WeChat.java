// Stand-in for the WeChat app and its sign-in service: an authorization hands out a one-time code
// for the WeChat identity of an account (the same each time; a new one without an account); the
// code buys an access token, the token the profile. Answers are WeChat's own plain JSON (no
// envelope); errors carry errcode/errmsg.
package stubs.server;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import stubs.server.Http.Reply;
import stubs.server.Http.Req;

final class WeChat {

    static final int EXPIRES_IN = 7200;

    private static final class Identity {
        final String openid;
        final String nickname;
        final String headimgurl;

        Identity(String openid, String nickname, String headimgurl) {
            this.openid = openid;
            this.nickname = nickname;
            this.headimgurl = headimgurl;
        }
    }

    private final StubServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Identity> identities = new HashMap<>();
    /** WeChat accounts -> openid. */
    private final Map<String, String> accounts = new HashMap<>();
    /** Unused codes -> openid. */
    private final Map<String, String> codes = new HashMap<>();
    /** Access tokens -> openid. */
    private final Map<String, String> tokens = new HashMap<>();
    private int next = 1;

    WeChat(StubServer server) {
        this.server = server;
    }

    void reset() {
        identities.clear();
        accounts.clear();
        codes.clear();
        tokens.clear();
        next = 1;
    }

    /** sns/authorize (appid, scope, state, account): the account's identity -> {"code", "state"}. */
    Reply authorize(Req r) {
        String account = r.param("account");
        String openid = account == null ? null : accounts.get(account);
        if (openid == null) {
            int n = next++;
            openid = "o" + hex(14);
            identities.put(openid, new Identity(openid, "微信用户" + n,
                    server.baseUrl() + "img/wx_" + n + ".png"));
            if (account != null) {
                accounts.put(account, openid);
            }
        }
        String code = hex(16);
        codes.put(code, openid);
        return Http.json(200, Http.obj("code", code, "state", r.param("state")));
    }

    /** sns/oauth2/access_token (appid, secret, code, grant_type): a code is good once. */
    Reply accessToken(Req r) {
        String code = r.param("code");
        String openid = code == null ? null : codes.remove(code);
        if (openid == null) {
            return error(40029, "invalid code");
        }
        String token = hex(32);
        tokens.put(token, openid);
        return Http.json(200, Http.obj("access_token", token, "expires_in", EXPIRES_IN,
                "openid", openid, "scope", "snsapi_userinfo"));
    }

    /** sns/userinfo (access_token, openid): {openid, nickname, headimgurl}. */
    Reply userInfo(Req r) {
        String token = r.param("access_token");
        String openid = token == null ? null : tokens.get(token);
        if (openid == null) {
            return error(40001, "invalid access_token");
        }
        if (r.param("openid") != null && !openid.equals(r.param("openid"))) {
            return error(40003, "invalid openid");
        }
        Identity id = identities.get(openid);
        return Http.json(200, Http.obj("openid", id.openid, "nickname", id.nickname,
                "headimgurl", id.headimgurl));
    }

    private static Reply error(int errcode, String errmsg) {
        return Http.json(200, Http.obj("errcode", errcode, "errmsg", errmsg));
    }

    private String hex(int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            sb.append(Character.forDigit(random.nextInt(16), 16));
        }
        return sb.toString();
    }
}
