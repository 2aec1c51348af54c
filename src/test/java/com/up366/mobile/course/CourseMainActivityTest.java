/*
 * Opens a course's home screen from the main screen's module buttons or from an intent, then
 * checks which page it starts on and how its tabs switch. openCourse logs in as the teacher, waits
 * for the course list on the main screen, taps a module button and returns the CourseMainActivity
 * that the tap started. The module buttons used here open course 301. The last test ends a running
 * test from the homework page and checks that the course's statistics are then saved in the local
 * db.
 */
package com.up366.mobile.course;

import android.content.Intent;

import com.up366.mobile.AppTestBase;
import com.up366.mobile.R;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.course.mgr.CourseStatics;
import com.up366.mobile.course.task.TaskFragment;
import com.up366.mobile.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A course's home: the module buttons open it at their page, its tab bar switches pages. */
@Config(qualifiers = "h2000dp")
public class CourseMainActivityTest extends AppTestBase {

    private CourseMainActivity openCourse(int moduleButton) {
        loginAs("teacher", "teach123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the course list", () -> texts(main).contains("大学英语（一）"));
        tap(main.findViewById(moduleButton));
        // Returns the course screen that the main screen started after the tap.
        return startedBy(main);
    }

    @Test
    public void aModuleButtonOpensTheCourseAtItsPageAndTheTabsSwitchPages() {
        CourseMainActivity course = openCourse(R.id.book_btn_ll);
        assertEquals(301, course.getCourseId());
        waitFor("the course's books", () -> texts(course).contains("新视野大学英语 第一册"));
        assertTrue(texts(course).contains("大学英语（一）"));
        // The tab of the page on show is disabled, so a disabled book tab means the book page is
        // open.
        assertFalse(course.findViewById(R.id.book).isEnabled());

        tap(course.findViewById(R.id.homework));
        waitFor("the course's homework", () -> texts(course).contains("Unit 1 课后作业"));
        assertFalse(texts(course).contains("新视野大学英语 第一册"));
        // After the switch, the book tab is enabled again and the book content is gone.
        assertTrue(course.findViewById(R.id.book).isEnabled());
    }

    @Test
    public void pageSixIsTheTaskTab() {
        loginAs("teacher", "teach123");
        // Page 6 is passed directly in the extras, together with the course id, name and stage id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseMainActivity.class)
                .putExtra("id", 301).putExtra("name", "大学英语（一）").putExtra("stageId", 3).putExtra("page", 6);
        CourseMainActivity course = Robolectric.buildActivity(CourseMainActivity.class, intent).setup().get();
        waitFor("the task tab", () -> !course.getSupportFragmentManager().getFragments().isEmpty());
        // Only the first fragment is checked.
        assertTrue(course.getSupportFragmentManager().getFragments().get(0) instanceof TaskFragment);
        assertTrue(texts(course).contains("大学英语（一）"));
    }

    @Test
    public void endingATestRefreshesTheCourseStatistics() {
        CourseMainActivity course = openCourse(R.id.homework_btn_ll);
        waitFor("the running test", () -> texts(course).contains("结束测验"));
        // Ending the test asks for confirmation, and confirming sends the end to the server.
        tap(course.findViewById(R.id.list_item_finish));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_confirm));
        waitFor("the course statistics", () -> Auth.cur().db().findById(CourseStatics.class, 301) != null);
        CourseStatics stats = Auth.cur().db().findById(CourseStatics.class, 301);
        // After the end the counts are 3 homeworks in all, none in progress and 1 not released.
        assertEquals(3, stats.getHomeWorkNum());
        assertEquals(0, stats.getHomeWorkDoingNum());
        assertEquals(1, stats.getHomeWorkNotReleaseNum());
    }
}
