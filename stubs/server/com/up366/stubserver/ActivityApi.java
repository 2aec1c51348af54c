/*
 * Part of the replacement server standing in for the app's back end: course activities, votes
 * (info, results, voters, voting) and shows (info, replies, likes), teacher create/close/delete,
 * the participation list and reminders.
 */
package com.up366.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class ActivityApi extends Area {
    ActivityApi(Store s) {
        super(s);
    }

    @Override
    void register(StubServer srv) {
        srv.on("/client/activity/list-of-studentv10", this::list);
        srv.on("/client/activity/list-of-teacherv10", this::list);
        srv.on("/client/vote/info", r -> voteInfo(act(r), r.uid()));
        srv.on("/client/vote/result", this::voteResult);
        srv.on("/client/vote/option/users", this::voteUsers);
        srv.on("/client/vote/student/vote", this::vote);
        srv.on("/client/show/info", r -> showInfo(act(r)));
        srv.on("/client/show/list", this::replies);
        srv.on("/client/show/save", this::reply);
        srv.on("/client/show/like", this::like);
        srv.on("/client/activity/vote/save", r -> save(r, 2));
        srv.on("/client/activity/show/save", r -> save(r, 1));
        srv.on("/client/activity/close", this::close);
        srv.on("/client/activity/del", this::delete);
        srv.on("/client/activity/user/list", this::users);
        srv.on("/client/activity/hasten/user", this::hasten);
    }

    /** 0 not published, 1 running, 2 over (a running activity past its end time is over). */
    static int status(JSONObject a) {
        int st = a.getIntValue("status");
        return st == 1 && a.getLongValue("endTime") > 0 && a.getLongValue("endTime") < now() ? 2 : st;
    }

    private JSONObject act(Req r) {
        return need("activities", "activityId", r.need("activityId"), "活动");
    }

    private JSONObject own(Req r) {
        JSONObject a = act(r);
        if (!eq(course(a.get("courseId")).get("lecturerUid"), r.uid())) throw fail(-4, "无权操作该活动");
        return a;
    }

    private boolean joined(JSONObject a, Object uid) {
        for (Object o : arr(a, a.getIntValue("activityType") == 2 ? "votes" : "replies"))
            if (eq(((JSONObject) o).get("uid"), uid)) return true;
        return false;
    }

    private int joinedCount(JSONObject a) {
        int n = 0;
        for (Object uid : arr(course(a.get("courseId")), "students"))
            if (joined(a, uid)) n++;
        return n;
    }

    private Object list(Req r) {
        String courseId = r.need("courseId");
        int want = r.i("activityStatus", 1);
        boolean teacher = eq(course(courseId).get("lecturerUid"), r.uid());
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : s.rows("activities")) {
            if (!eq(a.get("courseId"), courseId) || status(a) != want || (!teacher && status(a) == 0)) continue;
            JSONObject o = pick(a, "activityId", "courseId", "activityName", "desc", "activityType", "createTime", "endTime", "releaseTime");
            o.put("activityStatus", status(a));
            o.put("status", teacher ? status(a) : joined(a, r.uid()) ? 2 : 1);
            o.put("joinedCount", joinedCount(a));
            o.put("totalCount", arr(course(courseId), "students").size());
            out.add(o);
        }
        out.sort((x, y) -> Long.compare(y.getLongValue("createTime"), x.getLongValue("createTime")));
        return page(r, out, "activityId");
    }

    private JSONObject voteInfo(JSONObject a, int uid) {
        JSONArray mine = new JSONArray();
        int tickets = 0;
        for (Object o : arr(a, "votes")) {
            JSONObject v = (JSONObject) o;
            tickets += arr(v, "optionIds").size();
            if (eq(v.get("uid"), uid)) mine = arr(v, "optionIds");
        }
        JSONArray options = new JSONArray();
        for (Object o : arr(a, "options")) {
            JSONObject op = (JSONObject) o;
            options.add(obj("id", op.get("id"), "value", op.get("id"), "desc", op.get("desc"), "name", op.get("desc"),
                    "checked", has(mine, op.get("id"))));
        }
        JSONObject c = course(a.get("courseId"));
        JSONObject o = obj("id", a.get("activityId"), "activityId", a.get("activityId"), "activityTitle", a.get("activityName"),
                "content", a.get("desc"), "createTime", a.get("createTime"), "endTime", a.get("endTime"), "status", status(a),
                "isPublic", a.getIntValue("isPublic"), "isSingle", a.getIntValue("isSingle"), "selectNum", a.getIntValue("selectNum"),
                "voteNum", tickets, "totalTicket", tickets, "joinedCount", joinedCount(a), "totalCount", arr(c, "students").size(),
                "teacherName", realname(c.get("lecturerUid")), "votePictureUrl", a.get("pictureUrl"), "extras", a.get("extras"));
        o.put("options", options);
        return o;
    }

    private Object voteResult(Req r) {
        JSONObject a = act(r);
        JSONObject c = course(a.get("courseId"));
        int tickets = 0;
        for (Object o : arr(a, "votes")) tickets += arr((JSONObject) o, "optionIds").size();
        List<JSONObject> out = new ArrayList<>();
        JSONArray options = arr(a, "options");
        for (int i = 0; i < options.size(); i++) {
            JSONObject op = options.getJSONObject(i);
            int n = 0;
            for (Object o : arr(a, "votes"))
                if (has(arr((JSONObject) o, "optionIds"), op.get("id"))) n++;
            out.add(obj("id", op.get("id"), "activityId", a.get("activityId"), "name", op.get("desc"), "value", n,
                    "color", i % 3, "totalCount", arr(c, "students").size(), "totalTicket", tickets,
                    "isPublic", a.getIntValue("isPublic"), "courseName", c.get("courseName")));
        }
        return out;
    }

    /** Voters of one option; an anonymous vote (isPublic 2) names nobody. */
    private Object voteUsers(Req r) {
        JSONObject a = act(r);
        String option = r.need("optionId");
        List<JSONObject> out = new ArrayList<>();
        if (a.getIntValue("isPublic") != 2)
            for (Object o : arr(a, "votes")) {
                JSONObject v = (JSONObject) o;
                if (has(arr(v, "optionIds"), option))
                    out.add(obj("uid", v.get("uid"), "realName", realname(v.get("uid")), "headPic", photo(v.get("uid")),
                            "voteTime", v.get("voteTime")));
            }
        return out;
    }

    private Object vote(Req r) {
        JSONObject a = act(r);
        if (status(a) != 1) throw fail(-2, "投票未开始或已结束");
        if (joined(a, r.uid())) throw fail(-2, "你已经投过票了");
        List<String> chosen = ids(r.need("optionIds"));
        for (String id : chosen) {
            boolean known = false;
            for (Object o : arr(a, "options")) known |= eq(((JSONObject) o).get("id"), id);
            if (!known) throw fail(-2, "选项不存在");
        }
        int max = a.getIntValue("isSingle") == 1 ? 1 : Math.max(1, a.getIntValue("selectNum"));
        if (chosen.size() > max) throw fail(-2, "最多可选" + max + "项");
        arr(a, "votes").add(obj("uid", r.uid(), "optionIds", new JSONArray(new ArrayList<>(chosen)), "voteTime", now()));
        return null;
    }

    private JSONObject showInfo(JSONObject a) {
        JSONObject c = course(a.get("courseId"));
        return obj("id", a.get("activityId"), "activityId", a.get("activityId"), "courseId", a.get("courseId"),
                "name", a.get("activityName"), "content", a.get("desc"), "creatorName", realname(c.get("lecturerUid")),
                "createTime", a.get("createTime"), "endTime", a.get("endTime"), "status", status(a),
                "joinCount", joinedCount(a), "totalCount", arr(c, "students").size(), "showPictureUrl", a.get("pictureUrl"),
                "votePictureUrl", a.get("pictureUrl"), "extras", a.get("extras"));
    }

    /** order 2: newest first; otherwise by floor. */
    private Object replies(Req r) {
        JSONObject a = act(r);
        int order = r.i("order", 1);
        List<JSONObject> out = new ArrayList<>();
        for (Object o : arr(a, "replies")) {
            JSONObject x = (JSONObject) o;
            out.add(obj("showId", x.get("showId"), "activityId", a.get("activityId"), "name", a.get("activityName"),
                    "content", x.get("content"), "attachmentUrl", x.getString("attachmentUrl") == null ? "[]" : x.get("attachmentUrl"),
                    "hasLiked", has(arr(x, "likes"), r.uid()) ? 1 : 0, "likeNum", arr(x, "likes").size(), "floor", x.get("floor"),
                    "userId", x.get("uid"), "userName", realname(x.get("uid")), "userPic", photo(x.get("uid")),
                    "correctUserReply", eq(x.get("uid"), r.uid()) ? 1 : 0, "createTime", x.get("createTime")));
        }
        if (order == 2) out.sort((x, y) -> y.getIntValue("floor") - x.getIntValue("floor"));
        return page(r, out, "showId");
    }

    /** A student's show reply; the same reply re-sent (batch retry) is stored once. */
    private Object reply(Req r) {
        JSONObject a = act(r);
        if (status(a) != 1) throw fail(-2, "活动未开始或已结束");
        String content = r.s("content") == null ? "" : r.s("content");
        String attach = attachments(r.s("attachmentUrl"));
        JSONArray replies = arr(a, "replies");
        for (Object o : replies) {
            JSONObject x = (JSONObject) o;
            if (eq(x.get("uid"), r.uid()) && content.equals(x.getString("content")) && attach.equals(x.getString("attachmentUrl")))
                return null;
        }
        replies.add(obj("showId", s.newId("show"), "uid", r.uid(), "content", content, "attachmentUrl", attach,
                "createTime", now(), "floor", replies.size() + 1, "likes", new JSONArray()));
        return null;
    }

    private Object like(Req r) {
        String showId = r.need("showId");
        boolean like = r.i("isLike", r.i("hasLiked", 1)) == 1;
        for (JSONObject a : s.rows("activities"))
            for (Object o : arr(a, "replies")) {
                JSONObject x = (JSONObject) o;
                if (!eq(x.get("showId"), showId)) continue;
                remove(arr(x, "likes"), r.uid());
                if (like) arr(x, "likes").add(r.uid());
                return null;
            }
        throw notFound("作品");
    }

    /**
     * Creates or edits (activityId given) a vote (type 2) or show (type 1). Fields come as form fields
     * named like the app's ActivityVoteInfo/ActivityShowInfo, or inside a "data" JSON object.
     */
    private Object save(Req r, int type) {
        JSONObject f = new JSONObject(new HashMap<>(r.p));
        if (json(r.s("data")) instanceof JSONObject) f.putAll((JSONObject) json(r.s("data")));
        JSONObject c = course(f.get("courseId") == null ? r.need("courseId") : f.get("courseId"));
        if (!eq(c.get("lecturerUid"), r.uid())) throw fail(-4, "只有任课教师可以创建活动");
        String name = type == 2 ? f.getString("activityTitle") : f.getString("name");
        if (name == null) name = f.getString("activityName");
        if (name == null || name.isEmpty()) throw fail(-1, "缺少参数：" + (type == 2 ? "activityTitle" : "name"));
        String content = f.getString("content") == null ? "" : f.getString("content");
        long end = f.get("endTime") == null ? 0 : time(f.getString("endTime"));
        JSONArray options = new JSONArray();
        if (type == 2) {
            Object opts = f.get("options") instanceof String ? json(f.getString("options")) : f.get("options");
            if (!(opts instanceof JSONArray) || ((JSONArray) opts).isEmpty()) throw fail(-1, "缺少参数：options");
            for (Object o : (JSONArray) opts) {
                JSONObject op = (JSONObject) o;
                options.add(obj("id", options.size() + 1 + "", "desc", op.getString("desc") == null ? op.getString("name") : op.getString("desc")));
            }
        }
        JSONObject a = f.getString("activityId") == null || f.getString("activityId").isEmpty() ? null
                : s.find("activities", "activityId", f.getString("activityId"));
        if (a == null)
            for (JSONObject x : s.rows("activities"))
                if (eq(x.get("courseId"), c.get("courseId")) && name.equals(x.getString("activityName"))
                        && content.equals(x.getString("desc")) && x.getIntValue("activityType") == type) a = x;
        if (a == null) {
            a = obj("activityId", String.valueOf(s.newIntId()), "courseId", c.get("courseId"), "activityType", type, "createTime", now(),
                    "creatorUid", r.uid(), "status", 0, "options", new JSONArray(), "votes", new JSONArray(), "replies", new JSONArray());
            s.table("activities").add(a);
        }
        String pic = f.getString(type == 2 ? "votePictureUrl" : "showPictureUrl");
        a.putAll(obj("activityName", name, "desc", content, "endTime", end,
                "pictureUrl", pic == null ? null : s.normalizeUrl(pic)));
        if (type == 2) {
            a.put("isSingle", f.getIntValue("isSingle") == 0 ? 1 : f.getIntValue("isSingle"));
            a.put("isPublic", f.getIntValue("isPublic") == 0 ? 1 : f.getIntValue("isPublic"));
            a.put("selectNum", f.getIntValue("selectNum"));
            if (arr(a, "votes").isEmpty()) a.put("options", options);
        }
        if (f.getIntValue("status") == 1 && a.getIntValue("status") == 0) {
            a.put("status", 1);
            a.put("releaseTime", now());
            for (Object uid : arr(c, "students"))
                message(uid, "新活动", "老师发布了活动《" + name + "》", 3, null);
        }
        return a.get("activityId");
    }

    private Object delete(Req r) {
        s.table("activities").remove(own(r));
        return null;
    }

    private Object close(Req r) {
        JSONObject a = own(r);
        a.put("status", 2);
        a.put("endTime", now());
        return null;
    }

    /** Each student with mark 1 when they took part. */
    private Object users(Req r) {
        JSONObject a = act(r);
        List<JSONObject> out = new ArrayList<>();
        for (Object uid : arr(course(a.get("courseId")), "students")) {
            JSONObject u = s.user(uid);
            if (u == null) continue;
            JSONObject o = obj("activityId", a.get("activityId"), "uid", uid, "username", u.get("username"),
                    "realname", u.get("realname"), "headPic", u.get("headPhoto"), "mark", joined(a, uid) ? 1 : 0,
                    "selectId", "", "replyTime", 0, "voteTime", 0);
            for (Object v : arr(a, "votes"))
                if (eq(((JSONObject) v).get("uid"), uid)) {
                    o.put("selectId", String.join(",", arr((JSONObject) v, "optionIds").toJavaList(String.class)));
                    o.put("voteTime", ((JSONObject) v).get("voteTime"));
                }
            for (Object x : arr(a, "replies"))
                if (eq(((JSONObject) x).get("uid"), uid)) o.put("replyTime", ((JSONObject) x).get("createTime"));
            out.add(o);
        }
        return out;
    }

    private Object hasten(Req r) {
        JSONObject a = own(r);
        for (String uid : ids(r.need("userIds")))
            message(uid, "活动提醒", "请尽快参加活动《" + a.getString("activityName") + "》", 3, null);
        return null;
    }
}
