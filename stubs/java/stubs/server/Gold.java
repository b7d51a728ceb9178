// Stand-in for the app's backend: gold balances and every way to earn gold (new-user gold, daily
// sign-in and its multiple, daily tasks, achievements, and the step bubbles of bubu/report).
package stubs.server;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import stubs.server.Accounts.User;
import stubs.server.Http.Reply;
import stubs.server.Http.Req;

final class Gold {

    static final int NEW_USER_GOLD = 10000;
    /** Sign-in gold by consecutive day (1st, 2nd, ... 7th and later). */
    static final int[] SIGN_GOLD = {100, 150, 200, 250, 300, 350, 500};
    /** The multiple offered after a sign-in (zhuanzhuan/sign/mul pays sign gold x (mul - 1) more). */
    static final int SIGN_MULTIPLE = 2;
    /** Gold of one zhuanzhuan/dongdong task, paid once a day per task. */
    static final int TASK_GOLD = 100;

    /** A gold bubble the server handed out (bubu/report) and that gold/consume can claim once. */
    static final class Bubble {
        final long uid;
        final String reqId;
        final int num;
        final int themeId;
        final int subId;
        final String name;
        String desc;

        Bubble(long uid, String reqId, int num, int themeId, int subId, String name, String desc) {
            this.uid = uid;
            this.reqId = reqId;
            this.num = num;
            this.themeId = themeId;
            this.subId = subId;
            this.name = name;
            this.desc = desc;
        }
    }

    private static final class SignState {
        LocalDate lastDate;
        int days;
        int lastGold;
        LocalDate multipliedDate;
    }

    private final StubServer server;
    private final Map<Long, Long> balances = new HashMap<>();
    private final Set<Long> newUserPaid = new HashSet<>();
    private final Map<Long, SignState> signs = new HashMap<>();
    /** "uid|area|task|date" of paid daily tasks. */
    private final Set<String> dailyPaid = new HashSet<>();
    /** "uid|achievement id" of paid achievements. */
    private final Set<String> achievementsPaid = new HashSet<>();
    private final Map<String, Bubble> issued = new HashMap<>();
    private final Set<String> claimed = new HashSet<>();

    Gold(StubServer server) {
        this.server = server;
    }

    void reset() {
        balances.clear();
        newUserPaid.clear();
        signs.clear();
        dailyPaid.clear();
        achievementsPaid.clear();
        issued.clear();
        claimed.clear();
    }

    long balance(long uid) {
        Long b = balances.get(uid);
        return b == null ? 0 : b;
    }

    private long credit(long uid, long amount) {
        long b = balance(uid) + amount;
        balances.put(uid, b);
        return b;
    }

    boolean newUserGoldPaid(long uid) {
        return newUserPaid.contains(uid);
    }

    /** Hands out a bubble (same req_id again keeps the first); returns the one on record. */
    Bubble issue(Bubble b) {
        Bubble known = issued.get(b.reqId);
        if (known != null) {
            known.desc = b.desc;
            return known;
        }
        issued.put(b.reqId, b);
        return b;
    }

    boolean isClaimed(String reqId) {
        return claimed.contains(reqId);
    }

    boolean achievementPaid(long uid, String id) {
        return achievementsPaid.contains(uid + "|" + id);
    }

    /**
     * The ZhuanZhuanGlodInfo data: {gold, current_gold, money, sign_day, issign, mulriple}; issign 0
     * = this call paid (the newer 赚赚 page shows a reward only then), 1 = already signed in today.
     */
    private Map<String, Object> reward(long uid, int gold, int mulriple) {
        long current = balance(uid);
        SignState s = signs.get(uid);
        boolean signedToday = s != null && LocalDate.now().equals(s.lastDate);
        int signDay = s == null ? 0 : (signedToday || LocalDate.now().minusDays(1).equals(s.lastDate) ? s.days : 0);
        return Http.obj("gold", gold, "current_gold", current, "money", Http.money(current),
                "sign_day", signDay, "issign", 0, "mulriple", mulriple);
    }

