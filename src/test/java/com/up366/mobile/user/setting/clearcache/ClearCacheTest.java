/*
 * Robolectric tests of the clear-cache screen: each test logs in as the teacher, writes a small
 * flipbook page and a homework paper into the app's cache folders, opens ClearCacheActivity and
 * waits until its rows list them. It then ticks rows, presses confirm, and checks which files are
 * left and which toast appears.
 */
package com.up366.mobile.user.setting.clearcache;

import com.up366.common.FileUtilsUp;
import com.up366.mobile.AppTestBase;
import com.up366.mobile.R;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.AppFileUtils;
import com.up366.mobile.course.mgr.CourseBookInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ClearCacheTest extends AppTestBase {

    /**
     * Fixed paths inside the book and homework folders. The tests create these files, and whether
     * they still exist afterwards shows what the screen deleted.
     */
    private final File book = new File(AppFileUtils.getFilpbookDir(), "bk00000001/index.html");
    private final File homework = new File(AppFileUtils.getHomeworkDir(), "pp00000001/paper.xml");

    /** The teacher's course books are known, and one of them and a homework paper were downloaded. */
    private ClearCacheActivity cachedBookAndHomework() {
        loginAs("teacher", "teach123");
        // Fetching the course list fills the CourseBookInfo table. The wait makes sure the screen
        // can show the book under its own title and not only under the all-books row.
        Auth.cur().course().fetchCourseList();
        waitFor("the course books", () -> !Auth.cur().db().findAll(CourseBookInfo.class).isEmpty());
        FileUtilsUp.saveContentToFile(book.getPath(), "<p>Unit 1</p>");
        FileUtilsUp.saveContentToFile(homework.getPath(), "<paper/>");
        ClearCacheActivity screen = Robolectric.buildActivity(ClearCacheActivity.class).setup().get();
        // The wait covers both section texts and the book's title, so the scan has finished before
        // any row is clicked.
        waitFor("the caches", () -> texts(screen).containsAll(Arrays.asList("作业", "教材", "新视野大学英语 第一册")));
        return screen;
    }

    @Test
    public void theSelectedBookAndHomeworkCachesAreDeleted() {
        ClearCacheActivity screen = cachedBookAndHomework();
        // findViewById returns the first match: here the book row and then the homework row, the
        // little row being homework as the last test shows.
        screen.findViewById(R.id.clear_cache_big_item_content).performClick();
        screen.findViewById(R.id.clear_cacle_little_item_content).performClick();
        screen.findViewById(R.id.clear_cache_confirm_btn).performClick();
        // Both files are checked right after the click, so the deletion must finish before
        // performClick returns; only the rescan and the toast are waited for.
        assertFalse(book.exists());
        assertFalse(homework.exists());
        waitFor("the rescan", () -> "清除成功".equals(ShadowToast.getTextOfLatestToast()) && !texts(screen).contains("作业"));
    }

    @Test
    public void nothingIsDeletedWhenNothingIsSelected() {
        ClearCacheActivity screen = cachedBookAndHomework();
        screen.findViewById(R.id.clear_cache_confirm_btn).performClick();
        waitFor("the hint", () -> "请选择清除内容".equals(ShadowToast.getTextOfLatestToast()));
        // With nothing ticked, confirm only shows the hint and both files stay.
        assertTrue(book.exists() && homework.exists());
    }

    @Test
    public void clearingOnlyTheHomeworkKeepsTheBooks() {
        // The course books are not known yet, so only the all-books row stands for the book; the
        // user ticks only homework.
        loginAs("teacher", "teach123");
        FileUtilsUp.saveContentToFile(book.getPath(), "<p>Unit 1</p>");
        FileUtilsUp.saveContentToFile(homework.getPath(), "<paper/>");
        ClearCacheActivity screen = Robolectric.buildActivity(ClearCacheActivity.class).setup().get();
        waitFor("the caches", () -> texts(screen).containsAll(Arrays.asList("作业", "教材")));
        // Only the homework row is ticked, so the book file must survive the same confirm.
        screen.findViewById(R.id.clear_cacle_little_item_content).performClick();
        screen.findViewById(R.id.clear_cache_confirm_btn).performClick();
        assertFalse(homework.exists());
        assertTrue(book.exists());
    }
}
