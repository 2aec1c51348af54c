/*
 * Builds a JSON string of one book's saved reading position for the page script. The data comes
 * from the progress store of the current Auth session, plus the book's own id.
 */
package com.up366.mobile.book.helper;

import com.alibaba.fastjson.JSONObject;
import com.up366.mobile.book.model.BookInfoStudy;
import com.up366.mobile.book.model.BookScheduleInfo;
import com.up366.mobile.common.logic.Auth;

/**
 * Gives the catalog page the book's last study position.
 */
public class BookStudyInfoHelper {
    private final BookInfoStudy book;

    public BookStudyInfoHelper(BookInfoStudy book) {
        this.book = book;
    }

    public String getLatestStudyInfo() {
        // Progress is read through Auth.cur() at call time, so the answer follows whichever user
        // is logged in then, and each call builds a new snapshot.
        BookScheduleInfo info = Auth.cur().bookProgress().get(book.getBookId());
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("bookId", book.getBookId());
        jsonObject.put("chapterId", info.getChapterId());
        jsonObject.put("pageId", info.getPageId());
        jsonObject.put("taskId", info.getTaskId());
        jsonObject.put("schedule", info.getSchedule());
        jsonObject.put("shortSchedule", info.getShortSchedule());
        jsonObject.put("chapterStudyTaskNum", info.getChapterStudyTaskNum());
        jsonObject.put("lastStudyTime", info.getLastStudyTime());
        return jsonObject.toJSONString();
    }
}
