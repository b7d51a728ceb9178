// Stand-in for the app's backend: achievements earned by steps and runs, and their share data
// (timeline/share, achievement/share); their gold is paid by Gold.drawAchievement.
package stubs.server;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.server.Accounts.User;
import stubs.server.Http.Reply;
import stubs.server.Http.Req;

final class Achievements {

    private static final int TOTAL_STEPS = 1;
    private static final int DAY_STEPS = 2;
    private static final int RUNS = 3;

    static final class Ache {
        final String id;
        final String title;
        final String desc;
        final int kind;
        final long target;
        final int gold;

        Ache(String id, String title, String desc, int kind, long target, int gold) {
            this.id = id;
            this.title = title;
            this.desc = desc;
            this.kind = kind;
            this.target = target;
            this.gold = gold;
        }
    }

    /** The catalogue, by id: nine, as many as the timeline share card holds. */
    static final Map<String, Ache> CATALOGUE = new LinkedHashMap<>();

    static {
        add(new Ache("1", "初出茅庐", "累计行走1000步", TOTAL_STEPS, 1000, 100));
        add(new Ache("2", "日行万步", "单日行走10000步", DAY_STEPS, 10000, 300));
        add(new Ache("3", "十万步", "累计行走100000步", TOTAL_STEPS, 100000, 500));
        add(new Ache("4", "迈出第一步", "完成1次户外跑步", RUNS, 1, 100));
        add(new Ache("5", "跑步达人", "完成10次户外跑步", RUNS, 10, 300));
        add(new Ache("6", "日行两万步", "单日行走20000步", DAY_STEPS, 20000, 500));
        add(new Ache("7", "五十万步", "累计行走500000步", TOTAL_STEPS, 500000, 800));
        add(new Ache("8", "日行三万步", "单日行走30000步", DAY_STEPS, 30000, 800));
        add(new Ache("9", "百万步", "累计行走1000000步", TOTAL_STEPS, 1000000, 1000));
    }

    private static void add(Ache a) {
        CATALOGUE.put(a.id, a);
    }

    private final StubServer server;
    /** Date each achievement was earned, by uid then id, in earning order. */
    private final Map<Long, Map<String, LocalDate>> earned = new HashMap<>();

    Achievements(StubServer server) {
        this.server = server;
    }

    void reset() {
        earned.clear();
    }

    /** Records today as the date of every achievement the user has newly reached. */
    void update(User u) {
        Map<String, LocalDate> mine = earned.get(u.uid);
        if (mine == null) {
            mine = new LinkedHashMap<>();
            earned.put(u.uid, mine);
        }
        for (Ache a : CATALOGUE.values()) {
            if (!mine.containsKey(a.id) && progress(u.uid, a.kind) >= a.target) {
                mine.put(a.id, LocalDate.now());
            }
        }
    }

    private long progress(long uid, int kind) {
        switch (kind) {
            case TOTAL_STEPS: return server.steps.totalSteps(uid);
            case DAY_STEPS: return server.steps.bestDay(uid);
            default: return server.runs.count(uid);
        }
    }

    /** The achievement if the user has earned it, else a refusal. */
    Ache earned(User u, String id) {
        Ache a = CATALOGUE.get(id);
        if (a == null) {
            throw Http.fail("成就不存在");
        }
        update(u);
        if (!earned.get(u.uid).containsKey(id)) {
            throw Http.fail("成就未达成");
        }
        return a;
    }

    private String icon(Ache a) {
        return server.baseUrl() + "img/ache_" + a.id + ".png";
    }

    /** timeline/share: {ache: [{ache_icon, ache_title}] of the earned achievements, url}. */
    Reply timeline(Req r) {
        User u = server.accounts.require(r);
        update(u);
        List<Map<String, Object>> list = new ArrayList<>();
        for (String id : earned.get(u.uid).keySet()) {
            Ache a = CATALOGUE.get(id);
            list.add(Http.obj("ache_icon", icon(a), "ache_title", a.title));
        }
        String url = server.baseUrl() + "Invitation?inv_code=" + u.invCode;
        return Http.ok("success", Http.obj("ache", list, "url", url));
    }

    /** achievement/share (id): {ache_icon, ache_name, ache_desc, ache_date, url} of an earned one. */
    Reply share(Req r) {
        User u = server.accounts.require(r);
        Ache a = earned(u, r.required("id"));
        String url = server.baseUrl() + "attainment?id=" + a.id + "&inv_code=" + u.invCode;
        return Http.ok("success", Http.obj("ache_icon", icon(a), "ache_name", a.title,
                "ache_desc", a.desc, "ache_date", earned.get(u.uid).get(a.id).toString(), "url", url));
    }
}
