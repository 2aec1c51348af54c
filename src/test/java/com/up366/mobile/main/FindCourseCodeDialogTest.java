/*
 * Robolectric tests of the find-course-by-code dialog for student2. openAsStudent2 logs in, waits
 * for the course list, taps the findCourse view and keeps the dialog and its title bar. find types
 * a code into the title bar's input and taps its right text. course reads or edits a course row in
 * the fake server's table. Tests edit course 302 before opening to choose between immediate
 * joining and waiting for approval, then check both the dialog's texts and the server's student
 * and pending lists.
 */
package com.up366.mobile.main;

import android.app.Dialog;

import com.alibaba.fastjson.JSONObject;
import com.up366.mobile.AppTestBase;
import com.up366.mobile.R;
import com.up366.mobile.common.views.TitleBarView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Finding a course by its code and joining it. The dialog opens from the course tab's title bar
 * search icon (which this teacher build keeps hidden).
 */
@Config(qualifiers = "h2000dp")
public class FindCourseCodeDialogTest extends AppTestBase {

    private MainActivity main;
    private Dialog dialog;
    private TitleBarView titleBar;

    private void openAsStudent2() {
        loginAs("student2", "study123");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the course list", () -> texts(main).contains("大学英语（一）"));
        tap(main.findViewById(R.id.findCourse));
        dialog = ShadowDialog.getLatestDialog();
        titleBar = dialog.findViewById(R.id.title_bar);
    }

    /**
     * The code is submitted through the title bar's right text, not a separate button.
     */
    private void find(String code) {
        titleBar.binding.input.setText(code);
        tap(titleBar.binding.rightText);
    }

    private JSONObject course(int id) {
        // Throws instead of returning null so that a missing fixture course fails at once.
        for (Object c : server.table("courses"))
            if (((JSONObject) c).getIntValue("courseId") == id) return (JSONObject) c;
        throw new AssertionError("no course " + id);
    }

    @Test
    public void aStudentJoinsAnOpenCourseAndSeesItInTheList() {
        // Set before the dialog opens so the join takes effect straight away; the approval test
        // leaves the fixture's value and gets the pending path instead.
        course(302).put("isApprove", 0);
        openAsStudent2();
        find("C302CD");
        waitFor("the course found", () -> texts(dialog.getWindow().getDecorView()).contains("英语听说"));
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("王老师"));

        tap(dialog.findViewById(R.id.class_code_join_btn));
        waitFor("the welcome", () -> dialogTexts().contains("恭喜你成功加入课程 \n好好学习，天天向上"));
        // 2002 is student2's uid in the fake server.
        assertTrue(course(302).getJSONArray("students").contains(2002));
        // Confirming the welcome dialog closes the find dialog and refreshes the course tab.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_confirm));
        waitFor("the new course on the course tab", () -> texts(main).contains("英语听说"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aCourseThatNeedsApprovalWaitsForTheTeacher() {
        openAsStudent2();
        find("C302CD");
        waitFor("the course found", () -> texts(dialog.getWindow().getDecorView()).contains("加入"));
        tap(dialog.findViewById(R.id.class_code_join_btn));
        waitFor("the notice", () -> dialogTexts().contains("你已提交课程码，请留意消息通知,\n成功加入后，我们会通知你"));
        assertTrue(course(302).getJSONArray("pending").contains(2002));
        assertFalse(course(302).getJSONArray("students").contains(2002));
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("审核中"));
    }

    @Test
    public void anEmptyOrUnknownCodeFindsNothing() {
        openAsStudent2();
        // The empty code is checked locally, so the toast is there without any wait.
        find("");
        assertEquals("请先输入课程码！", ShadowToast.getTextOfLatestToast());

        find("NOSUCH");
        waitFor("the server's answer", () -> texts(dialog.getWindow().getDecorView()).contains("没有相关课程，请确认课程码后重新输入"));
        assertEquals("没有相关课程，请确认课程码后重新输入", ShadowToast.getTextOfLatestToast());
        // No join button appears when no course matched.
        assertFalse(texts(dialog.getWindow().getDecorView()).contains("加入"));
    }
}
