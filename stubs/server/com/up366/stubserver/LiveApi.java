/*
 * Part of the replacement server standing in for the app's back end: live classes of the user's
 * courses, their replays and pull (stream) URLs.
 */
package com.up366.stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class LiveApi extends Area {
    LiveApi(Store s) {
        super(s);
    }

    @Override
    void register(StubServer srv) {
        srv.on("/client/liveclass/student/alllist", this::list);
        srv.on("/client/liveclass/getvideo", this::videos);
        srv.on("/client/liveclass/pullurl", this::pullUrl);
    }

    /** Status: 0 live, 1 not started, 2 ended, 3 paused. */
    private JSONObject live(Req r) {
        JSONObject l = need("lives", "lcId", r.need("lcId"), "直播课");
        if (!inCourse(course(l.get("courseId")), r.uid())) throw fail(-4, "你不在该直播课的课程中");
        return l;
    }

    private Object list(Req r) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : myCourses(r.uid()))
            for (JSONObject l : s.rows("lives"))
                if (eq(l.get("courseId"), c.get("courseId"))) {
                    JSONObject o = pick(l, "lcId", "lcName", "courseId", "beginTime", "status", "playType");
                    o.put("courseName", c.get("courseName"));
                    o.put("vodUrl", arr(l, "videos").isEmpty() ? "" : arr(l, "videos").getString(0));
                    out.add(o);
                }
        out.sort((x, y) -> Long.compare(x.getLongValue("beginTime"), y.getLongValue("beginTime")));
        return page(r, out, "lcId");
    }

    private Object videos(Req r) {
        List<JSONObject> out = new ArrayList<>();
        for (Object url : arr(live(r), "videos")) out.add(obj("fileUrl", url));
        return out;
    }

    private Object pullUrl(Req r) {
        JSONObject l = live(r);
        return obj("pullUrl", l.getIntValue("status") == 2 ? "" : l.get("pullUrl"), "status", l.getIntValue("status"));
    }
}
