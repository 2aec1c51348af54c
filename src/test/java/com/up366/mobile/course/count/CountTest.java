/*
 * Tests the teacher's statistics tab, a WebView page whose script talks to the app through a
 * bridge registered as "jsCountObj". openStatistics() logs in, opens course 301 on tab 3 and
 * returns the loaded report page. current() looks up the CountFragment and asks it for the HTML
 * fragment now shown, which changes when a page opens or closes another. The tests call the bridge
 * as the page's script would, and read the app's replies from the scripts it evaluates, which
 * response() parses. current() reads the course field that openStatistics() sets, so it needs that
 * call first.
 */
package com.up366.mobile.course.count;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.up366.mobile.AppTestBase;
import com.up366.mobile.R;
import com.up366.mobile.course.CourseMainActivity;
import com.up366.mobile.course.statistic.WebStatisticActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CountTest extends AppTestBase {

    /**
     * Null until openStatistics() runs; current() reads it on every call.
     */
    private CourseMainActivity course;

    /** The teacher opens the course's statistics tab; returns its report page once loaded. */
    private WebView openStatistics() {
        loginAs("teacher", "teach123");
        course = openCourse(301, "大学英语（一）", 3);
        // Both checks are needed, because current() is null until the CountFragment is attached
        // and its WebView may not exist yet.
        waitFor("the report page", () -> current() != null && current().webView != null);
        return loadedPage(current().webView);
    }

    private HtmlCountFragment current() {
        // Returns the HTML fragment of the first CountFragment found, or null when none is
        // attached yet.
        for (Fragment fragment : course.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CountFragment) {
                return ((CountFragment) fragment).iCallMainFragment.getCurHtmlFragment();
            }
        }
        return null;
    }

    /**
     * Keeps the text after the first comma and drops the last character, so for
     * HttpClient.onResponse(2, {"code":0}) it parses {"code":0}; the first argument must hold no
     * comma.
     */
    private static JSONObject response(String script) {
        return JSON.parseObject(script.substring(script.indexOf(',') + 1, script.length() - 1));
    }

    @Test
    public void theReportPageGetsTheCourseBookAndTheServersCounts() {
        WebView page = openStatistics();
        assertEquals("file:///android_asset/report/report.html", shadowOf(page).getLastLoadedUrl());
        // Waits until the app has run onEnterPage() in the page, so the bridge calls below reach a
        // page that is already entered.
        waitForScript(page, "onEnterPage()");
        // What report.html does when it is entered:
        HtmlCountJSInterface js = (HtmlCountJSInterface) shadowOf(page).getJavascriptInterface("jsCountObj");
        JSONObject book = JSON.parseObject(js.getCourseBookInfo());
        assertEquals(301, book.getIntValue("courseId"));
        assertEquals("bk00000001", book.getString("bookId"));
        assertEquals(1001, js.getUid());
        // The first argument is a request id that the app echoes as the first argument of
        // HttpClient.onResponse, which is how each reply is matched to its call.
        js.requestDataFromServer(2, "http://school.example/client/course/statistical?courseIdString=301&returnMark=1;2;3;4;5");
        JSONObject counts = response(waitForScript(page, "HttpClient.onResponse(2, "));
        assertEquals(0, counts.getIntValue("code"));
        assertEquals(3, JSON.parseArray(counts.getString("data")).getJSONObject(0).getIntValue("homeWorkNum"));
        // An unknown book id still gets a reply under id 1, but with a non-zero code.
        js.requestDataFromServer(1, "http://book.example/client/books/tree?bookId=bk99999999");
        assertTrue(response(waitForScript(page, "HttpClient.onResponse(1, ")).getIntValue("code") != 0);
        // saveData and loadData give back a value under the same key.
        js.saveData("Unit 1 单词练习", "report-last-task");
        assertEquals("Unit 1 单词练习", js.loadData("report-last-task"));
    }

    @Test
    public void aTaskPageSharesItsDashboard() throws Exception {
        WebView page = openStatistics();
        HtmlCountJSInterface js = (HtmlCountJSInterface) shadowOf(page).getJavascriptInterface("jsCountObj");
        // Opening a task page makes a new HTML fragment current, with its own bridge; the wait
        // tells it apart from the report page by that bridge.
        js.open("task.html?taskId=tk00010101", 1, "tk00010101");
        waitFor("the task page", () -> current().webView != null && shadowOf(page) != null && current().jsInterface != js);
        WebView task = loadedPage(current().webView);
        assertEquals("file:///android_asset/report/task.html?taskId=tk00010101", shadowOf(task).getLastLoadedUrl());
        // The course page's right icon shares the dashboard of the task now shown, and the
        // activity starts asynchronously, hence the wait.
        course.findViewById(R.id.rightIcon).performClick();
        waitFor("the dashboard", () -> shadowOf(course).peekNextStartedActivity() != null);
        Intent intent = shadowOf(course).getNextStartedActivity();
        String url = intent.getStringExtra("loadUrlStr");
        // The token in the middle varies, so only the fixed prefix with course and task ids and
        // the book id suffix are checked.
        assertTrue(url, url.startsWith(server.getBaseUrl() + "/dashboardShared.html?courseId=301&taskId=tk00010101&accessToken="));
        assertTrue(url, url.endsWith("&bookId=bk00000001"));
        // Fetches the URL from the fake server to show that the dashboard is served and lists a
        // student's name.
        try (Scanner dashboard = new Scanner(new URL(url).openStream(), "UTF-8")) {
            assertTrue(dashboard.useDelimiter("\\A").next().contains("李明"));
        }
        // Builds the dashboard activity from the same intent and tries the friend share target; in
        // the test environment the app shows its not-installed toast.
        WebStatisticActivity web = Robolectric.buildActivity(WebStatisticActivity.class, intent).setup().get();
        web.findViewById(R.id.rightIcon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.statistic_shared_to_qq_friend).performClick();
        waitForToast("应用未安装");

        // Closing is called on the report page's bridge, and the wait passes once the report
        // fragment is current again.
        js.closePage();
        waitFor("the report page again", () -> current().jsInterface == js);
    }
}
