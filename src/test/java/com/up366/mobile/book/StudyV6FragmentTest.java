/*
 * Exercises the V6 study screen of a book the user owns. ownBook grants the book before login, the
 * HTML catalog opens a chapter or a given page, and page() waits until the fragment's current
 * exercise view has loaded the named file. The tests call the JSInterfaceV6 bridge as page scripts
 * would and check the effects: task scores and answers on the stub server, the correction callback
 * run in the page, and the intents for similar questions and answer videos. A deep link is
 * expected to open its page, or to close the screen when the book is unknown. A separate test
 * checks that AnswerVideoActivity shows its play button again when the media can't be opened.
 */
package com.up366.mobile.book;

import com.up366.mobile.book.fragment.StudyV6Fragment;
import com.up366.mobile.book.fragment.view.V6ExerciseView;
import com.up366.mobile.book.jsinterface.JSInterfaceV6;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;

import com.up366.mobile.R;
import com.up366.mobile.book.activity.AnswerVideoActivity;
import com.up366.mobile.book.model.BookInfoStudy;
import com.up366.mobile.book.model.BookTaskLogV2;
import com.up366.mobile.common.logic.Auth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StudyV6FragmentTest extends BookTestBase {

    /** The current page of the V6 study screen once its downloaded page is loaded. */
    private static V6ExerciseView page(BookStudyActivity study, String file) {
        // All three conditions are evaluated again on each poll, since the current exercise view
        // changes as pages load. String.valueOf keeps a null URL from throwing.
        waitFor("the page " + file, () -> study.getFragment(StudyV6Fragment.class) != null
                && ((StudyV6Fragment) study.getFragment(StudyV6Fragment.class)).getCurrentExerciseView() != null
                && String.valueOf(((StudyV6Fragment) study.getFragment(StudyV6Fragment.class)).getCurrentExerciseView().b.webView.getUrl()).endsWith(file));
        return ((StudyV6Fragment) study.getFragment(StudyV6Fragment.class)).getCurrentExerciseView();
    }

    @Test
    public void aChapterOpensOnItsPagesAndATaskScoreReachesTheServer() {
        ownBook(2001, "bk00000001", 20, 345);
        loginAs("student", "study123");
        BookStudyActivity study = openCourseBook(301, "新视野大学英语 第一册");
        // An empty page id opens the chapter on 1.html, while the next test passes pg00010102 and
        // lands on 2.html.
        htmlCatalog(study).study("ch00000101", "");
        V6ExerciseView text = page(study, "ch00000101/1.html");
        assertEquals("pg00010101", JSON.parseObject(((JSInterfaceV6) jsObject(text.b.webView, "jsObj")).loadPageInfo()).getString("pageId"));

        ((StudyV6Fragment) study.getFragment(StudyV6Fragment.class)).gotoNextPage();
        JSInterfaceV6 words = (JSInterfaceV6) jsObject(page(study, "ch00000101/2.html").b.webView, "jsObj");
        // The score is submitted only once the page has created the task's local log.
        waitFor("the page's study log", () -> Auth.cur().db().findById(BookTaskLogV2.class, "tk00010101") != null);
        // The answer "greet" for element w1 is sent before submitTask. The uploaded result, the
        // first row of taskResults, carries it in its answers together with score 80.
        words.submitEleAttr("[{\"elementId\":\"w1\",\"elementType\":1,\"elementAttr\":\"{\\\"answer\\\":\\\"greet\\\"}\"}]");
        words.submitTask("tk00010101", "1", 80);
        waitFor("the task's score on the server", () -> server.table("taskResults").toString().contains("\"score\":80"));
        assertTrue(server.table("taskResults").getJSONObject(0).getString("answers").contains("greet"));
    }

    @Test
    public void aPageCorrectsAnEssayAndOpensSimilarQuestions() {
        ownBook(2001, "bk00000001", 20, 345);
        loginAs("student", "study123");
        BookStudyActivity study = openCourseBook(301, "新视野大学英语 第一册");
        htmlCatalog(study).study("ch00000101", "pg00010102");
        V6ExerciseView view = page(study, "ch00000101/2.html");
        pageFinished(view.b.webView);
        JSInterfaceV6 js = (JSInterfaceV6) jsObject(view.b.webView, "jsObj");

        js.doCorrect("q1", "{\"cont\":\"Our campus is big and green.\",\"refrence\":\"Our campus is large and green.\"}");
        // onDoneCorrect is run in the page with the question id and the correction JSON. The app
        // escapes that JSON, so the expected fragment is passed through unicode() before contains
        // is checked.
        assertTrue(waitForScript((android.webkit.WebView) view.b.webView.getView(), "onDoneCorrect('q1',").contains(unicode("{\"score\":83,")));

        // similarQuestion starts an activity at once, so the intent is taken without waiting. Its
        // exercise_data names this page's task tk00010101.
        js.similarQuestion("q1", 3);
        Intent similar = shadowOf(study).getNextStartedActivity();
        assertEquals("similar", similar.getStringExtra("exercise_type"));
        assertEquals("tk00010101", JSON.parseObject(similar.getStringExtra("exercise_data")).getString("taskId"));

        // The relative name is resolved under the downloaded chapter folder, which sits below a
        // directory named by the first value given to ownBook.
        js.playResVedio("answer.mp4");
        Intent video = shadowOf(study).getNextStartedActivity();
        assertTrue(video.getStringExtra("video_src").endsWith("/2001/bk00000001/ch00000101/answer.mp4"));
        // The video activity is built from the intent and driven through pause, stop and destroy
        // before the test ends.
        Robolectric.buildActivity(AnswerVideoActivity.class, video).setup().pause().stop().destroy();
    }

    @Test
    public void aVideoThatCannotBeOpenedGivesThePlayButtonBack() {
        // The user opens a video with no media at its path and taps play twice: the play button
        // shows again.
        AnswerVideoActivity video = Robolectric.buildActivity(AnswerVideoActivity.class, new Intent()
                .putExtra("video_src", "/sdcard/no/such.mp4")).setup().get();
        tap(video.findViewById(R.id.avv_play_main));
        tap(video.findViewById(R.id.avv_play_main));
        // The play button is polled for because it shows again only once opening the missing file
        // has failed.
        waitFor("the play button", () -> video.findViewById(R.id.avv_play_main).getVisibility() == View.VISIBLE);
    }

    /** Text as the app escapes it for a script: each character other than a letter or digit as \\uXXXX. */
    private static String unicode(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            sb.append(Character.isLetterOrDigit(c) && c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
        }
        return sb.toString();
    }

    /** A link into the book (only its ids are known) completes the book from the server and opens the page. */
    @Test
    public void aLinkToAPageOpensItOrClosesWhenTheBookIsUnknown() {
        ownBook(2001, "bk00000001", 20, 345);
        loginAs("student", "study123");
        // The first link's activity is destroyed before the second is built, so only one study
        // screen is alive when the error dialog is looked for.
        ActivityController<BookStudyActivity> link = Robolectric.buildActivity(BookStudyActivity.class, linkTo("bk00000001", "ch00000101", "pg00010102")).setup();
        page(link.get(), "ch00000101/2.html");
        assertEquals("新视野大学英语 第一册", link.get().book.getBookName());
        link.pause().stop().destroy();

        // bk99999999 is not on the server, so fetching the book is expected to show an error
        // dialog. Confirming that dialog must finish the activity.
        BookStudyActivity unknown = Robolectric.buildActivity(BookStudyActivity.class, linkTo("bk99999999", "ch1", "pg1")).setup().get();
        waitFor("the dialog", () -> dialogTexts().toString().contains("获取教材信息出错："));
        dialog().findViewById(R.id.dialog_common_confirm).performClick();
        assertTrue(unknown.isFinishing());
    }

    private static Intent linkTo(String bookId, String chapterId, String pageId) {
        // Only the type, book id and jump targets are set. The book name and every other field are
        // left for the screen to fetch.
        BookInfoStudy book = new BookInfoStudy();
        book.setBookType(1);
        book.setBookId(bookId);
        book.setJumpOpenChapter(chapterId);
        book.setJumpOpenPage(pageId);
        return new Intent(RuntimeEnvironment.getApplication(), BookStudyActivity.class).putExtra("book", book);
    }
}
