// Stand-in for the app's backend: daily step reports (bubu/report) turned into distance, time,
// calories and gold bubbles, and the list of reported days (bubu/list).
package stubs.server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import stubs.server.Accounts.User;
import stubs.server.Gold.Bubble;
import stubs.server.Http.Reply;
import stubs.server.Http.Req;

final class Steps {

    static final int GOAL = 6000;
    /** Stride: 0.7 m a step, kept as 7 tenths of a metre. */
    static final int DECIMETRES_PER_STEP = 7;
    static final int STEPS_PER_MINUTE = 100;
    /** 0.04 kcal a step, kept as 4 hundredths. */
    static final int CENTI_KCAL_PER_STEP = 4;

    /** Stage thresholds and their gold; stage_gold is the highest one reached. */
    static final int[] STAGE_STEPS = {1000, 3000, 6000};
    static final int[] STAGE_GOLD = {100, 200, 300};
    /** One step bubble for every STEP_BUBBLE_STEPS steps. */
    static final int STEP_BUBBLE_STEPS = 1000;
    static final int STEP_BUBBLE_GOLD = 20;
    /** Three lucky bubbles a day, each worth LUCKY_MIN..LUCKY_MAX gold. */
    static final int LUCKY_COUNT = 3;
    static final int LUCKY_MIN = 10;
    static final int LUCKY_MAX = 50;

    static final int THEME_STAGE = 1;
    static final int THEME_STEP = 2;
    static final int THEME_LUCKY = 3;

    private static final class Day {
        int step;
        int initStep;
        List<Bubble> lucky;
    }

    private final StubServer server;
    private final Random random = new Random();
    private final Map<Long, TreeMap<LocalDate, Day>> days = new HashMap<>();

    Steps(StubServer server) {
        this.server = server;
    }

    void reset() {
        days.clear();
    }

    /** Sum of all reported days' steps. */
    long totalSteps(long uid) {
        long sum = 0;
        TreeMap<LocalDate, Day> mine = days.get(uid);
        if (mine != null) {
            for (Day d : mine.values()) {
                sum += d.step;
            }
        }
        return sum;
    }

    /** The most steps of any one day. */
    int bestDay(long uid) {
        int best = 0;
        TreeMap<LocalDate, Day> mine = days.get(uid);
        if (mine != null) {
            for (Day d : mine.values()) {
                best = Math.max(best, d.step);
            }
        }
        return best;
    }

    static BigDecimal kilometres(int step) {
        return BigDecimal.valueOf(step * (long) DECIMETRES_PER_STEP, 4).setScale(2, RoundingMode.HALF_UP);
    }

    static BigDecimal calories(int step) {
        return BigDecimal.valueOf(step * (long) CENTI_KCAL_PER_STEP, 2).setScale(1, RoundingMode.HALF_UP);
    }

    private static int minutes(int step) {
        return step / STEPS_PER_MINUTE;
    }

    /** bubu/report (step, init_step): stores today's steps and answers the day's figures and gold. */
    Reply report(Req r) {
        User u = server.accounts.require(r);
        int step = r.intParam("step", -1);
        if (step < 0) {
            throw Http.fail("步数错误");
        }
        LocalDate today = LocalDate.now();
        TreeMap<LocalDate, Day> mine = days.get(u.uid);
        if (mine == null) {
            mine = new TreeMap<>();
            days.put(u.uid, mine);
        }
        Day day = mine.get(today);
        if (day == null) {
            day = new Day();
            mine.put(today, day);
        }
        day.step = step;
        day.initStep = r.intParam("init_step", 0);
        server.achievements.update(u);

        String date = today.toString();
        int mins = minutes(step);
        Map<String, Object> data = Http.obj("goal", GOAL, "kilom", kilometres(step),
                "hour", String.valueOf(mins / 60), "mint", String.valueOf(mins % 60),
                "calorie", calories(step), "stage_gold", stageGold(u.uid, date, step),
                "step_gold", stepGold(u.uid, date, step), "lucky_gold", luckyGold(u.uid, date, day));
        return Http.ok("success", data);
    }

    private Map<String, Object> stageGold(long uid, String date, int step) {
        int reached = -1;
        for (int i = 0; i < STAGE_STEPS.length; i++) {
            if (step >= STAGE_STEPS[i]) {
                reached = i;
            }
        }
        if (reached < 0) {
            return null;
        }
        String reqId = "stage-" + uid + "-" + date + "-" + (reached + 1);
        boolean received = server.gold.isClaimed(reqId);
        String desc;
        if (!received) {
            desc = "已走满" + STAGE_STEPS[reached] + "步，可领取" + STAGE_GOLD[reached] + "金币";
        } else if (reached + 1 < STAGE_STEPS.length) {
            desc = "再走" + (STAGE_STEPS[reached + 1] - step) + "步可领取下一阶段金币";
        } else {
            desc = "今日目标已达成";
        }
        Bubble b = server.gold.issue(new Bubble(uid, reqId, STAGE_GOLD[reached], THEME_STAGE,
                reached + 1, "阶段金币", desc));
        return bubbleJson(b);
    }

    /** The first 1000-step bubble not claimed yet, or null. */
    private Map<String, Object> stepGold(long uid, String date, int step) {
        int bubbles = step / STEP_BUBBLE_STEPS;
        for (int k = 1; k <= bubbles; k++) {
            String reqId = "step-" + uid + "-" + date + "-" + k;
            if (!server.gold.isClaimed(reqId)) {
                Bubble b = server.gold.issue(new Bubble(uid, reqId, STEP_BUBBLE_GOLD, THEME_STEP, k,
                        "步数金币", (k * STEP_BUBBLE_STEPS) + "步"));
                return bubbleJson(b);
            }
        }
        return null;
    }

    private List<Map<String, Object>> luckyGold(long uid, String date, Day day) {
        if (day.lucky == null) {
            day.lucky = new ArrayList<>();
            for (int i = 1; i <= LUCKY_COUNT; i++) {
                int num = LUCKY_MIN + random.nextInt(LUCKY_MAX - LUCKY_MIN + 1);
                day.lucky.add(server.gold.issue(new Bubble(uid, "lucky-" + uid + "-" + date + "-" + i,
                        num, THEME_LUCKY, i, "幸运金币", "幸运金币")));
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Bubble b : day.lucky) {
            list.add(bubbleJson(b));
        }
        return list;
    }

    /** {num, req_id, theme_id, sub_id, name, received, desc} */
    private Map<String, Object> bubbleJson(Bubble b) {
        return Http.obj("num", b.num, "req_id", b.reqId, "theme_id", b.themeId, "sub_id", b.subId,
                "name", b.name, "received", server.gold.isClaimed(b.reqId) ? 1 : 0, "desc", b.desc);
    }

    /** bubu/list: the caller's reported days, oldest first. */
    Reply list(Req r) {
        User u = server.accounts.require(r);
        List<Map<String, Object>> list = new ArrayList<>();
        TreeMap<LocalDate, Day> mine = days.get(u.uid);
        if (mine != null) {
            for (Map.Entry<LocalDate, Day> e : mine.entrySet()) {
                int step = e.getValue().step;
                int mins = minutes(step);
                list.add(Http.obj("date", e.getKey().toString(), "step", step, "goal", GOAL,
                        "kilom", kilometres(step), "hour", String.valueOf(mins / 60),
                        "mint", String.valueOf(mins % 60), "calorie", calories(step),
                        "perc", step * 100 / GOAL));
            }
        }
        return Http.ok("success", list);
    }
}
