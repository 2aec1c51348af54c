/*
 * Tests the dialog that asks in which course a book is studied. open() logs in as a teacher and
 * builds MainActivity to own the dialog. It then sets the book and a skip listener that records
 * each pick as bookId/courseId. A book held by courses lists them and reports the tapped one. A
 * book in no course shows a join offer: its continue button reports course -1, and its join button
 * opens the class-code dialog.
 */
package com.up366.mobile.common.dialog;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.up366.mobile.AppTestBase;
import com.up366.mobile.R;
import com.up366.mobile.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Picking which of the user's courses a book is studied in. */
public class BookSelectDialogTest extends AppTestBase {

    /**
     * JUnit builds a new instance for each test, so each test sees only its own picks here.
     */
    private final List<String> picked = new ArrayList<>();

    private BookSelectDialog open(String bookId, String bookName) {
        loginAs("teacher", "teach123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BookSelectDialog dialog = new BookSelectDialog(main).setBookData(bookId, bookName)
                .setSkipListener((book, courseId) -> picked.add(book + "/" + courseId));
        dialog.show();
        return dialog;
    }

    @Test
    public void listsTheCoursesHoldingTheBookAndReportsThePick() {
        BookSelectDialog dialog = open("bk00000001", "新视野大学英语 第一册");
        View root = dialog.getWindow().getDecorView();
        waitFor("the courses with the book", () -> texts(root).contains("大学英语（一）"));
        assertTrue(texts(root).contains("老师：王老师"));
        RecyclerView list = dialog.findViewById(R.id.select_book_course_refresh_list);
        // Two adapter items are expected, and tapping the child at index 1 reports course 301.
        assertEquals(2, list.getAdapter().getItemCount());
        tap(list.getChildAt(1));
        assertEquals(Arrays.asList("bk00000001/301"), picked);
    }

    @Test
    public void aBookInNoCourseOffersJoiningOneOrGoingOnWithout() {
        BookSelectDialog dialog = open("bk00000002", "英语语法精讲");
        waitFor("the join offer", () -> dialog.findViewById(R.id.book_no_join_layout).getVisibility() == View.VISIBLE);
        tap(dialog.findViewById(R.id.sb_continue));
        // Going on without a course reports -1 as the course id.
        assertEquals(Arrays.asList("bk00000002/-1"), picked);
        tap(dialog.findViewById(R.id.sb_join));
        // The join button opens another dialog holding the class-code field, so the latest dialog
        // is checked rather than this one.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.class_code_item));
    }
}
