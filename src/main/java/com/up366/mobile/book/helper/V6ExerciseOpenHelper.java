/*
 * Opens exercise screens from the book study activity. The chapter is reached by posting a
 * BookOpenStudy event, and the wrong-question notes, word notes and self-study practice screens
 * are started as activities. Each method reads the activity's current book or its bookChapterInfo,
 * so the activity must already have loaded them.
 */
package com.up366.mobile.book.helper;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.up366.common.EventBusUtilsUp;
import com.up366.mobile.book.BookStudyActivity;
import com.up366.mobile.book.model.BookInfoStudy;
import com.up366.mobile.book.model.CatalogChapter;
import com.up366.mobile.common.event.BookOpenStudy;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.course.wordnote.WordNoteActivity;
import com.up366.mobile.course.wrongnote.WrongNoteDetailActivity;
import com.up366.mobile.exercise.ExerciseHtmlActivity;

public class V6ExerciseOpenHelper {
    final private BookStudyActivity context;

    public V6ExerciseOpenHelper(BookStudyActivity context) {
        this.context = context;
    }


    /**
     * Looks up the chapter through the activity's bookChapterInfo and opens it by posting an event
     * rather than starting an activity. paperId is not passed on.
     */
    public void openTestChapter(String chapterId, String paperId) {

        CatalogChapter chapter = context.bookChapterInfo.getChapter(chapterId);
        if (chapter == null) {
            ToastUtils.show("章节内容不存在");
        } else {
            // The event carries the chapter's own page number as the starting page, and null as
            // its third argument.
            EventBusUtilsUp.post(new BookOpenStudy(chapter, chapter.getPageNo(), null));
        }
    }

    public void openWrongQuestion() {
        BookInfoStudy book = context.book;
        Intent intent = new Intent(context, WrongNoteDetailActivity.class);
        intent.putExtra("stageId", book.getStageId());
        intent.putExtra("subjectId", book.getSubjectId());
        intent.putExtra("bookId", book.getBookId());
        intent.putExtra("bookName", book.getBookName());
        // The notes screen receives type 2 along with the book's stage, subject, id and name.
        intent.putExtra("type", 2);
        context.startActivity(intent);
    }

    public void openWordNote() {
        BookInfoStudy book = context.book;
        Intent intent = new Intent(context, WordNoteActivity.class);
        intent.putExtra("bookId", book.getBookId());
        intent.putExtra("bookName", book.getBookName());
        intent.putExtra("type", 2);
        context.startActivity(intent);
    }

    /**
     * All filter values arrive as strings and are packed, together with the current book id, into
     * a JSON string under exercise_data. The exercise_type extra is set to "selfstudy".
     */
    public void trainingMode(String stage, String subject, String knowledge, String diff, String num) {
        BookInfoStudy book = context.book;
        Intent intent = new Intent(context, ExerciseHtmlActivity.class);
        intent.putExtra("exercise_type", "selfstudy");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("stageId", stage);
        jsonObject.put("subjectId", subject);
        jsonObject.put("knowledgeId", knowledge);
        jsonObject.put("difficulty", diff);
        jsonObject.put("num", num);
        jsonObject.put("bookId", book.getBookId());
        intent.putExtra("exercise_data", jsonObject.toJSONString());
        context.startActivity(intent);
    }
}
