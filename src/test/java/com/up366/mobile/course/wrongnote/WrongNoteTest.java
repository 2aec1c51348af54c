/*
 * Robolectric tests drive the wrong-question note: counts for each subject, the wrong knowledge
 * points of a subject filtered by book or homework, the ranking, and the redo exercise. wrongNote
 * opens the note from the main activity for a given user. subject goes on into the first subject
 * card and waits for its knowledge points, and pick chooses a book from the title's drop-down. The
 * tests check what the pages show and what the recorded exercise intents carry, and one adds a row
 * to the server's wrongQuestions table to show that the chosen book is loaded again on resume.
 */
package com.up366.mobile.course.wrongnote;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.up366.mobile.AppTestBase;
import com.up366.mobile.R;
import com.up366.mobile.common.views.WrongDetailItemView;
import com.up366.mobile.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wrong-question note: subjects, wrong knowledge by book, ranks and the redo exercises. */
@Config(qualifiers = "h2000dp")
public class WrongNoteTest extends AppTestBase {

    /**
     * Logs in, waits for the main list to show the wrong note button, taps it, and returns the
     * started note activity without waiting for its data.
     */
    private WrongNoteActivity wrongNote(String user, String password) {
        loginAs(user, password);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the course list", () -> texts(main).contains("错题本"));
        tap(main.findViewById(R.id.wrong_note_btn_ll));
        return startedBy(main);
    }

    /**
     * Opens the student's first subject card and returns once its knowledge points have loaded.
     */
    private WrongNoteDetailActivity subject() {
        WrongNoteActivity note = wrongNote("student", "study123");
        waitFor("the subjects", () -> texts(note).contains("英语"));
        tap(note.findViewById(R.id.card_view));
        WrongNoteDetailActivity detail = startedBy(note);
        waitFor("the wrong knowledge", () -> texts(detail).contains("问候语"));
        return detail;
    }

    /**
     * Opens the title's drop-down and taps each row that has a text exactly equal to the book
     * name. List.contains compares whole strings, so a partial name matches nothing and no row is
     * tapped.
     */
    private void pick(WrongNoteDetailActivity detail, String book) {
        tap(detail.findViewById(R.id.title));
        RecyclerView menu = ShadowDialog.getLatestDialog().findViewById(R.id.recycleView);
        for (int i = 0; i < menu.getChildCount(); i++)
            if (texts(menu.getChildAt(i)).contains(book)) tap(menu.getChildAt(i));
    }

    @Test
    public void theWrongNoteListsEachSubjectWithItsCounts() {
        WrongNoteActivity note = wrongNote("student", "study123");
        waitFor("the subjects", () -> texts(note).contains("英语"));
        List<String> texts = texts(note);
        // Still wrong 2, fixed 1, fixed lately 1.
        assertEquals(Arrays.asList("英语", "2", "剩余错题", "1", "已消灭", "1", "近期消灭"),
                texts.subList(texts.indexOf("英语"), texts.indexOf("英语") + 7));

        // A second student with no wrong questions gets the empty-note message.
        WrongNoteActivity none = wrongNote("student2", "study123");
        waitFor("the empty note", () -> texts(none).contains("目前还没有错题哦"));
    }

    @Test
    public void aSubjectListsItsWrongKnowledgeByBookOrHomework() {
        WrongNoteDetailActivity detail = subject();
        // The texts are passed as the failure message, so a failed check prints what the page
        // held.
        assertTrue(texts(detail).toString(), texts(detail).containsAll(Arrays.asList("全部", "单选题", "问候语", "词汇拼写")));
        // Fixed questions are left out.
        assertFalse(texts(detail).contains("名词"));

        // Choosing the book drops the homework-only knowledge point and keeps the book's own.
        pick(detail, "新视野大学英语 第一册");
        waitFor("the book's questions", () -> !texts(detail).contains("词汇拼写"));
        assertTrue(texts(detail).contains("问候语"));
        // Choosing homework reverses the filter: the homework point returns and the book's point
        // goes.
        pick(detail, "作业");
        waitFor("the homework's questions", () -> texts(detail).contains("词汇拼写") && !texts(detail).contains("问候语"));

        // The first row under the homework filter opens a review exercise for knowledge point
        // kn003, with "WORK" standing as the bookId for homework.
        tap(views(detail.getWindow().getDecorView(), WrongDetailItemView.class).get(0));
        Intent review = shadowOf(detail).getNextStartedActivity();
        assertEquals("wrongnote_review", review.getStringExtra("exercise_type"));
        JSONObject data = JSON.parseObject(review.getStringExtra("exercise_data"));
        assertEquals("kn003", data.getString("knowledgeId"));
        assertEquals("WORK", data.getString("bookId"));
    }

