/*
 * Drives the book list on the course home page against the fake server. Each test logs in as a
 * seeded user and reaches the course page through books(). It then taps a row and checks either
 * the activity that tap starts, with its extras, or the dialog or toast that refuses it. Tests
 * that need another book state edit the server's "books" record through book1() before books()
 * runs, so the app loads the edited record. The removal tests also read the server's "courses"
 * table afterwards, so they check the server's data as well as the screen.
 */
package com.up366.mobile.course.book;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.up366.mobile.AppTestBase;
import com.up366.mobile.R;
import com.up366.mobile.book.BookStudyActivity;
import com.up366.mobile.book.model.BookInfoStudy;
import com.up366.mobile.course.CourseMainActivity;
import com.up366.mobile.main.MainActivity;
import com.up366.mobile.market.GoodsInfo;
import com.up366.mobile.market.ProductDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The books of a course (the course home's second page): open, buy, remove. */
@Config(qualifiers = "h2000dp")
public class BookFragmentTest extends AppTestBase {

    /**
     * Goes from login through MainActivity to the course page that the book button starts; the
     * last wait makes sure the book row is drawn, so callers can tap it at once.
     */
    private CourseMainActivity books(String user, String password) {
        loginAs(user, password);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the course list", () -> texts(main).contains("大学英语（一）"));
        tap(main.findViewById(R.id.book_btn_ll));
        CourseMainActivity course = startedBy(main);
        waitFor("the course's books", () -> texts(course).contains("新视野大学英语 第一册"));
        return course;
    }

    /**
     * Returns the server's own first "books" record, so put() on it changes what the server serves
     * next; it only affects the list when called before books().
     */
    private JSONObject book1() {
        return (JSONObject) server.table("books").get(0);
    }

    @Test
    public void aBoughtBookOpensForStudy() {
        // Gives user 2001 the book bk00000001 before login, so the row loads in its bought state
        // with validity and last-study texts instead of prices.
        ownBook(2001, "bk00000001", 20, 345);
        CourseMainActivity course = books("student", "study123");
        assertTrue(texts(course).containsAll(Arrays.asList("永久有效", "上次学习:暂无")));
        // The same mainItem tap behaves differently per test; here the book is bought, shelved and
        // usable on mobile, so it reaches the study screen.
        tap(course.findViewById(R.id.mainItem));
        Intent intent = shadowOf(course).getNextStartedActivity();
        assertEquals(BookStudyActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("bk00000001", ((BookInfoStudy) intent.getSerializableExtra("book")).getBookId());
    }

    @Test
    public void aBookNotBoughtOpensItsProductForThisCourse() {
        // student2 owns no book, so the row shows the product's numbers and prices instead of its
        // validity.
        CourseMainActivity course = books("student2", "study123");
        assertTrue(texts(course).containsAll(Arrays.asList("128", "¥30.00", "¥45.00")));
        tap(course.findViewById(R.id.book_picture));
        Intent intent = shadowOf(course).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The extras tie the product page back to the goods and course of this row; the expected
        // ids come from the seeded data.
        assertEquals(401, ((GoodsInfo) intent.getSerializableExtra("goodsInfo")).getGoodsId());
        assertEquals(301, intent.getIntExtra("courseId", 0));
        assertEquals(3, intent.getIntExtra("mFrom", 0));
    }

    @Test
    public void aBookNotBoughtWaitsUntilItIsOnTheShelf() {
        // Set before the list loads, so the app reads the unshelved state from the server.
        book1().put("isShelf", 0);
        CourseMainActivity course = books("student2", "study123");
        assertTrue(texts(course).contains("未上架"));
        tap(course.findViewById(R.id.mainItem));
        assertTrue(dialogTexts().contains("请等待教材上架后使用"));
        // The dialog alone answers the tap; no activity is started.
        assertNull(shadowOf(course).getNextStartedActivity());
    }

    @Test
    public void aBoughtBookForThePcOnlyDoesNotOpen() {
        // Clears the mobile flag on the book the student owns, so the tap meets the second refusal
        // while the book stays bought.
        book1().put("toMobile", 0);
        CourseMainActivity bought = books("student", "study123");
        tap(bought.findViewById(R.id.mainItem));
        assertTrue(dialogTexts().contains("教材不适用于移动客户端\n请使用PC客户端进行学习"));
        assertNull(shadowOf(bought).getNextStartedActivity());
    }

    @Test
    public void theTeacherRemovesABookFromTheCourse() {
        CourseMainActivity course = books("teacher", "teach123");
        tap(course.findViewById(R.id.list_item_remove));
        // Removal asks for confirmation first, and only the confirm button sends the request.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_confirm));
        waitFor("the book to go", () -> !texts(course).contains("新视野大学英语 第一册"));
        // The first course record is course 301; removal must empty its books array on the server,
        // not only the list.
        JSONObject course301 = (JSONObject) server.table("courses").get(0);
        assertTrue(course301.getJSONArray("books").isEmpty());
    }

    @Test
    public void onlyTheCoursesTeacherMayRemoveABook() {
        CourseMainActivity course = books("student", "study123");
        tap(course.findViewById(R.id.list_item_remove));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_confirm));
        // For a student the server refuses, and the app shows the refusal as a toast; the book
        // stays both on the server and in the list.
        waitFor("the refusal", () -> "只有任课教师可以移除教材".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(((JSONObject) server.table("courses").get(0)).getJSONArray("books").isEmpty());
        assertTrue(texts(course).contains("新视野大学英语 第一册"));
    }
}
