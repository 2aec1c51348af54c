/*
 * Part of the replacement server standing in for the app's back end: courses (lists, statistics,
 * course codes, joining and leaving, books of a course, members) and the shared statistics pages.
 */
package com.up366.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class CourseApi extends Area {
    CourseApi(Store s) {
        super(s);
    }

    @Override
    void register(StubServer srv) {
        srv.on("/client/student/course/list", this::courseList);
        srv.on("/client/student/course/stat/list", this::statList);
        srv.on("/client/my/course/list", r -> manageRows(myCourses(r.uid())));
        srv.on("/client/student/course/exit", this::exit);
        srv.on("/client/course/find", this::find);
        srv.on("/client/course/join", this::join);
        srv.on("/client/course/user/courses-of-book", this::coursesOfBook);
        srv.on("/client/course/statistical", this::statistical);
        srv.on("/client/course/textbook/del", this::delBook);
        srv.on("/client/user/course-users", this::members);
        srv.on("/front/homework/access/token", r -> token(r, "testId"));
        srv.on("/front/dashboard/access/token", r -> token(r, "taskId"));
        srv.on("/front/dashboard/course/task/student-score/list", r -> taskScores(scope(r, "taskId")));
        srv.on("/testShared.html", this::testPage);
        srv.on("/dashboardShared.html", this::dashboardPage);
    }

    private Object courseList(Req r) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : myCourses(r.uid())) {
            JSONObject o = pick(c, "courseId", "courseName", "courseCode", "subjectId", "stageId", "organId", "isShelf", "isGoods");
            o.put("books", books(c));
            out.add(o);
        }
        return out;
    }

    private JSONArray books(JSONObject course) {
        JSONArray books = new JSONArray();
        for (Object id : arr(course, "books")) {
            JSONObject b = s.find("books", "bookId", id);
            // A book may be taken off the shelf or kept to the PC client (fields of its row).
            if (b != null) books.add(BookApi.card(s, b).fluentPutAll(pick(b, "isShelf", "toMobile")));
        }
        return books;
    }

    /** Open homework and not-yet-ended lives per course (red dots and live icons). */
    private Object statList(Req r) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : myCourses(r.uid())) {
            int tests = 0;
            int lives = 0;
            for (JSONObject t : s.rows("tests"))
                if (eq(t.get("courseId"), c.get("courseId")) && HomeworkApi.open(t)
                        && HomeworkApi.stuStatus(s, t, r.uid()) < 2) tests++;
            for (JSONObject l : s.rows("lives"))
                if (eq(l.get("courseId"), c.get("courseId")) && l.getIntValue("status") != 2) lives++;
            out.add(obj("courseId", c.get("courseId"), "testNum", tests, "liveClassNum", lives));
        }
        return out;
    }

    private List<JSONObject> manageRows(List<JSONObject> courses) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : courses) {
            JSONObject o = pick(c, "courseId", "courseName", "courseCode", "createTime", "endTime", "status");
            o.put("lecturerName", realname(c.get("lecturerUid")));
            o.put("books", books(c));
            out.add(o);
        }
        return out;
    }

    private Object exit(Req r) {
        for (String id : ids(r.need("courseIds"))) remove(arr(course(id), "students"), r.uid());
        return null;
    }

    /** Not found is code 4, which the find dialog toasts. */
    private Object find(Req r) {
        JSONObject c = s.find("courses", "courseCode", r.need("courseCode"));
        if (c == null) throw fail(4, "没有相关课程，请确认课程码后重新输入");
        JSONArray classes = arr(c, "classes");
        Object classId = has(classes, r.user.get("classId")) ? r.user.get("classId") : classes.isEmpty() ? 0 : classes.get(0);
        int approve = inCourse(c, r.uid()) ? 2 : has(c.getJSONArray("pending"), r.uid()) ? 1 : 0;
        return obj("courseId", c.get("courseId"), "courseName", c.get("courseName"), "classId", classId,
                "lecturerName", realname(c.get("lecturerUid")), "status", c.get("status"),
                "isApprove", c.getIntValue("isApprove"), "approveStatus", approve);
    }

    private Object join(Req r) {
        JSONObject c = course(r.need("courseId"));
        if (inCourse(c, r.uid())) throw fail(-2, "你已加入该课程");
        if (c.getIntValue("isApprove") == 1) {
            if (!has(arr(c, "pending"), r.uid())) arr(c, "pending").add(r.uid());
            message(c.get("lecturerUid"), "加入课程申请", realname(r.uid()) + " 申请加入课程《" + c.getString("courseName") + "》", 2, null);
        } else {
            arr(c, "students").add(r.uid());
        }
        return null;
    }

    private Object coursesOfBook(Req r) {
        String bookId = r.need("bookId");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : myCourses(r.uid()))
            if (has(c.getJSONArray("books"), bookId)) out.add(c);
        return manageRows(out);
    }

    private Object statistical(Req r) {
        List<JSONObject> out = new ArrayList<>();
        for (String id : ids(r.need("courseIdString"))) {
            JSONObject c = course(id);
            int act = 0, actNew = 0, actDoing = 0, hw = 0, hwNew = 0, hwDoing = 0, discuss = 0;
            for (JSONObject a : s.rows("activities"))
                if (eq(a.get("courseId"), id)) {
                    act++;
                    if (a.getIntValue("status") == 0) actNew++;
                    if (a.getIntValue("status") == 1) actDoing++;
                }
            for (JSONObject t : s.rows("tests"))
                if (eq(t.get("courseId"), id)) {
                    hw++;
                    if (HomeworkApi.teacherStatus(t) == 1) hwNew++;
                    if (HomeworkApi.teacherStatus(t) == 2) hwDoing++;
                }
            for (JSONObject d : s.rows("discussions"))
                if (eq(d.get("courseId"), id)) discuss++;
            out.add(obj("courseId", c.get("courseId"), "activityNum", act, "activityNotReleaseNum", actNew,
                    "activityDoingNum", actDoing, "discussNum", discuss, "homeWorkNum", hw,
                    "homeWorkNotReleaseNum", hwNew, "homeWorkDoingNum", hwDoing));
        }
        return out;
    }

    private Object delBook(Req r) {
        JSONObject c = course(r.need("courseId"));
        if (!eq(c.get("lecturerUid"), r.uid())) throw fail(-4, "只有任课教师可以移除教材");
        String bookId = r.need("bookId");
        if (!has(c.getJSONArray("books"), bookId)) throw notFound("教材");
        remove(c.getJSONArray("books"), bookId);
        return null;
    }

    /** "All members" (uid 0), then the teacher and students of a course, the caller left out. */
    private Object members(Req r) {
        JSONObject c = course(r.need("courseId"));
        List<Object> uids = new ArrayList<>();
        uids.add(c.get("lecturerUid"));
        uids.addAll(arr(c, "students"));
        List<JSONObject> out = new ArrayList<>();
        out.add(obj("uid", "0", "realName", "全体成员", "realname", "全体成员"));
        for (Object uid : uids) {
            JSONObject u = s.user(uid);
            if (u != null && !eq(uid, r.uid()))
                out.add(obj("uid", uid, "realName", u.get("realname"), "realname", u.get("realname"),
                        "username", u.get("username"), "headPhoto", u.get("headPhoto"), "utype", u.get("utype")));
        }
        return out;
    }

    // ---- shared statistics (token, then a page opened in a WebView) ----

    private Object token(Req r, String idKey) {
        JSONObject scope = obj("courseId", course(r.need("courseId")).get("courseId"), idKey, r.need(idKey), "bookId", r.s("bookId"));
        String token = Store.random();
        s.shareTokens.put(token, scope);
        return token;
    }

    private JSONObject scope(Req r, String idKey) {
        JSONObject scope = s.shareTokens.get(r.need("accessToken"));
        if (scope == null || !eq(scope.get(idKey), r.need(idKey))) throw fail(-4, "访问令牌无效");
        return scope;
    }

    private List<JSONObject> taskScores(JSONObject scope) {
        List<JSONObject> out = new ArrayList<>();
        for (Object uid : arr(course(scope.get("courseId")), "students")) {
            JSONObject done = null;
            for (JSONObject t : s.rows("taskResults"))
                if (eq(t.get("uid"), uid) && eq(t.get("taskId"), scope.get("taskId"))) done = t;
            out.add(obj("uid", uid, "realname", realname(uid), "finished", done == null ? 0 : 1,
                    "score", done == null ? 0 : done.get("score"), "percent", done == null ? 0 : done.get("percent")));
        }
        return out;
    }

    private static StubServer.Raw html(String title, StringBuilder rows) {
        return StubServer.Raw.text(200, "text/html;charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3><table border=\"1\" cellspacing=\"0\" cellpadding=\"4\">" + rows + "</table></body></html>");
    }

    private Object testPage(Req r) {
        JSONObject scope = scope(r, "testId");
        JSONObject test = need("tests", "testId", scope.get("testId"), "作业");
        StringBuilder rows = new StringBuilder("<tr><th>学生</th><th>状态</th><th>分数</th></tr>");
        for (Object uid : arr(course(scope.get("courseId")), "students")) {
            JSONObject res = HomeworkApi.result(s, test.get("testId"), uid);
            int st = res == null ? 0 : res.getIntValue("stustatus");
            rows.append("<tr><td>").append(realname(uid)).append("</td><td>")
                    .append(st >= 3 ? "已批改" : st == 2 ? "已提交" : "未提交").append("</td><td>")
                    .append(st >= 3 ? res.get("score") : "-").append("</td></tr>");
        }
        return html(test.getString("testName"), rows);
    }

    private Object dashboardPage(Req r) {
        StringBuilder rows = new StringBuilder("<tr><th>学生</th><th>完成</th><th>分数</th></tr>");
        for (JSONObject t : taskScores(scope(r, "taskId")))
            rows.append("<tr><td>").append(t.get("realname")).append("</td><td>")
                    .append(t.getIntValue("finished") == 1 ? "已完成" : "未完成").append("</td><td>")
                    .append(t.get("score")).append("</td></tr>");
        return html("任务完成情况", rows);
    }
}