    @Test
    public void aChosenBookIsLoadedAgainOnReturn() {
        WrongNoteActivity note = wrongNote("student", "study123");
        waitFor("the subjects", () -> texts(note).contains("英语"));
        tap(note.findViewById(R.id.card_view));
        ActivityController<WrongNoteDetailActivity> controller = Robolectric.buildActivity(WrongNoteDetailActivity.class,
                shadowOf(note).getNextStartedActivity()).setup();
        WrongNoteDetailActivity detail = controller.get();
        waitFor("the wrong knowledge", () -> texts(detail).contains("问候语"));
        pick(detail, "新视野大学英语 第一册");
        waitFor("the book's questions", () -> !texts(detail).contains("词汇拼写"));
        // A copy of the first wrongQuestions row with a new knowledge id and name is added on the
        // server.
        server.table("wrongQuestions").add(((JSONObject) server.table("wrongQuestions").getJSONObject(0).clone()).fluentPut("knowledgeId", "kn009")
                .fluentPut("knowledgeName", "时态"));
        // Only a pause and resume happen next, so the new point showing up means the chosen book
        // is loaded again on resume.
        controller.pause().resume();
        waitFor("the book's new question", () -> texts(detail).contains("时态"));
    }

    @Test
    public void aBookPageOpensTheWrongNoteOfItsBookOnly() {
        loginAs("student", "study123");
        // type 2 with stage, subject and book extras opens the note already filtered to that one
        // book.
        Intent byBook = new Intent(RuntimeEnvironment.getApplication(), WrongNoteDetailActivity.class).putExtra("type", 2)
                .putExtra("stageId", 3).putExtra("subjectId", 3).putExtra("bookId", "bk00000001").putExtra("bookName", "新视野大学英语 第一册");
        WrongNoteDetailActivity detail = Robolectric.buildActivity(WrongNoteDetailActivity.class, byBook).setup().get();
        waitFor("the book's questions", () -> texts(detail).contains("问候语"));
        assertTrue(texts(detail).contains("新视野大学英语 第一册"));
        // The homework-only point is left out, because only the given book's questions are listed.
        assertFalse(texts(detail).contains("词汇拼写"));
    }

    @Test
    public void theRankSortsTheMembersOfTheFirstCourse() {
        WrongNoteDetailActivity detail = subject();
        // The right icon opens the ranking of the first course's members.
        tap(detail.findViewById(R.id.rightIcon));
        WrongNoteRankActivity rank = startedBy(detail);
        waitFor("the course's members", () -> texts(rank).contains("张华"));
        assertTrue(texts(rank).containsAll(Arrays.asList("大学英语（一）", "李明", "王老师")));
        // By wrong count, fewest first; a tap on the column turns the order round.
        assertTrue(texts(rank).indexOf("张华") < texts(rank).indexOf("李明"));
        tap(rank.findViewById(R.id.type_rank_wrongCount));
        assertTrue(texts(rank).indexOf("李明") < texts(rank).indexOf("张华"));
    }

    @Test
    public void redoOpensTheWrongQuestionExerciseOfTheChosenBook() {
        WrongNoteDetailActivity detail = subject();
        pick(detail, "新视野大学英语 第一册");
        waitFor("the book's questions", () -> !texts(detail).contains("词汇拼写"));
        // The redo button records an exercise intent of type wordnote... of type wrongnote, whose
        // JSON data holds the chosen book's id, subject 3 and uid 2001.
        tap(detail.findViewById(R.id.kill_question));
        Intent redo = shadowOf(detail).getNextStartedActivity();
        assertEquals("wrongnote", redo.getStringExtra("exercise_type"));
        JSONObject data = JSON.parseObject(redo.getStringExtra("exercise_data"));
        assertEquals("bk00000001", data.getString("bookId"));
        assertEquals(3, data.getIntValue("subjectId"));
        assertEquals(2001, data.getIntValue("uid"));
    }
}
