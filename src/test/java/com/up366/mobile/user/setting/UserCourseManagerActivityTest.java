/*
 * Drives the course management screen with the student account and checks both the course list and
 * the server's courses table. open() logs in, goes from settings to the manager and keeps it in
 * the manager field, which rows() then searches for course item views. Each test taps rightText to
 * enter selection before ticking rows or using leftText to select all.
 */
package com.up366.mobile.user.setting;

import com.alibaba.fastjson.JSONObject;
import com.up366.mobile.AppTestBase;
import com.up366.mobile.R;
import com.up366.mobile.user.views.UserCourseManagerItemView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Leaving courses from the settings' course management. */
public class UserCourseManagerActivityTest extends AppTestBase {

    /**
     * Set by open() and null until then, so every test calls open() first.
     */
    private UserCourseManagerActivity manager;

    private void open() {
        loginAs("student", "study123");
        UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        tap(settings.findViewById(R.id.setting_course_manage));
        manager = startedBy(settings);
        // The wait ensures the fetched courses are listed before any row is tapped.
        waitFor("the student's courses", () -> texts(manager).contains("英语听说"));
    }

    private List<UserCourseManagerItemView> rows() {
        // Item views come back in layout order. Index 1 is the course at index 1 of the server's
        // courses table, as the first test checks.
        return views(manager.getWindow().getDecorView(), UserCourseManagerItemView.class);
    }

    @Test
    public void aStudentLeavesTheChosenCourse() {
        open();
        assertTrue(texts(manager).contains("老师：王老师"));
        tap(manager.findViewById(R.id.rightText));
        tap(rows().get(1));
        tap(manager.findViewById(R.id.user_course_manager_quit_course_btn));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_confirm));
        waitFor("the course to go", () -> !texts(manager).contains("英语听说"));
        assertTrue(texts(manager).contains("大学英语（一）"));
        JSONObject course302 = (JSONObject) server.table("courses").get(1);
        // Only the ticked course lost the student; the other course still lists uid 2001.
        assertFalse(course302.getJSONArray("students").contains(2001));
        assertTrue(((JSONObject) server.table("courses").get(0)).getJSONArray("students").contains(2001));
    }

    @Test
    public void nothingIsLeftWithoutAChoiceAndSelectAllTakesEveryCourse() {
        open();
        tap(manager.findViewById(R.id.rightText));
        tap(manager.findViewById(R.id.user_course_manager_quit_course_btn));
        // Quitting with nothing ticked only shows a toast and opens no dialog.
        assertEquals("请选择需要退出的课程", ShadowToast.getTextOfLatestToast());

        tap(manager.findViewById(R.id.leftText));
        // After select all, the leftText label switches to the cancel-all text.
        assertTrue(texts(manager).contains("取消全选"));
        tap(manager.findViewById(R.id.user_course_manager_quit_course_btn));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_confirm));
        waitFor("no courses left", () -> texts(manager).contains("目前没有加入课程"));
    }

    @Test
    public void aCourseUntickedAfterSelectAllIsNotLeft() {
        // The student ticks a course, selects all, unticks that course again and leaves: only the
        // other course goes.
        open();
        tap(manager.findViewById(R.id.rightText));
        tap(rows().get(1));
        tap(manager.findViewById(R.id.leftText));
        // The second tap on the same row unticks it, after select all had ticked it again.
        tap(rows().get(1));
        tap(manager.findViewById(R.id.user_course_manager_quit_course_btn));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_confirm));
        waitFor("the other course to go", () -> !texts(manager).contains("大学英语（一）"));
        // The unticked course still lists the student.
        assertTrue(((JSONObject) server.table("courses").get(1)).getJSONArray("students").contains(2001));
    }
}
