package com.up366.mobile.book;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.up366.mobile.book.jsinterface.ChapterJSInterface;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class BookStudyTest extends BookTestBase {

    @Test
    public void anOwnedBookOpensWithItsDownloadedCatalogAndChapters() throws Exception {
        loginAs("teacher", "teach123");
        BookStudyActivity study = openCourseBook(301, "新视野大学英语 第一册");
        ChapterJSInterface catalog = htmlCatalog(study);

        assertTrue(bookFile("bk00000001", "resources", "mobile", "bookCatalog.html").exists());
        JSONObject book = JSON.parseObject(catalog.getBookInfo());
        assertEquals(1, book.getIntValue("isFree"));
        assertTrue(book.getJSONArray("children").toString().contains("Unit 2 Campus Life"));

        catalog.downloadChapter("ch00000102");
        waitFor("the chapter's pages", () -> bookFile("bk00000001", "ch00000102", "1.html").exists());
        assertEquals("{\"ch00000102\":2}", catalog.getContentChapterDownloadState("ch00000102"));
        catalog.deleteChapter("ch00000102");
        assertEquals("{\"ch00000102\":0}", catalog.getContentChapterDownloadState("ch00000102"));
    }
}
