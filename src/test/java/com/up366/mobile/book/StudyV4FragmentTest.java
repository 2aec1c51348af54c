/*
 * Drives the V4 study screen, where a chapter's pages sit in a ViewPager. page() waits until the
 * adapter's current exercise view has loaded the named file, then returns that view's JS bridge.
 * One test turns from the passage to the exercise page and submits a score once the page's study
 * log exists. It then expects the paid-chapter dialog on turning past that page. The other test
 * leaves on the second page and checks that the catalog's continue button reopens it.
 */
package com.up366.mobile.book;

import com.alibaba.fastjson.JSON;
import com.up366.mobile.R;
import com.up366.mobile.book.model.BookTaskLogV2;
import com.up366.mobile.book.fragment.StudyV4Fragment;
import com.up366.mobile.book.fragment.model.V4ExercisePagerAdapter;
import com.up366.mobile.book.fragment.view.ChapterHeadView;
import com.up366.mobile.book.fragment.view.V4ExerciseView;
import com.up366.mobile.book.jsinterface.JSInterfaceV4;
import com.up366.mobile.common.logic.Auth;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StudyV4FragmentTest extends BookTestBase {

    /** The bridge of the page shown, once it has loaded the file. */
    private static JSInterfaceV4 page(BookStudyActivity study, String file) {
        waitFor("the page " + file, () -> shownPage(study) != null && String.valueOf(shownPage(study).b.webView.getUrl()).endsWith(file));
        pageFinished(shownPage(study).b.webView);
        return (JSInterfaceV4) jsObject(shownPage(study).b.webView, "jsObj");
    }

    private static V4ExerciseView shownPage(BookStudyActivity study) {
        StudyV4Fragment v4 = (StudyV4Fragment) study.getFragment(StudyV4Fragment.class);
        // Null while the fragment is not attached. Otherwise it is the adapter's view at the
        // pager's current item, which each poll reads again as the page changes.
        return v4 == null ? null : ((V4ExercisePagerAdapter) v4.b.viewPager.getAdapter()).getExerciseView(v4.b.viewPager.getCurrentItem());
    }

    @Test
    public void readingPagesTurnAndScoreUntilAPaidChapter() {
        loginAs("student", "study123");
        BookStudyActivity study = openCourseBook(302, "英语阅读与写作");
        tapChapter(study, "Unit 1 Reading");
        JSInterfaceV4 passage = page(study, "ch00000401/1.html");
        assertEquals("ch00000401", JSON.parseObject(passage.getCurrentPageInfo()).getString("unitId"));

        passage.gotoNextPage();
        JSInterfaceV4 exercise = page(study, "ch00000401/2.html");
        // The wait makes sure the task's local BookTaskLogV2 row exists before the score is
        // submitted for it.
        waitFor("the page's study log", () -> Auth.cur().db().findById(BookTaskLogV2.class, "tk00040101") != null);
        exercise.submitTask("tk00040101", "1", 100);
        waitFor("the score on the server", () -> server.table("taskResults").toString().contains("tk00040101"));

        exercise.gotoNextPage();
        // Turning past the free pages is expected to stop at a dialog whose text holds the
        // two-line paid-chapter notice, instead of loading another page.
        waitFor("the dialog", () -> dialogTexts().toString().contains("本章节是收费章节\n您需要购买后才能使用"));
    }

    @Test
    public void theLastPageStudiedIsOfferedToContinue() {
        loginAs("student", "study123");
        BookStudyActivity study = openCourseBook(302, "英语阅读与写作");
        tapChapter(study, "Unit 1 Reading");
        page(study, "ch00000401/1.html").gotoNextPage();
        page(study, "ch00000401/2.html");
        study.onBackPressed();

        waitFor("the catalog", () -> find(study.getWindow().getDecorView(), ChapterHeadView.class, "Exercise") != null);
        // Leaving records where study stopped: the book log keeps "Exercise" for bk00000004, the
        // same title the chapter head was just waited for with.
        assertEquals("Exercise", Auth.cur().bookLog().getStudyInfo("bk00000004"));
        // The continueLearn button is expected to reopen page 2, not the chapter's first page.
        find(study.getWindow().getDecorView(), ChapterHeadView.class, null).findViewById(R.id.continueLearn).performClick();
        page(study, "ch00000401/2.html");
    }
}
