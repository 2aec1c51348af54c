/*
 * Extends V6PageInfoHelper to describe the current page as a JSON string for callers that need its
 * unit id, page id, display name and html file name.
 */
package com.up366.mobile.book.helper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.up366.mobile.book.BookStudyActivity;
import com.up366.mobile.book.model.CatalogPage;

public class V4PageInfoHelper extends V6PageInfoHelper {

    public V4PageInfoHelper(BookStudyActivity context, CatalogPage page) {
        super(context, page);
    }

    /**
     * Always the page's own id, unlike the unitId in getCurrentPageInfo, which prefers the chapter
     * parent.
     */
    public String getChapterId() {
        return page.obj.getId();
    }

    // 获取当前页面信息，返回json字符串
    public String getCurrentPageInfo() {

        String chapterid = page.obj.getId();
        // 单元页面的时候需要读取单元id而不是直接读取自身
        CatalogPage pPage = page.getChapterPPage();
        if (pPage != null) {
            chapterid = page.getChapterPPage().obj.getId();
        }
        String pageid = page.obj.getId();
        String displayname = page.obj.getName();
        page.obj.getDisplayOrder();
        String file = page.obj.getDisplayOrder() + ".html";

        JSONArray fullChapterName = new JSONArray();
        CatalogPage ppage = page.getpPage();
        while (ppage != null) {
            if (ppage.getObj() != null) {
                fullChapterName.add(0, ppage.getObj().getName());
            }
            ppage = ppage.getpPage();
        }
        // Output has the keys unitId, pageId, displayname and file, where file is the display
        // order plus ".html", e.g. "3.html".
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("unitId", chapterid);
        jsonObj.put("pageId", pageid);
        jsonObj.put("displayname", displayname);
        jsonObj.put("file", file);

        return jsonObj.toJSONString();
    }

}
