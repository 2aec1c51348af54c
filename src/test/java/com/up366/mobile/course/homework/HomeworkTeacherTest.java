/*
 * Tests the teacher's homework tab of course 301: lists by status, editing and publishing,
 * cancelling, finishing early, publishing grades and previewing. openHomeworkTab() logs in and
 * opens tab 1 once the running homework shows. row() finds a list row by the name it displays, and
 * test() returns the server's own record for a test id. Tests use that record both to prepare data
 * before a screen loads and to check what the app changed. openDetail() switches to the
 * unpublished filter and builds HomeworkDetailActivity from the intent its publish button starts.
 * Order matters: server records are edited before the screen that reads them is built, and the
 * screen is rebuilt when a later edit must show.
 */
package com.up366.mobile.course.homework;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.up366.mobile.AppTestBase;
import com.up366.mobile.R;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.views.RadioButtonBadge;
import com.up366.mobile.common.views.THWListItemView;
import com.up366.mobile.exercise.ExerciseHtmlActivity;
import com.up366.mobile.exercise.ExerciseHtmlFragment;
import com.up366.mobile.exercise.js.ExerciseJSInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeworkTeacherTest extends AppTestBase {

    /**
     * The wait on the running homework lets callers tap that row's buttons at once.
     */
    private Activity openHomeworkTab() {
        loginAs("teacher", "teach123");
        Activity course = openCourse(301, "大学英语（一）", 1);
        waitFor("the running homework", () -> row(course, "Unit 1 课后作业") != null);
        return course;
    }

    /** The list row that shows the homework's name. */
    static THWListItemView row(Activity activity, String name) {
        return find(activity.getWindow().getDecorView(), THWListItemView.class, name);
    }

    /**
     * Linear scan of the server's "tests" table; it returns the record itself, so edits reach the
     * server, and it returns null for an unknown id.
     */
    JSONObject test(String testId) {
        for (Object t : server.table("tests")) {
            if (testId.equals(((JSONObject) t).getString("testId"))) {
                return (JSONObject) t;
            }
        }
        return null;
    }

    /**
     * Presses confirm on the most recent dialog, so it must follow the action that opened that
     * dialog.
     */
    private static void confirmDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_common_confirm).performClick();
    }

    @Test
    public void theListShowsEachStatusWithCounts() {
        Activity course = openHomeworkTab();
        // The badges carry per-status counts: one running and, below, one unpublished homework in
        // the seed.
        waitFor("the running count", () -> ((RadioButtonBadge) course.findViewById(R.id.radioCurrent)).getNum() == 1);
        course.findViewById(R.id.radioNoPublish).performClick();
        waitFor("the unpublished homework", () -> row(course, "Unit 2 预习作业") != null);
        waitFor("the unpublished count", () -> ((RadioButtonBadge) course.findViewById(R.id.radioNoPublish)).getNum() == 1);
        course.findViewById(R.id.radioOld).performClick();
        waitFor("the finished homework", () -> row(course, "入学测试") != null);
        // The seeded finished homework already has its grades published, so its mark shows.
        assertTrue(texts(course).contains("已发布成绩"));
    }

    private HomeworkDetailActivity openDetail(Activity course, String name) {
        // The publish button of an unpublished row opens the detail screen instead of publishing,
        // and the test builds that screen from the started intent.
        course.findViewById(R.id.radioNoPublish).performClick();
        waitFor("the unpublished homework", () -> row(course, name) != null);
        row(course, name).publishBtn.performClick();
        HomeworkDetailActivity detail = Robolectric.buildActivity(HomeworkDetailActivity.class,
                shadowOf(course).getNextStartedActivity()).setup().get();
        waitFor("the homework's details", () -> texts(detail).contains(name));
        return detail;
    }

    @Test
    public void theTeacherEditsAndPublishesAHomework() {
        HomeworkDetailActivity detail = openDetail(openHomeworkTab(), "Unit 2 预习作业");
        // Waiting for the student count makes sure the details finished loading before they are
        // edited.
        waitFor("the students of the course", () -> texts(detail).contains("2名学生"));
        ((EditText) detail.findViewById(R.id.hwinfo_title)).setText("Unit 2 课前作业");
        ((EditText) detail.findViewById(R.id.hwinfo_durition)).setText("25");
        tap(detail.findViewById(R.id.hw_mode_tv));
        waitFor("the score release modes", () -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("手动公布"));
        ViewGroup modes = ShadowDialog.getLatestDialog().findViewById(R.id.recycleView);
        // Picks the second release mode in the dialog; the assertion below expects the server to
        // store 3 for it.
        modes.getChildAt(1).findViewById(R.id.list_item).performClick();
        tap(detail.findViewById(R.id.confirm_publish));
        // The detail screen finishes only after a successful publish, so finishing marks the end
        // of the request.
        waitFor("the publish to finish", detail::isFinishing);
        JSONObject test = test("ts00000002");
        // Published homework ends with status 2, the same status that the running ts00000001 has.
        assertEquals(2, test.getIntValue("status"));
        assertEquals("Unit 2 课前作业", test.getString("testName"));
        assertEquals(25, test.getIntValue("duration"));
        assertEquals(3, test.getIntValue("sorceTime"));
    }

    @Test
    public void aBlankDurationIsRefusedAndNothingIsPublished() {
        // The teacher clears the duration and taps publish; the app asks for a proper duration.
        HomeworkDetailActivity detail = openDetail(openHomeworkTab(), "Unit 2 预习作业");
        ((EditText) detail.findViewById(R.id.hwinfo_durition)).setText("");
        tap(detail.findViewById(R.id.confirm_publish));
        waitForToast("请输入正确的时长");
        // Status 1 is that of unpublished homework, so no publish request changed the record.
        assertEquals(1, test("ts00000002").getIntValue("status"));
    }

    @Test
    public void publishingChecksTheTimesAndShowsAServerRefusal() {
        JSONObject test = test("ts00000002");
        // Both times lie in the past, beginning 2 h (7,200,000 ms) and ending 1 h before now, so
        // the first check to fail is the end time against the current time.
        test.put("beginTime", System.currentTimeMillis() - 7200_000L);
        test.put("endTime", System.currentTimeMillis() - 3600_000L);
        Activity course = openHomeworkTab();
        HomeworkDetailActivity detail = openDetail(course, "Unit 2 预习作业");
        tap(detail.findViewById(R.id.confirm_publish));
        waitForToast("结束时间不能小于当前时间");

        // The start moves to 2 h ahead while the end stays 1 h ago, so start is after end; the
        // screen is rebuilt because it reads the times only when it loads.
        test.put("beginTime", System.currentTimeMillis() + 7200_000L);
        detail = Robolectric.buildActivity(HomeworkDetailActivity.class, detail.getIntent()).setup().get();
        HomeworkDetailActivity second = detail;
        waitFor("the homework's details", () -> texts(second).contains("Unit 2 预习作业"));
        tap(second.findViewById(R.id.confirm_publish));
        waitForToast("开始时间必须小于结束时间");

        // The end moves to 3 h ahead (10,800,000 ms), so both time checks pass and the request
        // reaches the server.
        test.put("endTime", System.currentTimeMillis() + 10_800_000L);
        detail = Robolectric.buildActivity(HomeworkDetailActivity.class, detail.getIntent()).setup().get();
        HomeworkDetailActivity third = detail;
        waitFor("the homework's details", () -> texts(third).contains("Unit 2 预习作业"));
        // Removed after the screen loaded, so only the publish request meets the missing record
        // and the server refuses it.
        server.table("tests").remove(test);
        tap(third.findViewById(R.id.confirm_publish));
        waitForToast("发布失败啦！");
        assertEquals(1, test.getIntValue("status"));
    }

    @Test
    public void cancellingAPublishTakesItBackUnlessSomeoneSubmitted() {
        Activity course = openHomeworkTab();
        row(course, "Unit 1 课后作业").canclePublicBtn.performClick();
        // ts00000001 has submitted results, so cancelling is refused and its status stays 2.
        waitForToast("执行失败！");
        assertEquals(2, test("ts00000001").getIntValue("status"));

        // Once its results are deleted, cancelling succeeds: status drops to 1 and the unpublished
        // count goes from one to two.
        server.table("results").removeIf(r -> "ts00000001".equals(((JSONObject) r).getString("testId")));
        row(course, "Unit 1 课后作业").canclePublicBtn.performClick();
        waitForToast("执行成功！");
        assertEquals(1, test("ts00000001").getIntValue("status"));
        waitFor("the unpublished count", () -> ((RadioButtonBadge) course.findViewById(R.id.radioNoPublish)).getNum() == 2);
    }

    @Test
    public void finishingEarlyEndsTheHomeworkNow() {
        Activity course = openHomeworkTab();
        row(course, "Unit 1 课后作业").finishBtn.performClick();
        // The confirmation dialog states how many students have not submitted yet before the
        // teacher ends the homework.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString().contains("还有1人未提交"));
        confirmDialog();
        waitForToast("操作成功");
        // The server's end time is moved to now or earlier, which takes the row off the running
        // list.
        assertTrue(test("ts00000001").getLongValue("endTime") <= System.currentTimeMillis());
        waitFor("the running list to empty", () -> row(course, "Unit 1 课后作业") == null);
    }

    @Test
    public void anEarlyEndTheServerMissesKeepsTheHomeworkRunning() {
        Activity course = openHomeworkTab();
        // With the server stopped the request fails, and the locally stored record keeps its
        // future end time.
        server.stop();
        row(course, "Unit 1 课后作业").finishBtn.performClick();
        confirmDialog();
        waitForToast("操作失败");
        assertTrue(Auth.cur().db().findById(HomeworkInfo.class, "ts00000001").getEndTime() > System.currentTimeMillis());
    }

    @Test
    public void publishingGradesMarksTheFinishedHomework() {
        // fluentPut returns the record, so both fields are set in one chain; publishScore 0 makes
        // the finished row load without its grade mark.
        test("ts00000003").fluentPut("publishScore", 0).put("sorceTime", 3);
        Activity course = openHomeworkTab();
        course.findViewById(R.id.radioOld).performClick();
        waitFor("the finished homework", () -> row(course, "入学测试") != null);
        assertTrue(!texts(course).contains("已发布成绩"));
        row(course, "入学测试").publishGradeBtn.performClick();
        waitForToast("发布成绩成功");
        assertEquals(1, test("ts00000003").getIntValue("publishScore"));
        waitFor("the grade mark", () -> texts(course).contains("已发布成绩"));
    }

    @Test
    public void previewOpensThePaperInTheEnginePage() {
        Activity course = openHomeworkTab();
        row(course, "Unit 1 课后作业").previewBtn.performClick();
        Intent preview = shadowOf(course).getNextStartedActivity();
        assertEquals("paper_preview", preview.getStringExtra("exercise_type"));
        ExerciseHtmlActivity exercise = Robolectric.buildActivity(ExerciseHtmlActivity.class, preview).setup().get();
        // The engine page is the WebView of the activity's first fragment; its URL carries the
        // preview type from the intent.
        WebView page = loadedPage(((ExerciseHtmlFragment) exercise.getSupportFragmentManager().getFragments().get(0)).b.webView);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/exercise/index.html?type=paper_preview"));
        ExerciseJSInterface js = (ExerciseJSInterface) shadowOf(page).getJavascriptInterface("hwObj");
        // The page reads its parameters from the "hwObj" bridge as JSON, which must name the
        // homework's paper.
        assertEquals("pp00000001", JSONObject.parseObject(js.getPageParams()).getString("paperId"));
    }
}
