/*
 * Part of the replacement server standing in for the app's back end: homework for students (lists,
 * paper zips, submitting, answers) and teachers (lists, edit, publish and cancel, scores, finish,
 * returning work, reminders). Paper zips (paper.xml, correctAnswer.xml) are built at start from the seed.
 */
package com.up366.stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class HomeworkApi extends Area {
    HomeworkApi(Store s) {
        super(s);
        for (JSONObject p : s.rows("papers")) {
            Map<String, String> zip = new LinkedHashMap<>();
            zip.put("paper.xml", p.getString("paperXml"));
            zip.put("correctAnswer.xml", p.getString("answerXml"));
            p.put("fileId", s.addFile(Store.zip(zip)));
        }
    }

    @Override
    void register(StubServer srv) {
        srv.on("/client/homework/v2/list-of-student", this::studentList);
        srv.on("/client/paper/zipinfo", this::zipInfo);
        srv.on("/client/paper/xml", this::paperXml);
        srv.on("/client/onlinetesting/submit", this::submit);
        srv.on("/client/onlinemarking/alldata", this::answers);
        srv.on("/client/homework/tests/V2/list-of-teacher", this::teacherList);
        srv.on("/client/homework/tests/info", this::info);
        srv.on("/client/homework/tests/save", this::save);
        srv.on("/client/homework/tests/publish", this::publish);
        srv.on("/client/homework/tests/cancel-publish", this::cancelPublish);
        srv.on("/client/homework/tests/publish-score", r -> set(own(r), "publishScore", 1));
        srv.on("/client/homework/v2/finish", r -> set(own(r), "endTime", time(r.need("endTime"))));
        srv.on("/client/homework/tests/student/list", this::students);
        srv.on("/client/homework/v2/mark-student-list", this::markList);
        srv.on("/client/homework/v2/return-to-student-list", this::giveBack);
        srv.on("/client/homework/tests/hasten/user", this::hasten);
    }

    /** Published and not yet ended. */
    static boolean open(JSONObject t) {
        return t.getIntValue("status") == 2 && now() < t.getLongValue("endTime");
    }

    /** The teacher's tabs: 1 unpublished, 2 published and running, 3 ended. */
    static int teacherStatus(JSONObject t) {
        return t.getIntValue("status") != 2 ? 1 : now() < t.getLongValue("endTime") ? 2 : 3;
    }

    static JSONObject result(Store s, Object testId, Object uid) {
        for (JSONObject x : s.rows("results"))
            if (eq(x.get("testId"), testId) && eq(x.get("uid"), uid)) return x;
        return null;
    }

    /** 0 not started, 1 started/returned, 2 submitted, 3 marked. */
    static int stuStatus(Store s, JSONObject t, Object uid) {
        JSONObject x = result(s, t.get("testId"), uid);
        return x == null ? 0 : x.getIntValue("stustatus");
    }

    private JSONObject test(Req r) {
        return need("tests", "testId", r.need("testId"), "作业");
    }

    /** A test of a course the caller teaches. */
    private JSONObject own(Req r) {
        JSONObject t = test(r);
        if (!eq(course(t.get("courseId")).get("lecturerUid"), r.uid())) throw fail(-4, "无权操作该作业");
        return t;
    }

    private Object set(JSONObject t, String key, Object value) {
        t.put(key, value);
        return null;
    }

    /** The list row (HomeworkInfo's JSON names). */
    private JSONObject row(JSONObject t, int uid) {
        JSONObject res = result(s, t.get("testId"), uid);
        int finished = 0, marked = 0;
        List<Object> students = arr(course(t.get("courseId")), "students");
        for (Object st : students) {
            int x = stuStatus(s, t, st);
            if (x >= 2) finished++;
            if (x >= 3) marked++;
        }
        return obj("test_id", t.get("testId"), "test_name", t.get("testName"), "begin_time", t.get("beginTime"),
                "end_time", t.get("endTime"), "duration", t.get("duration"), "status", teacherStatus(t),
                "is_score", t.getIntValue("isScore"), "test_type", t.getIntValue("testType"),
                "publish_score", t.getIntValue("publishScore"), "isShowScore", t.getIntValue("publishScore"),
                "score", res == null ? 0 : res.getDoubleValue("score"), "create_time", t.get("createTime"),
                "publish_time", t.getLongValue("publishTime"), "paper_id", t.get("paperId"), "course_id", t.get("courseId"),
                "userJoinType", t.getIntValue("userJoinType"), "stuEndTime", res == null ? 0 : res.getLongValue("endTime"),
                "xot_param", t.getString("xotParam") == null ? "{}" : t.getString("xotParam"), "join_num", students.size(),
                "countfinished", finished, "countmarked", marked, "sorce_table", t.getString("sorceTable"),
                "sorce_time", t.getIntValue("sorceTime"), "stustatus", res == null ? 0 : res.getIntValue("stustatus"),
                "stageId", course(t.get("courseId")).getIntValue("stageId"));
    }

    /** testStatus 0: open and not submitted; 1: submitted or ended. */
    private Object studentList(Req r) {
        int want = r.i("testStatus", 0);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject t : s.rows("tests"))
            if (eq(t.get("courseId"), r.need("courseId")) && t.getIntValue("status") == 2) {
                boolean todo = open(t) && stuStatus(s, t, r.uid()) < 2;
                if (todo == (want == 0)) out.add(row(t, r.uid()));
            }
        return page(r, out, "test_id");
    }

    private Object teacherList(Req r) {
        if (!eq(course(r.need("courseId")).get("lecturerUid"), r.uid())) throw fail(-4, "只有任课教师可以查看");
        int want = r.i("testStatus", 1);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject t : s.rows("tests"))
            if (eq(t.get("courseId"), r.need("courseId")) && teacherStatus(t) == want) out.add(row(t, r.uid()));
        return page(r, out, "test_id");
    }

    private Object zipInfo(Req r) {
        JSONObject p = need("papers", "paperId", r.need("paperId"), "试卷");
        return s.fileInfo(p.getString("fileId"));
    }

    /** A paper's XML and standard answers, by paperId or by a test's paper: the engine page's previews and reports. */
    private Object paperXml(Req r) {
        String id = r.s("paperId") != null ? r.s("paperId") : test(r).getString("paperId");
        JSONObject p = need("papers", "paperId", id, "试卷");
        return obj("paperId", id, "paperXml", p.get("paperXml"), "answerXml", p.get("answerXml"));
    }

    /** Upsert per (test, user): batch retries re-send the same answer. */
    private Object submit(Req r) {
        JSONObject t = test(r);
        JSONObject v = obj("stustatus", 2, "paperId", r.s("paperId"),
                "answerData", r.s("answerData") == null ? "<elements></elements>" : r.s("answerData"),
                "beginTime", time(r.need("beginTime")), "endTime", time(r.need("endTime")), "duration", r.i("duration", 0),
                "playData", r.s("playData"), "timeData", r.s("timeData"));
        JSONObject res = result(s, t.get("testId"), r.uid());
        if (res == null) {
            res = obj("testId", t.get("testId"), "uid", r.uid(), "score", 0);
            s.table("results").add(res);
        }
        if (res.getIntValue("stustatus") < 3) res.putAll(v);
        return null;
    }

    private Object answers(Req r) {
        JSONObject t = test(r);
        String uid = r.s("uid") == null ? String.valueOf(r.uid()) : r.s("uid");
        if (!eq(uid, r.uid()) && !eq(course(t.get("courseId")).get("lecturerUid"), r.uid())) throw fail(-4, "无权查看");
        JSONObject res = result(s, t.get("testId"), uid);
        if (res == null || res.getIntValue("stustatus") < 2) throw notFound("作答记录");
        return obj("userAnswer", obj("answerData", res.get("answerData"), "markData", res.getString("markData"),
                "score", res.getDoubleValue("score")));
    }

    private Object info(Req r) {
        JSONObject t = test(r);
        JSONObject c = course(t.get("courseId"));
        JSONObject info = pick(t, "testId", "testName", "paperId", "courseId", "beginTime", "endTime", "createTime",
                "duration", "isScore", "scoreType", "sorceTable", "testKind", "testType", "userJoinType", "allotType", "xotParam");
        info.put("status", t.getIntValue("status"));
        info.put("organId", c.get("organId"));
        info.put("ownerId", c.get("lecturerUid"));
        info.put("joinNum", arr(c, "students").size());
        info.put("testNum", 1);
        int uses = 0;
        for (JSONObject x : s.rows("tests"))
            if (eq(x.get("paperId"), t.get("paperId"))) uses++;
        return obj("paperUseNum", uses, "info", info);
    }

    private Object save(Req r) {
        JSONObject t = own(r);
        if (r.s("paperId") != null) need("papers", "paperId", r.s("paperId"), "试卷");
        t.putAll(obj("testName", r.need("testName"), "duration", r.i("duration", t.getIntValue("duration")),
                "beginTime", time(r.need("beginTime")), "endTime", time(r.need("endTime")),
                "userJoinType", r.i("userJoinType", t.getIntValue("userJoinType")),
                "paperId", r.s("paperId") == null ? t.get("paperId") : r.s("paperId")));
        return null;
    }

    private Object publish(Req r) {
        JSONObject t = own(r);
        t.putAll(obj("testName", r.s("testName") == null ? t.get("testName") : r.s("testName"),
                "beginTime", r.l("beginTime", t.getLongValue("beginTime")), "endTime", r.l("endTime", t.getLongValue("endTime")),
                "duration", r.i("duration", t.getIntValue("duration")), "sorceTime", r.i("publishScoreType", t.getIntValue("sorceTime")),
                "status", 2, "publishTime", now()));
        for (Object uid : arr(course(t.get("courseId")), "students"))
            message(uid, "新作业", "老师发布了作业《" + t.getString("testName") + "》", 1, null);
        return null;
    }

    /** Back to unpublished; refused once someone has submitted. */
    private Object cancelPublish(Req r) {
        JSONObject t = own(r);
        if (t.getIntValue("status") != 2) throw fail(-2, "作业未发布");
        for (Object uid : arr(course(t.get("courseId")), "students"))
            if (stuStatus(s, t, uid) >= 2) throw fail(-2, "已有学生提交，不能取消发布");
        t.put("status", 1);
        t.put("publishTime", 0);
        return null;
    }

    private List<JSONObject> studentRows(JSONObject t) {
        List<JSONObject> out = new ArrayList<>();
        for (Object uid : arr(course(t.get("courseId")), "students")) {
            JSONObject u = s.user(uid);
            if (u != null) out.add(u);
        }
        return out;
    }

    private Object students(Req r) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject u : studentRows(own(r)))
            out.add(obj("uid", u.get("uid"), "username", u.get("username"), "realname", u.get("realname"),
                    "headPhoto", u.get("headPhoto"), "userUuid", u.get("userUuid"), "classId", u.get("classId")));
        return out;
    }

    private Object markList(Req r) {
        JSONObject t = own(r);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject u : studentRows(t)) {
            JSONObject res = result(s, t.get("testId"), u.get("uid"));
            out.add(obj("uid", u.get("uid"), "username", u.get("username"), "realname", u.get("realname"),
                    "head_photo", u.get("headPhoto"), "user_uuid", u.get("userUuid"), "class_id", u.getIntValue("classId"),
                    "organ_id", u.getIntValue("organId"), "pkid", t.get("testId") + "-" + u.get("uid"),
                    "status", teacherStatus(t), "stustatus", res == null ? 0 : res.getIntValue("stustatus"),
                    "score", res == null ? 0 : res.getDoubleValue("score"), "begin_time", res == null ? 0 : res.getLongValue("beginTime"),
                    "end_time", res == null ? 0 : res.getLongValue("endTime"), "duration", res == null ? 0 : res.getIntValue("duration"),
                    "test_no", 1, "isClassUser", true));
        }
        return page(r, out, "uid");
    }

    private Object giveBack(Req r) {
        JSONObject t = own(r);
        for (String uid : ids(r.need("uids"))) {
            JSONObject res = result(s, t.get("testId"), uid);
            if (res != null && res.getIntValue("stustatus") >= 2) {
                res.put("stustatus", 1);
                message(uid, "作业退回", "老师退回了作业《" + t.getString("testName") + "》，请重新提交", 1, null);
            }
        }
        return null;
    }

    private Object hasten(Req r) {
        JSONObject t = own(r);
        for (String uid : ids(r.need("userIds")))
            message(uid, "作业提醒", "请尽快完成作业《" + t.getString("testName") + "》", 1, null);
        return null;
    }
}
