/*
 * Drives the V1 study screen of a listening book in Robolectric against the stub server. Each test
 * logs in, opens the book of course 302, taps its first chapter, and waits through question()
 * until the first question's web view has loaded q30101. The first test calls the page's JS bridge
 * as the page script would, clicks the check button and leaves the screen. It then expects the
 * task result on the server. The second test registers the question's audio with ShadowMediaPlayer
 * and follows the transcript intent into ViewTextActivity.
 */
package com.up366.mobile.book;

import android.view.View;

import com.up366.mobile.R;
import com.up366.mobile.book.activity.ViewTextActivity;
import com.up366.mobile.book.fragment.StudyV1Fragment;
import com.up366.mobile.book.fragment.view.V1ExerciseQuestionView;
import com.up366.mobile.book.jsinterface.JSInterfaceV1;
import com.up366.mobile.book.jsinterface.V1ViewTextJSInterface;
import com.up366.mobile.book.webview.StudyPageWebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StudyV1FragmentTest extends BookTestBase {

    private static V1ExerciseQuestionView question(BookStudyActivity study) {
        // The condition is polled until three things hold: the fragment exists, a question view is
        // in the decor view, and that view's URL ends in the q30101 path. String.valueOf turns a
        // null URL into "null", so the endsWith check fails instead of throwing while the page is
        // still loading.
        waitFor("the first question", () -> study.getFragment(StudyV1Fragment.class) != null
                && find(study.getWindow().getDecorView(), V1ExerciseQuestionView.class, null) != null
                && String.valueOf(find(study.getWindow().getDecorView(), V1ExerciseQuestionView.class, null)
                .b.exerciseQuestionWebview.getUrl()).endsWith("questions/q30101/question.html"));
        return find(study.getWindow().getDecorView(), V1ExerciseQuestionView.class, null);
    }

    @Test
    public void aListeningChapterShowsItsQuestionsAndSavesTheResultOnLeaving() {
        loginAs("student", "study123");
        BookStudyActivity study = openCourseBook(302, "大学英语听力教程");
        tapChapter(study, "Unit 1 Campus Tour");
        V1ExerciseQuestionView question = question(study);
        pageFinished(question.b.exerciseQuestionWebview);
        JSInterfaceV1 js = (JSInterfaceV1) jsObject(question.b.exerciseQuestionWebview, "jsObj");

        // showCheckButton is the call the page script would make. The button is clicked only after
        // the wait sees it visible.
        js.showCheckButton();
        waitFor("the check button", () -> question.b.exerciseQuestionViewAnswerButton.getVisibility() == View.VISIBLE);
        question.b.exerciseQuestionViewAnswerButton.performClick();
        // Clicking the button must make the native side run checkAnswer() in the page, and
        // waitForScript waits for that script.
        waitForScript((android.webkit.WebView) question.b.exerciseQuestionWebview.getView(), "checkAnswer()");
        // The element log is a JSON array of element records. Each elementAttr is itself a JSON
        // string, so the answer B for q30101 is escaped twice.
        js.submitManyExerlogToServer("[{\"elementId\":\"q30101\",\"elementType\":1,\"elementAttr\":\"{\\\"answer\\\":\\\"B\\\"}\"}]");
        js.addTaskProgress("1", 100);

        // The result is expected on the server only after the screen is left. The table is polled
        // for task tk00030101 and then checked for score 100, the value passed to addTaskProgress.
        study.onBackPressed();
        waitFor("the result on the server", () -> server.table("taskResults").toString().contains("tk00030101"));
        assertTrue(server.table("taskResults").toString().contains("\"score\":100"));
    }

    @Test
    public void theTranscriptOpensWithTheQuestionsAudio() {
        loginAs("student", "study123");
        BookStudyActivity study = openCourseBook(302, "大学英语听力教程");
        tapChapter(study, "Unit 1 Campus Tour");
        V1ExerciseQuestionView question = question(study);
        // The device's player reads the question's two-second recording.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(bookFile("bk00000003", "ch00000301", "media", "q30101.mp3").getPath()),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
        ((JSInterfaceV1) jsObject(question.b.exerciseQuestionWebview, "jsObj")).viewText();
        // viewText starts another activity. peekNextStartedActivity leaves the intent queued, so
        // the next line can take it with getNextStartedActivity and build ViewTextActivity from
        // it.
        waitFor("the transcript", () -> shadowOf(study).peekNextStartedActivity() != null);
        ViewTextActivity text = Robolectric.buildActivity(ViewTextActivity.class, shadowOf(study).getNextStartedActivity()).setup().get();
        StudyPageWebView page = text.findViewById(R.id.question_text_activity_webview);
        // The transcript page is the question's analysis.html in the downloaded chapter, loaded as
        // a file: URL. It has a V1ViewTextJSInterface bound as jsObj, and its mp3 extra points at
        // the same recording registered above.
        assertEquals("file:" + bookFile("bk00000003", "ch00000301", "questions", "q30101", "analysis.html"), page.getUrl());
        assertTrue(jsObject(page, "jsObj") instanceof V1ViewTextJSInterface);
        assertTrue(text.getIntent().getStringExtra("mp3").endsWith("bk00000003/ch00000301/media/q30101.mp3"));
    }
}
