/*
 * Builds the JSON strings the study web page asks for: the current page's info, the ids of pages
 * in its chapter or task, chapter data, the current user and the book. The page-related results
 * are derived from the catalog page given to the constructor. Task page lookup and book data come
 * from the activity's bookChapterInfo.
 */
package com.up366.mobile.book.helper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.up366.common.log.Logger;
import com.up366.mobile.book.BookStudyActivity;
import com.up366.mobile.book.fragment.model.V6JSONChapterInfo;
import com.up366.mobile.book.model.BookInfoStudy;
import com.up366.mobile.book.model.CatalogChapter;
import com.up366.mobile.book.model.CatalogPage;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.logic.user.UserInfo;

import java.text.MessageFormat;
import java.util.List;

/**
 * 获取书页内容，获取当前用户、图书相关数据信息
 */

public class V6PageInfoHelper {
    final private BookStudyActivity context;
    final protected CatalogPage page;

    public V6PageInfoHelper(BookStudyActivity context, CatalogPage page) {
        this.context = context;
        this.page = page;
    }

/**
     *  获取页码ids
     *  返回针对目录页或单图时的页码ids//
     *  "1,2,3,4,..."//
     *  多页章节情况是当前章节的所有页面//
     *  单页面章节、目录 是当前页面Id
     */
    public String getPageIds() {
        // The result keeps a trailing comma, as in "p1,p2,". If the page has no CatalogChapter
        // ancestor, the page's own id is returned without a comma.
        String result;
        CatalogPage chapter = page.getChapterPPage();
        if (chapter != null && chapter instanceof CatalogChapter) {
            CatalogChapter c = (CatalogChapter) chapter;
            StringBuilder sb = new StringBuilder();
            for (CatalogPage p : c.pages) {
                sb.append(p.obj.getId()).append(",");
            }
            result = sb.toString();
        } else {
            result = page.obj.getId();
        }
        return result;
    }

    /**
     * 为webview提供相关方法，获取页面内容、用户信息、图书信息
     */

    public String loadPageInfo(){

        // If the page has no chapter ancestor, its own id is also used as chapterId.
        String chapterId = page.obj.getId();
        CatalogPage pPage = page.getChapterPPage();
        if (pPage != null) chapterId = page.getChapterPPage().obj.getId();
        String pageId = page.obj.getId();
        String name = page.obj.getName();
        int orderNo = page.obj.getDisplayOrder();
        String file = page.obj.getDisplayOrder() + ".html";

        JSONArray fullChapterName = new JSONArray();
        // Names are collected from the parent up to the root, inserting each at index 0, so the
        // root comes first. An example result is ["Unit 1","Lesson 2"]. The page's own name is
        // left out, and ancestors without obj are skipped.
        CatalogPage p = page.getpPage();
        while (p != null) {
            if (p.getObj()!= null) fullChapterName.add(0, p.getObj().getName());
            p = p.getpPage();
        }

        JSONObject jsonObj = new JSONObject();
        jsonObj.put("chapterId", chapterId);
        jsonObj.put("pageId", pageId);
        jsonObj.put("pageNum", orderNo);
        jsonObj.put("displayName", name);
        jsonObj.put("file", file);
        jsonObj.put("fullChapterName", fullChapterName);
        String result = jsonObj.toJSONString();
        Logger.debug("LLLLL - getCurrentPageInfo - result:" + result);
        return result;
    }


    public String getUserInfo() {
        UserInfo userInfo = Auth.getUserInfo();
        JSONObject jsObj = new JSONObject();
        jsObj.put("userUUid", userInfo.getUuid());
        jsObj.put("uid", userInfo.getUid());
        jsObj.put("userName", userInfo.getUsername());
        jsObj.put("realName", userInfo.getRealname());
        return jsObj.toJSONString();
    }

    public String loadChapterInfo() {
        long time = System.currentTimeMillis();
        // Assumes the chapter ancestor is a CatalogChapter. The time to build its JSON is logged
        // in milliseconds.
        String result =  new V6JSONChapterInfo((CatalogChapter) page.getChapterPPage()).JSONStr();
        Logger.debug("LLLLL - loadChapterInfo - time :" + (System.currentTimeMillis() - time));
        return result;
    }

    public String loadTaskInfo(){
        String chapterId = page.obj.getId();
        CatalogPage pPage = page.getChapterPPage();
        if (pPage != null) chapterId = page.getChapterPPage().obj.getId();
        String name = page.obj.getName();
        int orderNo = page.obj.getDisplayOrder();
        String taskId = page.obj.getTaskId();

        // In MessageFormat, quoted '{' and '}' produce literal braces, while {0} to {4} are
        // replaced. The int in {2} is formatted as a locale number, so 1234 becomes "1,234" in an
        // English locale.
        String templ =  "  '{'\n" +
                "     \"chapterId\" : \"{0}\",  \n" +
                "     \"taskId\"    : \"{1}\",  \n" +
                "     \"order\"     : \"{2}\",  \n" +
                "     \"taskName\"  : \"{3}\",  \n" +
                "     \"pages\"     : [{4}]     \n" +
                "  '}'                          \n";
        return MessageFormat.format(templ, esc(chapterId), esc(taskId), orderNo, esc(name), getPageIdsByTaskId(taskId));
    }

    /**
     * Serializes the text as a JSON string and strips the outer quotes, giving content that can be
     * placed inside quotes. For example, a"b becomes a\"b.
     */
    private static String esc(String s) {
        if (s == null) return null;
        String j = JSON.toJSONString(s);
        return j.substring(1, j.length() - 1);
    }

    private String getPageIdsByTaskId(String taskId){

        List<CatalogPage> pages = context.bookChapterInfo.getPages();
        StringBuilder sb = new StringBuilder();
        for(CatalogPage p : pages){
            // Each matching id is followed by the three characters ",". Trimming the last two and
            // adding a leading quote turns ids a and b into "a","b", ready to go inside the
            // template's brackets.
            if(taskId.equals(p.obj.getTaskId())) sb.append(esc(p.obj.getId())).append("\",\"");
        }
        return "\"" + sb.substring(0, sb.length() - 2);
    }


    public String loadBookInfo() {
        JSONObject jsonObject = new JSONObject();
        BookInfoStudy book = context.bookChapterInfo.getBook();
        jsonObject.put("bookId", book.getBookId());
        jsonObject.put("bookName", book.getBookName());
        // isFree is 1 when the book has been bought and 0 otherwise. authDate carries the book's
        // valid days.
        jsonObject.put("isFree", book.isHasBuy() ? 1 : 0);
        jsonObject.put("studyPro", book.getPercent());
        jsonObject.put("authDate", book.getValidDays());
        jsonObject.put("price", book.getPrice());
        jsonObject.put("productId", book.getProductId());
        return jsonObject.toJSONString();
    }
}
