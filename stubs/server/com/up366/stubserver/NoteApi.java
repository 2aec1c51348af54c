/*
 * Part of the replacement server standing in for the app's back end: the wrong-question notebook and
 * the wrong-word notebook (lists, statistics, ranks) and recording wrong words from exercises.
 */
package com.up366.stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class NoteApi extends Area {
    private static final long LATELY = 7 * 86400000L;

    NoteApi(Store s) {
        super(s);
    }

    @Override
    void register(StubServer srv) {
        srv.on("/client/wrongnote/student/subject/list", this::subjects);
        srv.on("/client/wrongnote/student/knowledge/list", this::knowledge);
        srv.on("/client/wrongnote/student/subject/stat", r -> stat(questions(r), words(r.uid(), r.s("bookId")).size()));
        srv.on("/client/wrongnote/student/book/list", r -> bookList(questions(r)));
        srv.on("/client/wrongnote/student/course/list", this::subjectCourses);
        srv.on("/client/wrongnote/rank/list", this::questionRank);
        srv.on("/client/words/student/book/list", r -> bookList(words(r.uid(), null)));
        srv.on("/client/words/student/stat/info", r -> singleton(wordStat(words(r.uid(), r.need("bookId")))));
        srv.on("/client/words/student/word/list", this::wordList);
        srv.on("/client/words/student/course/list", r -> courseRows(myCourses(r.uid())));
        srv.on("/client/words/rank/list", this::wordRank);
        srv.on("/client/words/student/word/detail/list", this::wordSources);
        srv.on("/client/words/student/word-info/get", this::wordInfo);
        srv.on("/client/word/userwrong/save", this::saveWrongWords);
    }

    private static List<JSONObject> singleton(JSONObject o) {
        List<JSONObject> out = new ArrayList<>();
        out.add(o);
        return out;
    }

    /**
     * The user's wrong questions, narrowed by the stageId/subjectId/bookId given; book "0" is all
     * books, "WORK" the questions from homework (rows with a testId).
     */
    private List<JSONObject> questions(Req r) {
        String book = r.s("bookId");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject q : s.rows("wrongQuestions"))
            if (eq(q.get("uid"), r.uid()) && (r.s("stageId") == null || eq(q.get("stageId"), r.s("stageId")))
                    && (r.s("subjectId") == null || eq(q.get("subjectId"), r.s("subjectId")))
                    && (book == null || "0".equals(book) || ("WORK".equals(book) ? q.get("testId") != null : eq(q.get("bookId"), book))))
                out.add(q);
        return out;
    }

    /** The user's wrong words of one book; no book or book "0" (the app's "all books") gives all. */
    private List<JSONObject> words(Object uid, String bookId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject w : s.rows("wrongWords"))
            if (eq(w.get("uid"), uid) && (bookId == null || "0".equals(bookId) || eq(w.get("bookId"), bookId))) out.add(w);
        return out;
    }

    /** wordCount = words still to learn (the word note's "remaining"). */
    private JSONObject wordStat(List<JSONObject> words) {
        JSONObject o = stat(words, 0);
        o.put("wordCount", o.get("wrongCount"));
        return o;
    }

    /** wrongCount = still to fix; killed ones count as killed (lately: within 7 days). */
    private JSONObject stat(List<JSONObject> rows, int wordCount) {
        int wrong = 0, killed = 0, lately = 0;
        for (JSONObject q : rows)
            if (q.getIntValue("killed") == 1 || q.getIntValue("state") == 1) {
                killed++;
                if (now() - q.getLongValue("killedTime") < LATELY) lately++;
            } else {
                wrong++;
            }
        return obj("wrongCount", wrong, "killedCount", killed, "killedCountLately", lately, "recentKilledCount", lately,
                "wordCount", wordCount);
    }

    private Object subjects(Req r) {
        Map<String, List<JSONObject>> groups = new LinkedHashMap<>();
        for (JSONObject q : questions(r))
            groups.computeIfAbsent(q.get("stageId") + "-" + q.get("subjectId"), k -> new ArrayList<>()).add(q);
        List<JSONObject> out = new ArrayList<>();
        for (List<JSONObject> g : groups.values()) {
            JSONObject o = pick(g.get(0), "stageId", "subjectId", "subjectName");
            o.putAll(stat(g, words(r.uid(), null).size()));
            out.add(o);
        }
        return out;
    }

    private Object knowledge(Req r) {
        Map<String, JSONObject> groups = new LinkedHashMap<>();
        for (JSONObject q : questions(r)) {
            if (q.getIntValue("killed") == 1) continue;
            JSONObject k = groups.computeIfAbsent(q.getString("knowledgeId"),
                    id -> pick(q, "knowledgeId", "knowledgeName", "qTypeId", "qTypeName", "bookId", "stageId", "subjectId"));
            k.put("wrongTimes", k.getIntValue("wrongTimes") + Math.max(1, q.getIntValue("wrongTimes")));
        }
        return new ArrayList<>(groups.values());
    }

    private Object bookList(List<JSONObject> rows) {
        Map<String, JSONObject> books = new LinkedHashMap<>();
        for (JSONObject q : rows) {
            JSONObject b = s.find("books", "bookId", q.get("bookId"));
            if (b != null) books.put(b.getString("bookId"), obj("bookId", b.get("bookId"), "bookName", b.get("bookName")));
        }
        return new ArrayList<>(books.values());
    }

    private static List<JSONObject> courseRows(List<JSONObject> courses) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : courses) out.add(pick(c, "courseId", "courseName"));
        return out;
    }

    private Object subjectCourses(Req r) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : myCourses(r.uid()))
            if (r.s("subjectId") == null || eq(c.get("subjectId"), r.s("subjectId"))) out.add(c);
        return courseRows(out);
    }

    private List<Object> members(Req r) {
        JSONObject c = course(r.need("courseId"));
        List<Object> uids = new ArrayList<>(arr(c, "students"));
        if (!has(arr(c, "students"), c.get("lecturerUid"))) uids.add(c.get("lecturerUid"));
        return uids;
    }

    /** Course members by questions fixed, most first. */
    private Object questionRank(Req r) {
        List<JSONObject> out = new ArrayList<>();
        for (Object uid : members(r)) {
            List<JSONObject> mine = new ArrayList<>();
            for (JSONObject q : s.rows("wrongQuestions"))
                if (eq(q.get("uid"), uid)) mine.add(q);
            JSONObject o = stat(mine, words(uid, null).size());
            o.put("uid", uid);
            o.put("realname", realname(uid));
            out.add(o);
        }
        out.sort((x, y) -> y.getIntValue("killedCount") - x.getIntValue("killedCount"));
        return out;
    }

    private Object wordRank(Req r) {
        JSONObject c = course(r.need("courseId"));
        List<JSONObject> out = new ArrayList<>();
        for (Object uid : members(r)) {
            JSONObject o = wordStat(words(uid, null));
            o.put("uid", uid);
            o.put("realname", realname(uid));
            o.put("courseId", c.get("courseId"));
            o.put("courseName", c.get("courseName"));
            out.add(o);
        }
        out.sort((x, y) -> y.getIntValue("killedCount") - x.getIntValue("killedCount"));
        return obj("list", out);
    }

    /** A dictionary word with the user's own counts on it. */
    private JSONObject word(Object wordId, JSONObject mine) {
        JSONObject w = need("words", "wordId", wordId, "单词");
        JSONObject o = w.clone();
        o.put("degree", mine == null ? 0 : mine.getIntValue("degree"));
        o.put("wordTimes", mine == null ? 0 : mine.getIntValue("wordTimes"));
        return o;
    }

    private Object wordList(Req r) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : words(r.uid(), r.need("bookId"))) out.add(word(m.get("wordId"), m));
        return out;
    }

    private JSONObject myWord(Req r, String bookId) {
        for (JSONObject m : words(r.uid(), bookId))
            if (eq(m.get("wordId"), r.need("wordId"))) return m;
        return null;
    }

    private Object wordInfo(Req r) {
        return word(r.need("wordId"), myWord(r, null));
    }

    /** Where the word was got wrong, one row per time. */
    private Object wordSources(Req r) {
        JSONObject m = myWord(r, r.need("bookId"));
        if (m == null) throw notFound("错词");
        JSONObject w = word(m.get("wordId"), m);
        List<JSONObject> out = new ArrayList<>();
        for (Object o : arr(m, "sources")) {
            JSONObject x = pick(w, "wordId", "word", "bookId", "degree", "paraphrase", "voiceFile", "wordTimes");
            x.putAll(pick((JSONObject) o, "qstId", "fromType", "fromMemo", "addTime"));
            out.add(x);
        }
        return out;
    }

    private Object saveWrongWords(Req r) {
        String bookId = r.need("bookId");
        for (String wordId : ids(r.need("wordIds"))) {
            need("words", "wordId", wordId, "单词");
            JSONObject m = null;
            for (JSONObject x : words(r.uid(), bookId))
                if (eq(x.get("wordId"), wordId)) m = x;
            if (m == null) {
                m = obj("uid", r.uid(), "bookId", bookId, "wordId", wordId, "wordTimes", 0, "degree", 1, "state", 0, "addTime", now());
                s.table("wrongWords").add(m);
            }
            m.put("wordTimes", m.getIntValue("wordTimes") + 1);
            m.put("state", 0);
            arr(m, "sources").add(obj("fromType", 1, "fromMemo", "练习", "qstId", r.s("qstId"), "addTime", now()));
        }
        return null;
    }
}
