package com.up366.mobile.exercise;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.up366.mobile.AppTestBase;
import com.up366.mobile.common.base.BaseRecyclerAdapter;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.views.CourseHomeworkItemView;
import com.up366.mobile.course.homework.HomeworkAdapter;
import com.up366.mobile.course.homework.HomeworkInfo;
import com.up366.mobile.exercise.js.ExerciseJSInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ExerciseTest extends AppTestBase {

    private ExerciseHtmlActivity exercise;
    private WebView page;
    private ExerciseJSInterface js;

    /** The student's row for a homework in the course's list, as HomeworkAdapter binds it; tapped. */
    private Intent tapHomework(String user, int testStatus, String testId, String shows) {
        loginAs(user, "study123");
        Auth.cur().homework().fetchHomeworkList(301, testStatus);
        waitFor("the homework list", () -> Auth.cur().db().findById(HomeworkInfo.class, testId) != null);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        host.setContentView(list);
        HomeworkAdapter adapter = new HomeworkAdapter();
        list.setAdapter(adapter);
        adapter.setDatas(Collections.singletonList(new BaseRecyclerAdapter.DataHolder(1,
                Auth.cur().db().findById(HomeworkInfo.class, testId))));
        waitFor("the row", () -> find(list, CourseHomeworkItemView.class, shows) != null);
        find(list, CourseHomeworkItemView.class, shows).performClick();
        return shadowOf(host).getNextStartedActivity();
    }

    private static Intent exercise(String type, String data) {
        return new Intent(RuntimeEnvironment.getApplication(), ExerciseHtmlActivity.class)
                .putExtra("exercise_type", type).putExtra("exercise_data", data);
    }

    /** Opens the exercise screen, agreeing to a download over mobile data if asked, until its page has loaded. */
    private void open(Intent intent) {
        exercise = Robolectric.buildActivity(ExerciseHtmlActivity.class, intent).setup().get();
        ExerciseHtmlFragment fragment = (ExerciseHtmlFragment) exercise.getSupportFragmentManager().getFragments().get(0);
        waitFor("the page or the mobile-data question", () -> shadowOf(systemWebView(fragment)).getLastLoadedUrl() != null
                || ShadowDialog.getLatestDialog() instanceof AlertDialog);
        if (ShadowDialog.getLatestDialog() instanceof AlertDialog) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        page = loadedPage(fragment.b.webView);
        js = (ExerciseJSInterface) shadowOf(page).getJavascriptInterface("hwObj");
    }

    private static WebView systemWebView(ExerciseHtmlFragment fragment) {
        return (WebView) fragment.b.webView.getChildAt(0);
    }

    /** The arguments of the call the app evaluated in the page, Base64 ones decoded. */
    private static String[] arguments(String script) {
        String[] args = script.substring(script.indexOf('(') + 2, script.lastIndexOf(')') - 1).split("'\\s*,\\s*'", -1);
        for (int i = 0; i < args.length; i++) {
            args[i] = new String(Base64.decode(args[i], Base64.DEFAULT), StandardCharsets.UTF_8);
        }
        return args;
    }

    @Test
    public void aStudentsHomeworkRowOpensTheHomework() {
        Intent intent = tapHomework("student2", 0, "ts00000001", "Unit 1 课后作业");
        assertEquals(ExerciseHtmlActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("homework", intent.getStringExtra("exercise_type"));
        JSONObject data = JSON.parseObject(intent.getStringExtra("exercise_data"));
        assertEquals("ts00000001", data.getString("testId"));
        assertEquals("pp00000001", data.getString("paperId"));
    }

    @Test
    public void aHomeworkDownloadsItsPaperForThePage() {
        open(tapHomework("student2", 0, "ts00000001", "Unit 1 课后作业"));
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/exercise/index.html?type=homework"));
        assertEquals("ts00000001", JSON.parseObject(js.getPageParams()).getString("testId"));
        js.register("loadpaperdata", "onPaperData");
        String[] paper = arguments(waitForScript(page, "onPaperData("));
        assertTrue(paper[0], paper[0].contains("How do you greet a new classmate?"));
        assertTrue(paper[1], paper[1].contains("answer=\"campus\""));
        assertEquals("", paper[2]);
    }

    @Test
    public void aReportBringsTheStudentsAnswersAndMarksOrSaysTheyFailed() {
        open(tapHomework("student", 1, "ts00000003", "75分"));
        js.register("loadpaperdata", "onPaperData");
        String[] paper = arguments(waitForScript(page, "onPaperData("));
        assertTrue(paper[2], paper[2].contains("answer=\"camp\""));
        assertTrue(paper[3], paper[3].contains("<mark id=\"q2\" score=\"25\"/>"));

        Robolectric.buildActivity(ExerciseHtmlActivity.class,
                exercise("homework_report", "{\"testId\":\"ts00000002\",\"paperId\":\"pp00000001\"}")).setup();
        waitFor("the failure", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("答案加载失败"));
    }
}
