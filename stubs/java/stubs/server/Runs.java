// Stand-in for the app's backend: outdoor run records (run/upload, run/list).
package stubs.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.server.Accounts.User;
import stubs.server.Http.Reply;
import stubs.server.Http.Req;

final class Runs {

    private static final class Run {
        String location;
        double distance; // km
        int duration; // seconds
        double calorie;
        int speed; // seconds per km
        String path; // JSON [{latitude, longitude}]
        int startTime;
        int endTime;
        String img;
    }

    private final StubServer server;
    private final Map<Long, List<Run>> runs = new HashMap<>();

    Runs(StubServer server) {
        this.server = server;
    }

    void reset() {
        runs.clear();
    }

    int count(long uid) {
        List<Run> mine = runs.get(uid);
        return mine == null ? 0 : mine.size();
    }

    /** run/upload (location, distance, duration, calorie, speed, path, start_time, end_time, img). */
    Reply upload(Req r) {
        User u = server.accounts.require(r);
        Run run = new Run();
        run.location = r.param("location");
        run.distance = r.doubleParam("distance", 0);
        run.duration = r.intParam("duration", 0);
        run.calorie = r.doubleParam("calorie", 0);
        run.speed = r.intParam("speed", 0);
        run.path = r.param("path");
        run.startTime = r.intParam("start_time", 0);
        run.endTime = r.intParam("end_time", 0);
        run.img = r.param("img");
        List<Run> mine = runs.get(u.uid);
        if (mine == null) {
            mine = new ArrayList<>();
            runs.put(u.uid, mine);
        }
        mine.add(run);
        server.achievements.update(u);
        return Http.ok("上传成功", json(u, run));
    }

    /** run/list: the caller's runs, newest first, in the PaoBuInfoHistoryInfo shape. */
    Reply list(Req r) {
        User u = server.accounts.require(r);
        List<Map<String, Object>> list = new ArrayList<>();
        List<Run> mine = runs.get(u.uid);
        if (mine != null) {
            for (int i = mine.size() - 1; i >= 0; i--) {
                list.add(json(u, mine.get(i)));
            }
        }
        return Http.ok("success", list);
    }

    private static Map<String, Object> json(User u, Run run) {
        return Http.obj("name", u.name, "img", run.img, "location", run.location,
                "start_time", run.startTime, "duration", run.duration, "distance", run.distance,
                "speed", run.speed, "calorie", run.calorie, "end_time", run.endTime,
                "head_img", u.headImg, "invite_code", u.invCode, "path", run.path);
    }
}