    /** gold/query: {current_gold, money}. */
    Reply query(Req r) {
        User u = server.accounts.require(r);
        long current = balance(u.uid);
        return Http.ok("success", Http.obj("current_gold", current, "money", Http.money(current)));
    }

    /** gold/new_user: the new-user gold, once per user. */
    Reply newUser(Req r) {
        User u = server.accounts.require(r);
        if (!newUserPaid.add(u.uid)) {
            throw Http.fail("新用户金币已领取");
        }
        credit(u.uid, NEW_USER_GOLD);
        return Http.ok("领取成功", reward(u.uid, NEW_USER_GOLD, 0));
    }

    /** zhuanzhuan/sign: the day's first call signs in and pays; later calls answer issign 1. */
    Reply sign(Req r) {
        User u = server.accounts.require(r);
        LocalDate today = LocalDate.now();
        SignState s = signs.get(u.uid);
        if (s == null) {
            s = new SignState();
            signs.put(u.uid, s);
        }
        if (today.equals(s.lastDate)) {
            boolean canMultiply = !today.equals(s.multipliedDate);
            Map<String, Object> data = reward(u.uid, 0, canMultiply ? SIGN_MULTIPLE : 0);
            data.put("issign", 1);
            return Http.ok("今日已签到", data);
        }
        s.days = today.minusDays(1).equals(s.lastDate) ? s.days + 1 : 1;
        s.lastDate = today;
        s.lastGold = SIGN_GOLD[Math.min(s.days, SIGN_GOLD.length) - 1];
        credit(u.uid, s.lastGold);
        return Http.ok("签到成功", reward(u.uid, s.lastGold, SIGN_MULTIPLE));
    }

    /** zhuanzhuan/sign/mul (mul): pays today's sign-in gold x (mul - 1) more, once a day. */
    Reply signMultiple(Req r) {
        User u = server.accounts.require(r);
        int mul = r.intParam("mul", 0);
        if (mul < 2) {
            throw Http.fail("翻倍参数错误");
        }
        LocalDate today = LocalDate.now();
        SignState s = signs.get(u.uid);
        if (s == null || !today.equals(s.lastDate)) {
            throw Http.fail("今日尚未签到");
        }
        if (today.equals(s.multipliedDate)) {
            throw Http.fail("今日已翻倍");
        }
        s.multipliedDate = today;
        int extra = s.lastGold * (mul - 1);
        credit(u.uid, extra);
        return Http.ok("翻倍成功", reward(u.uid, extra, mul));
    }

    /** zhuanzhuan/draw, dongdong/draw (task_id): a task's gold, once a day per task. */
    Reply drawTask(Req r, String area) {
        User u = server.accounts.require(r);
        String task = r.param("task_id");
        if (task == null || task.trim().isEmpty()) {
            throw Http.fail("任务不存在");
        }
        if (!dailyPaid.add(u.uid + "|" + area + "|" + task.trim() + "|" + LocalDate.now())) {
            throw Http.fail("金币已领取");
        }
        credit(u.uid, TASK_GOLD);
        return Http.ok("领取成功", reward(u.uid, TASK_GOLD, 0));
    }

    /** zhuanzhuan/achievement/draw (id, gold): an earned achievement's gold (from the catalogue), once. */
    Reply drawAchievement(Req r) {
        User u = server.accounts.require(r);
        String id = r.required("id");
        Achievements.Ache a = server.achievements.earned(u, id);
        if (!achievementsPaid.add(u.uid + "|" + id)) {
            throw Http.fail("金币已领取");
        }
        credit(u.uid, a.gold);
        return Http.ok("领取成功", reward(u.uid, a.gold, 0));
    }

    /** gold/consume (req_id, ...): claims a bubble the server issued to the caller, once. */
    Reply consume(Req r) {
        User u = server.accounts.require(r);
        String reqId = r.param("req_id");
        Bubble b = reqId == null ? null : issued.get(reqId);
        if (b == null || b.uid != u.uid) {
            throw Http.fail("领取信息无效");
        }
        if (!claimed.add(reqId)) {
            throw Http.fail("金币已领取");
        }
        credit(u.uid, b.num);
        return Http.ok("领取成功", reward(u.uid, b.num, 0));
    }
}
