package com.up366.mobile.course.urged;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.up366.mobile.AppTestBase;
import com.up366.mobile.R;
import com.up366.mobile.common.views.THWListItemView;
import com.up366.mobile.common.views.UrgedListHasFinishedListItemView;
import com.up366.mobile.common.views.UrgedListNotFinishedListItemView;
import com.up366.mobile.course.CourseMainActivity;
import com.up366.mobile.course.activity.ActivityVoteActivity;
import com.up366.mobile.course.statistic.WebStatisticActivity;
import com.up366.mobile.exercise.ExerciseHtmlActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UrgedTest extends AppTestBase {

    /** The teacher taps the running homework in the course's list. */
    private UrgedActivity openCompletion() {
        loginAs("teacher", "teach123");
        CourseMainActivity course = openCourse(301, "大学英语（一）", 1);
        waitFor("the running homework", () -> find(course.getWindow().getDecorView(), THWListItemView.class, "Unit 1 课后作业") != null);
        find(course.getWindow().getDecorView(), THWListItemView.class, "Unit 1 课后作业").mainItem.performClick();
        UrgedActivity urged = Robolectric.buildActivity(UrgedActivity.class, shadowOf(course).getNextStartedActivity()).setup().get();
        waitFor("the counts", () -> texts(urged).contains("已作答 (1)") && texts(urged).contains("未作答 (1)"));
        return urged;
    }

    private static <T extends View> T row(UrgedActivity urged, Class<T> type, String name) {
        return find(urged.getWindow().getDecorView(), type, name);
    }

    @Test
    public void theCompletionPageListsWhoHasAndHasNotAnswered() {
        UrgedActivity urged = openCompletion();
        waitFor("the student who answered", () -> row(urged, UrgedListHasFinishedListItemView.class, "李明") != null);
        assertTrue(texts(row(urged, UrgedListHasFinishedListItemView.class, "李明")).contains("待批改"));
        showTab(urged, 1);
        waitFor("the student who did not", () -> row(urged, UrgedListNotFinishedListItemView.class, "张华") != null);
    }

    private static void showTab(UrgedActivity urged, int index) {
        ((TabLayout) urged.findViewById(R.id.hw_statistic_pager_tablayout)).getTabAt(index).select();
    }

    @Test
    public void urgingAStudentSendsOneReminderADay() {
        UrgedActivity urged = openCompletion();
        showTab(urged, 1);
        waitFor("the student who did not answer", () -> row(urged, UrgedListNotFinishedListItemView.class, "张华") != null);
        View urgeAll = urged.findViewById(R.id.hw_statistic_not_submit_urged_all);
        waitFor("urge-all to allow one", urgeAll::isEnabled);
        row(urged, UrgedListNotFinishedListItemView.class, "张华").findViewById(R.id.hw_statistic_not_submit_urged).performClick();
        waitForToast("催促已成功发出");
        int reminders = 0;
        for (Object m : server.table("messages")) {
            JSONObject message = (JSONObject) m;
            if (message.getIntValue("toUid") == 2002 && message.getString("content").contains("Unit 1 课后作业")) {
                reminders++;
            }
        }
        assertEquals(1, reminders);
        waitFor("the urged student to be done for today", () -> !row(urged, UrgedListNotFinishedListItemView.class, "张华")
                .findViewById(R.id.hw_statistic_not_submit_urged).isEnabled());
        assertFalse(urgeAll.isEnabled());
    }

    @Test
    public void returningSubmittedHomeworkSendsItBackToTheStudent() {
        UrgedActivity urged = openCompletion();
        waitFor("the student who answered", () -> row(urged, UrgedListHasFinishedListItemView.class, "李明") != null);
        tap(urged.findViewById(R.id.hw_has_submit_redo_btn));
        waitFor("the selection mode", () -> row(urged, UrgedListHasFinishedListItemView.class, "李明")
                .findViewById(R.id.hw_statistic_stu_check).getVisibility() == View.VISIBLE);
        tap(row(urged, UrgedListHasFinishedListItemView.class, "李明").findViewById(R.id.hw_statistic_stu_ll));
        tap(urged.findViewById(R.id.hw_has_submit_redo_select_back_btn));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_confirm).performClick();
        waitForToast("退回成功");
        JSONObject result = (JSONObject) server.table("results").get(0);
        assertEquals(1, result.getIntValue("stustatus"));
        waitFor("the new counts", () -> texts(urged).contains("已作答 (0)") && texts(urged).contains("未作答 (2)"));
    }

    @Test
    public void aSubmittedRowOpensTheStudentsReport() {
        UrgedActivity urged = openCompletion();
        waitFor("the student who answered", () -> row(urged, UrgedListHasFinishedListItemView.class, "李明") != null);
        tap(row(urged, UrgedListHasFinishedListItemView.class, "李明").findViewById(R.id.hw_statistic_stu_ll));
        Intent report = shadowOf(urged).getNextStartedActivity();
        assertEquals(ExerciseHtmlActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("student_report", report.getStringExtra("exercise_type"));
        JSONObject data = JSONObject.parseObject(report.getStringExtra("exercise_data"));
        assertEquals("ts00000001", data.getString("testId"));
        assertEquals(2001, data.getIntValue("uid"));
        assertEquals("Unit 1 课后作业", data.getString("testName"));
    }

    @Test
    public void theStatisticsAreSharedThroughATokenPage() throws Exception {
        UrgedActivity urged = openCompletion();
        urged.findViewById(R.id.rightIcon).performClick();
        waitFor("the statistics page", () -> shadowOf(urged).peekNextStartedActivity() != null);
        Intent intent = shadowOf(urged).getNextStartedActivity();
        String url = intent.getStringExtra("loadUrlStr");
        assertTrue(url, url.startsWith(server.getBaseUrl() + "/testShared.html?courseId=301&testId=ts00000001&accessToken="));
        try (java.util.Scanner page = new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8")) {
            assertTrue(page.useDelimiter("\\A").next().contains("李明"));
        }
        WebStatisticActivity web = Robolectric.buildActivity(WebStatisticActivity.class, intent).setup().get();
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.web_statistic_webview)).getLastLoadedUrl());
        web.findViewById(R.id.rightIcon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.statistic_shared_to_wechat_friend).performClick();
        waitForToast("应用未安装");
    }

    @Test
    public void aVoteShowsWhoHasAndHasNotVoted() {
        loginAs("teacher", "teach123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityVoteActivity.class)
                .putExtra("activityId", "100001").putExtra("activityName", "下次课的讨论主题").putExtra("type", 2)
                .putExtra("activityStatus", 1).putExtra("courseId", 301).putExtra("courseName", "大学英语（一）");
        ActivityVoteActivity vote = Robolectric.buildActivity(ActivityVoteActivity.class, intent).setup().get();
        waitFor("the vote", () -> vote.findViewById(R.id.act_bottom_show_people_btn) != null);
        vote.findViewById(R.id.act_bottom_show_people_btn).performClick();
        waitFor("the completion page", () -> shadowOf(vote).peekNextStartedActivity() != null);
        UrgedActivity urged = Robolectric.buildActivity(UrgedActivity.class, shadowOf(vote).getNextStartedActivity()).setup().get();
        waitFor("the counts", () -> texts(urged).contains("已投票 (1)") && texts(urged).contains("未投票 (1)"));
        assertTrue(texts(urged).contains("李明"));
    }
}
