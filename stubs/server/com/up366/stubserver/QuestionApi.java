/*
 * Part of the replacement server standing in for the app's back end: course discussions (questions)
 * with replies, likes, solving, deleting and invitations.
 */
package com.up366.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class QuestionApi extends Area {
    QuestionApi(Store s) {
        super(s);
    }

    @Override
    void register(StubServer srv) {
        srv.on("/client/discuss/list", this::list);
        srv.on("/client/discuss/info", this::info);
        srv.on("/client/discuss/reply/list", this::replies);
        srv.on("/client/discuss/save", this::save);
        srv.on("/client/discuss/reply/save", this::reply);
        srv.on("/client/discuss/close", this::close);
        srv.on("/client/discuss/del", this::delete);
        srv.on("/client/discuss/reply/del", this::deleteReply);
        srv.on("/client/discuss/reply/like", this::like);
    }

    private JSONObject discuss(Req r) {
        return need("discussions", "discussId", r.need("discussId"), "讨论");
    }

    private List<JSONObject> live(JSONObject d) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : arr(d, "replies"))
            if (((JSONObject) o).getIntValue("delFlag") == 0) out.add((JSONObject) o);
        return out;
    }

    /** askType 0: whole course; 2: mine (asked by me or inviting me); 3: one book chapter. Newest first. */
    private Object list(Req r) {
        String courseId = r.need("courseId");
        int askType = r.i("askType", 0);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject d : s.rows("discussions")) {
            if (!eq(d.get("courseId"), courseId)) continue;
            boolean mine = eq(d.get("creatorUid"), r.uid()) || has(d.getJSONArray("invites"), r.uid());
            if (askType == 2 && !mine) continue;
            if (askType == 3 && !(eq(d.get("bookId"), r.s("bookId")) && eq(d.get("chapterId"), r.s("chapterId")))) continue;
            List<JSONObject> replies = live(d);
            JSONObject last = replies.isEmpty() ? null : replies.get(replies.size() - 1);
            JSONObject o = pick(d, "discussId", "subject", "content", "courseId", "bookId", "chapterId", "fullPath", "createTime", "viewNum", "status");
            o.put("askType", askType);
            o.put("courseName", course(courseId).get("courseName"));
            o.put("realName", realname(d.get("creatorUid")));
            o.put("headPhoto", photo(d.get("creatorUid")));
            o.put("creatorHeadPhoto", photo(d.get("creatorUid")));
            o.put("replyNum", replies.size());
            o.put("lastReplyContent", last == null ? "" : last.get("content"));
            o.put("lastReplyRealname", last == null ? "" : realname(last.get("uid")));
            o.put("isCreator", eq(d.get("creatorUid"), r.uid()) ? 1 : 0);
            out.add(o);
        }
        out.sort((x, y) -> Long.compare(y.getLongValue("createTime"), x.getLongValue("createTime")));
        return page(r, out, "discussId");
    }

    private Object info(Req r) {
        JSONObject d = discuss(r);
        d.put("viewNum", d.getIntValue("viewNum") + 1);
        JSONObject o = pick(d, "discussId", "subject", "content", "bookId", "chapterId", "pageId", "fullPath", "createTime", "viewNum", "status", "courseId");
        o.put("attachmentUrl", d.getString("attachmentUrl") == null ? "[]" : d.get("attachmentUrl"));
        o.put("realName", realname(d.get("creatorUid")));
        o.put("headPhoto", photo(d.get("creatorUid")));
        o.put("replyNum", live(d).size());
        o.put("isCreator", eq(d.get("creatorUid"), r.uid()) ? 1 : 0);
        return o;
    }

    /** order 2: newest first; otherwise by floor. isLike 1 liked, 2 not. A deleted reply keeps its floor. */
    private Object replies(Req r) {
        JSONObject d = discuss(r);
        List<JSONObject> out = new ArrayList<>();
        for (Object o : arr(d, "replies")) {
            JSONObject x = (JSONObject) o;
            out.add(obj("replyId", x.get("replyId"), "discussId", d.get("discussId"), "floor", x.get("floor"),
                    "content", x.get("content"), "attachmentUrl", x.getString("attachmentUrl") == null ? "[]" : x.get("attachmentUrl"),
                    "replyName", realname(x.get("uid")), "headPhoto", photo(x.get("uid")), "replyTime", x.get("replyTime"),
                    "isLike", has(arr(x, "likes"), r.uid()) ? 1 : 2, "likeNum", arr(x, "likes").size(),
                    "goodFlag", x.getIntValue("goodFlag"), "delFlag", x.getIntValue("delFlag"), "isCreator", eq(x.get("uid"), r.uid()) ? 1 : 0));
        }
        if (r.i("order", 1) == 2) out.sort((x, y) -> y.getIntValue("floor") - x.getIntValue("floor"));
        return page(r, out, "replyId");
    }

    /**
     * A new question; the same question re-sent (batch retry) is stored once. Invitees (uid 0: all
     * members) get a message.
     */
    private Object save(Req r) {
        JSONObject c = course(r.need("courseId"));
        if (!inCourse(c, r.uid())) throw fail(-4, "你不在该课程中");
        String subject = r.need("subject");
        String content = r.s("content") == null ? "" : r.s("content");
        for (JSONObject d : s.rows("discussions"))
            if (eq(d.get("creatorUid"), r.uid()) && subject.equals(d.getString("subject")) && content.equals(d.getString("content")))
                return d.get("discussId");
        JSONArray invites = new JSONArray(new ArrayList<>(ids(r.s("inviteIds"))));
        if (invites.contains("0")) {
            invites.clear();
            invites.add(c.get("lecturerUid"));
            invites.addAll(arr(c, "students"));
            remove(invites, r.uid());
        }
        JSONObject d = obj("discussId", s.newId("dis"), "courseId", c.get("courseId"), "bookId", r.s("bookId"),
                "chapterId", r.s("chapterId"), "pageId", r.s("pageId"), "subject", subject, "content", content,
                "creatorUid", r.uid(), "createTime", now(), "status", 1, "viewNum", 0,
                "attachmentUrl", attachments(r.s("attachmentUrl")), "invites", invites, "replies", new JSONArray());
        s.table("discussions").add(d);
        for (Object uid : invites)
            message(uid, "讨论邀请", realname(r.uid()) + " 邀请你参与讨论：" + subject, 4, null);
        return d.get("discussId");
    }

    private Object reply(Req r) {
        JSONObject d = discuss(r);
        String content = r.s("content") == null ? "" : r.s("content");
        String attach = attachments(r.s("attachmentUrl"));
        JSONArray replies = arr(d, "replies");
        for (Object o : replies) {
            JSONObject x = (JSONObject) o;
            if (eq(x.get("uid"), r.uid()) && content.equals(x.getString("content")) && attach.equals(x.getString("attachmentUrl")))
                return x.get("replyId");
        }
        JSONObject x = obj("replyId", s.newId("rep"), "uid", r.uid(), "content", content, "attachmentUrl", attach,
                "replyTime", now(), "floor", replies.size() + 1, "likes", new JSONArray(), "goodFlag", 0, "delFlag", 0);
        replies.add(x);
        return x.get("replyId");
    }

    private JSONObject mine(Req r) {
        JSONObject d = discuss(r);
        if (!eq(d.get("creatorUid"), r.uid()) && !eq(course(d.get("courseId")).get("lecturerUid"), r.uid()))
            throw fail(-4, "无权操作该讨论");
        return d;
    }

    private Object close(Req r) {
        mine(r).put("status", 2);
        return null;
    }

    private Object delete(Req r) {
        s.table("discussions").remove(mine(r));
        return null;
    }

    private JSONObject replyRow(String replyId) {
        for (JSONObject d : s.rows("discussions"))
            for (Object o : arr(d, "replies"))
                if (eq(((JSONObject) o).get("replyId"), replyId) && ((JSONObject) o).getIntValue("delFlag") == 0)
                    return (JSONObject) o;
        throw notFound("回复");
    }

    private Object deleteReply(Req r) {
        JSONObject x = replyRow(r.need("replyId"));
        if (!eq(x.get("uid"), r.uid())) throw fail(-4, "只能删除自己的回复");
        x.put("delFlag", 1);
        return null;
    }

    private Object like(Req r) {
        JSONObject x = replyRow(r.need("replyId"));
        remove(arr(x, "likes"), r.uid());
        if (r.i("isLike", 1) == 1) arr(x, "likes").add(r.uid());
        return null;
    }
}
