/*
 * Part of the replacement server standing in for the app's back end: books (owned products, book
 * info, chapter tree, class plans, finished tasks and task scores), file info and jump tokens. At start
 * it builds each book's zips from the seed's plain content: a catalog zip
 * (resources/mobile/bookCatalog.html) and one zip per content chapter (<displayOrder>.html per page).
 */
package com.up366.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class BookApi extends Area {
    /** The plainest catalog page: lists the chapters from jsChapterObj and opens or downloads them. */
    private static final String CATALOG_HTML = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width\"><title>目录</title><style>"
            + "body{font-family:sans-serif;margin:0}div{padding:12px;border-bottom:1px solid #ddd}"
            + "button{float:right}</style></head><body><h3 id=\"t\"></h3><section id=\"c\"></section><script>\n"
            + "function render(){var b=JSON.parse(jsChapterObj.getBookInfo());document.getElementById('t').textContent=b.bookName;\n"
            + "var ch=b.children.filter(function(x){return x.type==1});var ids=ch.filter(function(x){return x.isContent}).map(function(x){return x.id});\n"
            + "var st=JSON.parse(jsChapterObj.getContentChapterDownloadState(ids.join(',')));var depth={};var h='';\n"
            + "ch.forEach(function(x){depth[x.id]=(depth[x.parentId]||0)+1;var lock=x.lockState==1||(!x.isFree&&!b.isFree);\n"
            + "h+='<div style=\"padding-left:'+(depth[x.id]*12)+'px\" onclick=\"jsChapterObj.study(\\''+x.id+'\\',\\'\\')\">'+x.displayName\n"
            + "+(lock?' 🔒':'')+(x.isContent&&st[x.id]!=2?'<button onclick=\"event.stopPropagation();jsChapterObj.downloadChapter(\\''+x.id+'\\')\">下载</button>':'')+'</div>';});\n"
            + "document.getElementById('c').innerHTML=h;}\n"
            + "function onProgress(e){if(e.state==4)render();}\n"
            + "function onEnterPage(){render();}function refreshSubCatalog(){render();}function onCatalogDataChange(){render();}\n"
            + "function onResume(){render();}function onPause(){}function onBuySuccess(id){render();}\n"
            + "jsChapterObj.registerEvent('EVT_DOWNLOAD_PROGRESS','onProgress');jsChapterObj.registerEvent('EVT_CHAPTER_REFRESHED','render');\n"
            + "render();\n</script></body></html>";

    BookApi(Store s) {
        super(s);
        for (JSONObject b : s.rows("books")) build(b);
    }

    /**
     * Expands the seed chapters into the tree the app reads (type 1 chapter, 2 task, 3 page; roots have
     * parentId "0") and registers the zips: a chapter with pages (or files) is content with its own zip.
     */
    private void build(JSONObject book) {
        JSONArray tree = new JSONArray();
        for (Object o : arr(book, "chapters")) {
            JSONObject c = (JSONObject) o;
            JSONObject node = pick(c, "id", "name", "parentId", "displayOrder", "type", "chapterType", "isFree", "isLock",
                    "taskId", "xotPaperId", "isTest");
            node.putIfAbsent("parentId", "0");
            node.putIfAbsent("type", 1);
            node.putIfAbsent("chapterType", 1);
            node.putIfAbsent("isFree", 0);
            node.putIfAbsent("isLock", 0);
            node.put("bookId", book.get("bookId"));
            node.put("isContent", 0);
            node.put("fileId", "");
            tree.add(node);
            Map<String, String> zip = new LinkedHashMap<>();
            JSONArray pages = c.getJSONArray("pages");
            for (int i = 0; pages != null && i < pages.size(); i++) {
                JSONObject pg = pages.getJSONObject(i);
                JSONObject page = obj("id", pg.get("id"), "name", pg.get("name"), "parentId", c.get("id"),
                        "bookId", book.get("bookId"), "displayOrder", i + 1, "type", 3, "chapterType", node.get("chapterType"),
                        "isFree", node.get("isFree"), "isLock", 0, "isContent", 0, "fileId", "", "taskId", pg.get("taskId"));
                tree.add(page);
                zip.put((i + 1) + ".html", page(pg.getString("name"), pg.getString("html")));
            }
            JSONObject files = c.getJSONObject("files");
            if (files != null)
                for (String name : files.keySet()) zip.put(name, files.getString(name));
            if (!zip.isEmpty()) {
                node.put("isContent", 1);
                node.put("fileId", s.addFile(Store.zip(zip)));
            }
        }
        book.put("tree", tree);
        Map<String, String> catalog = new LinkedHashMap<>();
        catalog.put("resources/mobile/bookCatalog.html", CATALOG_HTML);
        book.put("fileId", s.addFile(Store.zip(catalog)));
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body>" + (body == null ? "" : body) + "</body></html>";
    }

    @Override
    void register(StubServer srv) {
        srv.on("/client/books/owned-book", r -> products(r.uid()));
        srv.on("/client/books/buy-book", r -> products(r.uid()));
        srv.on("/client/v2/book/info", r -> info(r, r.uid()));
        srv.on("/front/v2/book/info", r -> info(r, 0));
        srv.on("/client/books/tree", r -> book(r).getJSONArray("tree"));
        srv.on("/front/books/tree", r -> book(r).getJSONArray("tree"));
        srv.on("/client/book/plan", this::plan);
        srv.on("/client/book/finished-task/list", this::finishedTasks);
        srv.on("/client/task/score/submit", this::submitTask);
        srv.onPrefix("/fileinfo", this::fileInfo);
        srv.on("/client/flipbook/getViewUrlByFileIdV10.action",
                r -> obj("viewurl", s.base + "/media/" + r.any("fileId", "videoId")));
        srv.on("/front/books/get-path-info", this::jump);
    }

    private JSONObject book(Req r) {
        return need("books", "bookId", r.need("bookId"), "图书");
    }

    /** The book as the course list, product list and market show it (goods fields joined in). */
    static JSONObject card(Store s, JSONObject book) {
        JSONObject o = pick(book, "bookId", "bookName", "bookType", "packType", "categoryType", "stageId", "subjectId",
                "fileId", "goodsId", "wordsFlag", "specialFlag", "studyTraceFlag");
        JSONObject g = s.find("goods", "goodsId", book.get("goodsId"));
        if (g != null) o.putAll(pick(g, "goodsImg", "goodsVerticalImg", "goodsPrice", "marketPrice", "buyCount", "validDays"));
        o.put("pcFileId", "");
        o.put("isShelf", 1);
        o.put("isGoods", g == null ? 0 : 1);
        o.put("toPC", 1);
        o.put("toMobile", 1);
        return o;
    }

    static JSONObject owned(Store s, int uid, Object bookId) {
        for (JSONObject p : s.rows("owned"))
            if (eq(p.get("uid"), uid) && eq(p.get("bookId"), bookId) && p.getLongValue("endDate") > now()) return p;
        return null;
    }

    private Object products(int uid) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : s.rows("owned")) {
            JSONObject b = s.find("books", "bookId", p.get("bookId"));
            if (b != null && eq(p.get("uid"), uid)) {
                JSONObject o = card(s, b);
                o.putAll(pick(p, "addTime", "startDate", "endDate"));
                o.put("validDays", (p.getLongValue("endDate") - p.getLongValue("startDate")) / 86400000L);
                o.put("spId", 0);
                out.add(o);
            }
        }
        return out;
    }

    private Object info(Req r, int uid) {
        JSONObject b = book(r);
        JSONObject g = s.find("goods", "goodsId", b.get("goodsId"));
        JSONObject own = uid == 0 ? null : owned(s, uid, b.get("bookId"));
        JSONObject o = pick(b, "bookId", "bookName", "bookType", "packType", "fileId", "stageId", "subjectId", "toMobile");
        o.put("courseId", r.i("courseId", 0));
        o.put("price", g == null ? 0 : g.get("goodsPrice"));
        o.put("productId", b.get("goodsId"));
        o.put("validDays", g == null ? 0 : g.get("validDays"));
        o.put("startDate", own == null ? 0 : own.get("startDate"));
        o.put("endDate", own == null ? 0 : own.get("endDate"));
        o.put("remainDay", own == null ? 0 : (own.getLongValue("endDate") - now()) / 86400000L);
        o.put("isOwned", own == null ? 0 : 1);
        o.put("isGoods", g == null ? 0 : 1);
        o.put("isShelf", g == null ? 1 : g.getIntValue("isShelf"));
        o.put("bigPicture", g == null ? "" : g.get("goodsImg"));
        int tasks = 0, done = 0;
        for (Object n : b.getJSONArray("tree"))
            if (((JSONObject) n).getIntValue("type") == 2) {
                tasks++;
                if (task(uid, ((JSONObject) n).get("id")) != null) done++;
            }
        o.put("percent", tasks == 0 ? 0 : done * 100 / tasks);
        return o;
    }

    private JSONObject task(int uid, Object taskId) {
        for (JSONObject t : s.rows("taskResults"))
            if (eq(t.get("uid"), uid) && eq(t.get("taskId"), taskId)) return t;
        return null;
    }

    private Object plan(Req r) {
        String courseId = r.need("courseId");
        String bookId = r.need("bookId");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : s.rows("plans"))
            if (eq(p.get("courseId"), courseId) && eq(p.get("bookId"), bookId)) {
                JSONObject o = pick(p, "chapterId", "courseId", "bookId", "isClose", "isLock", "beginTime", "endTime", "publishType", "isPublished");
                o.put("id", p.get("chapterId"));
                out.add(o);
            }
        return out;
    }

    private Object finishedTasks(Req r) {
        String bookId = r.need("bookId");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject t : s.rows("taskResults"))
            if (eq(t.get("uid"), r.uid()) && eq(t.get("bookId"), bookId))
                out.add(pick(t, "taskId", "bookId", "chapterId", "uid", "addDate", "studyDate", "percent", "score"));
        return out;
    }

    /** Upserts the user's result for a task (retries re-send the same task). */
    private Object submitTask(Req r) {
        String taskId = r.need("taskId");
        JSONObject v = obj("bookId", r.need("bookId"), "chapterId", r.s("chapterId"), "taskNo", r.s("taskNo"),
                "studyDate", r.l("studyDate", now()), "score", r.d("score", 0), "percent", r.i("percent", 0),
                "answers", r.s("answers"), "fileUrls", r.s("fileUrls"));
        JSONObject t = task(r.uid(), taskId);
        if (t == null) {
            t = obj("uid", r.uid(), "taskId", taskId, "addDate", now());
            s.table("taskResults").add(t);
        }
        t.putAll(v);
        return null;
    }

    /** /fileinfo/{fileId} (or ?fileId=). */
    private Object fileInfo(Req r) {
        String id = r.path.length() > "/fileinfo/".length() ? r.path.substring("/fileinfo/".length()) : r.need("fileId");
        JSONObject info = s.fileInfo(id);
        if (info == null) throw notFound("文件");
        return info;
    }

    private Object jump(Req r) {
        JSONObject j = need("jumps", "path", r.need("path"), "跳转地址");
        return pick(j, "bookId", "chapterId", "pageId", "taskId");
    }
}
