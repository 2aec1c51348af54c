package com.up366.mobile.course;

import com.alibaba.fastjson.JSONObject;
import com.up366.mobile.AppTestBase;
import com.up366.mobile.R;
import com.up366.mobile.auth.LoginActivity;
import com.up366.mobile.book.BookStudyActivity;
import com.up366.mobile.common.views.CourseBookExternalItemView;
import com.up366.mobile.course.live.LiveActivity;
import com.up366.mobile.course.wordnote.WordNoteActivity;
import com.up366.mobile.course.wrongnote.WrongNoteActivity;
import com.up366.mobile.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The course tab: its rows, the fold toggle, the top shortcuts and the first-use tips. */
@Config(qualifiers = "h2000dp")
public class CourseFragmentTest extends AppTestBase {

    private ActivityController<MainActivity> open;

    /** The main screen of the stored login, on the course tab once its courses show. */
    private MainActivity courseTab() {
        close();
        open = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = open.get();
        waitFor("the course list", () -> texts(main).contains("大学英语（一）") && texts(main).contains("产品推荐"));
        return main;
    }

    private MainActivity loginAndOpen(String user, String password) {
        close();
        loginAs(user, password);
        return courseTab();
    }

    private void close() {
        if (open != null) {
            open.pause().stop().destroy();
            open = null;
        }
    }

    @Test
    public void aStudentSeesCoursesModulesBooksAndRecommendations() {
        MainActivity main = loginAndOpen("student2", "study123");
        waitFor("the recommended goods", () -> texts(main).contains("英语语法精讲"));
        List<String> texts = texts(main);
        // Not bought: sales count, price and struck-through market price.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("直播课", "生词本", "错题本", "作业", "教材", "统计", "问答", "活动",
                "新视野大学英语 第一册", "128", "¥30.00", "¥45.00", "英语语法精讲", "张华")));
        assertFalse(texts.contains("英语听说"));

        ownBook(2001, "bk00000001", 20, 345);
        texts = texts(loginAndOpen("student", "study123"));
        // Bought (the course is on the shelf, so it never runs out), with the last study.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("英语听说", "该课程暂无教材", "永久有效", "上次学习:暂无")));
        assertFalse(texts.contains("¥30.00"));
    }

    @Test
    public void aBoughtBookOpensForStudyFromTheCourseTab() {
        ownBook(2001, "bk00000001", 20, 345);
        MainActivity main = loginAndOpen("student", "study123");
        tap(views(main.getWindow().getDecorView(), CourseBookExternalItemView.class).get(0));
        assertEquals(BookStudyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aBookBoughtOutsideTheCoursesShowsUnderBoughtAndOpens() {
        ((JSONObject) server.table("courses").get(0)).getJSONArray("books").clear();
        ownBook(1001, "bk00000001", 30, 335);
        MainActivity main = loginAndOpen("teacher", "teach123");
        waitFor("the bought products", () -> texts(main).contains("我购买的"));
        List<String> texts = texts(main);
        assertEquals(Arrays.asList("我购买的", "新视野大学英语 第一册", "有效期剩余335天", "上次学习：暂无"),
                texts.subList(texts.indexOf("我购买的"), texts.indexOf("我购买的") + 4));
        tap(views(main.getWindow().getDecorView(), CourseBookExternalItemView.class).get(0));
        assertEquals(BookStudyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void foldingACourseHidesItsBooksAndIsKeptForTheUser() {
        MainActivity main = loginAndOpen("student2", "study123");
        tap(main.findViewById(R.id.fold_view_ll));
        waitFor("the books to fold away", () -> !texts(main).contains("¥30.00"));
        assertFalse(texts(main).contains("作业"));

        MainActivity again = courseTab();
        assertFalse(texts(again).contains("¥30.00"));
        tap(again.findViewById(R.id.fold_view_ll));
        waitFor("the books again", () -> texts(again).contains("¥30.00"));
    }

    @Test
    public void aLoggedOutUserGetsTheLoginTipAndNoShortcuts() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the market tab", () -> !main.getSupportFragmentManager().getFragments().isEmpty());
        tap(main.findViewById(R.id.course));
        waitFor("the login tip", () -> texts(main).contains("你还没有登录，请先登录！"));
        assertTrue(texts(main).contains("未登录"));

        tap(main.findViewById(R.id.word_note_btn_ll));
        assertEquals("你还没有登录，请先登录！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        tap(main.findViewById(R.id.no_data_login_btn));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theTopRowOpensLiveClassesWordNotesAndWrongNotes() {
        MainActivity main = loginAndOpen("student", "study123");
        tap(main.findViewById(R.id.living_view_ll));
        assertEquals(LiveActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tap(main.findViewById(R.id.word_note_btn_ll));
        assertEquals(WordNoteActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tap(main.findViewById(R.id.wrong_note_btn_ll));
        assertEquals(WrongNoteActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstUseTipsShowOnceAndOnlyToStudents() {
        loginAndOpen("teacher", "teach123");
        assertNull(ShadowDialog.getLatestDialog());

        loginAndOpen("student", "study123");
        assertTrue(dialogTexts().contains("点击这里可用课程码查找课程\n（点击继续）"));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tip3));
        assertTrue(dialogTexts().contains("点击课程进入作业、教材、统计、问答和活动\n（点击关闭）"));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tip4));
        assertTrue(dialogTexts().isEmpty());

        ShadowDialog.reset();
        courseTab();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
