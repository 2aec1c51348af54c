/*
 * Exercises the native chapter catalog of the study screen, opened from course 302's book list. A
 * tried book shows its price and locked chapters, and tapping those chapters shows dialogs. Buying
 * from the catalog's head redraws it as owned, and a book near its end offers renewal. A test
 * chapter downloads and opens the exercise page. Every screen after the first is built from the
 * intent the previous one started, and dialogs and texts are read through the base class helpers.
 */
package com.up366.mobile.book;

import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.up366.mobile.R;
import com.up366.mobile.book.fragment.ChapterFragment;
import com.up366.mobile.book.fragment.view.ChapterHeadView;
import com.up366.mobile.book.fragment.view.ChapterItemView;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.exercise.ExerciseHtmlFragment;
import com.up366.mobile.exercise.js.ExerciseJSInterface;
import com.up366.mobile.market.GoodsInfo;
import com.up366.mobile.market.ProductDetailActivity;
import com.up366.mobile.user.BuyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChapterFragmentTest extends BookTestBase {

    /**
     * The catalog counts as complete only when the fragment exists, its head view is drawn, and
     * the last chapter, "Unit 3 Review", is listed. The decor view is returned so that later
     * searches cover the whole window.
     */
    private static View catalog(BookStudyActivity study) {
        waitFor("the native catalog", () -> study.getFragment(ChapterFragment.class) != null
                && find(study.getWindow().getDecorView(), ChapterHeadView.class, null) != null
                && find(study.getWindow().getDecorView(), ChapterItemView.class, "Unit 3 Review") != null);
        return study.getWindow().getDecorView();
    }

    @Test
    public void aTriedBookListsItsChaptersWithLocksAndItsPrice() {
        loginAs("teacher", "teach123");
        BookStudyActivity study = openCourseBook(302, "英语阅读与写作");
        View screen = catalog(study);
        List<String> head = texts(find(screen, ChapterHeadView.class, null));
        // The head's texts are used as the failure message, so a wrong price shows what was there.
        assertTrue(head.toString(), head.contains("¥15.00"));
        assertTrue(head.contains("购买后可以使用180天"));
        // Each chapter row holds exactly its name and the "not unlocked" label.
        assertEquals("[Unit 2 Writing, 未解锁]", texts(find(screen, ChapterItemView.class, "Unit 2 Writing")).toString());
        assertEquals("[Unit 3 Review, 未解锁]", texts(find(screen, ChapterItemView.class, "Unit 3 Review")).toString());
    }

    @Test
    public void lockedAndPaidChaptersDoNotOpen() {
        loginAs("teacher", "teach123");
        BookStudyActivity study = openCourseBook(302, "英语阅读与写作");
        View screen = catalog(study);
        find(screen, ChapterItemView.class, "Unit 2 Writing").performClick();
        waitFor("the dialog", () -> dialogTexts().toString().contains("本章节是收费章节\n您需要购买后才能使用"));
        // The first dialog is dismissed so that the next wait cannot match it.
        dialog().dismiss();
        find(screen, ChapterItemView.class, "Unit 3 Review").performClick();
        // The last chapter gives a different refusal, because no teaching plan is open for it yet.
        waitFor("the dialog", () -> dialogTexts().toString().contains("暂未开放教学计划。"));
    }

    @Test
    public void buyingFromTheCatalogUnlocksItsChapters() {
        // The teacher's account holds enough to pay.
        server.table("users").getJSONObject(0).put("balance", 50.0);
        loginAs("teacher", "teach123");
        BookStudyActivity study = openCourseBook(302, "英语阅读与写作");
        View screen = catalog(study);
        find(screen, ChapterHeadView.class, null).findViewById(R.id.buyBtn).performClick();
        // The buy button in the catalog's head starts the purchase screen, which is built from
        // that intent.
        BuyActivity buy = Robolectric.buildActivity(BuyActivity.class, shadowOf(study).getNextStartedActivity()).setup().get();
        waitFor("the order", () -> texts(buy).contains("英语阅读与写作"));
        buy.findViewById(R.id.user_buy_to_buy_btn).performClick();
        waitFor("the dialog", () -> dialogTexts().toString().contains("确认购买此产品？"));
        // Confirming the purchase is what makes the server record the book as owned.
        dialog().findViewById(R.id.dialog_common_confirm).performClick();
        // The product page behind refreshes the book too, with its new end date.
        waitFor("the catalog as owned", () -> texts(screen).toString().equals(
                "[英语阅读与写作, 有效期剩余, 180, 天, Unit 1 Reading, Unit 2 Writing, Unit 3 Review, 未解锁]"));
        waitFor("the dialog", () -> dialogTexts().toString().contains("购买成功"));
        // The server's owned table now holds a row for uid 1001 and the bought book.
        assertTrue(server.table("owned").toString().contains("\"uid\":1001,\"bookId\":\"bk00000004\""));
    }

    @Test
    public void aBookAboutToExpireOffersRenewal() {
        ownBook(1001, "bk00000003", 355, 10);
        loginAs("teacher", "teach123");
        // As the course tab does on start.
        Auth.cur().book().fetchMyProducts();
        waitFor("the books owned", () -> Auth.cur().book().getProductInfo("bk00000003") != null);
        // The book as the market lists it.
        GoodsInfo goods = JSON.parseObject(server.table("goods").getJSONObject(2).toJSONString(), GoodsInfo.class);
        ProductDetailActivity product = Robolectric.buildActivity(ProductDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("goodsInfo", goods)).setup().get();
        waitFor("the study button", () -> product.findViewById(R.id.studyIt).isShown());
        product.findViewById(R.id.studyIt).performClick();
        BookStudyActivity study = Robolectric.buildActivity(BookStudyActivity.class, shadowOf(product).getNextStartedActivity()).setup().get();
        waitFor("the catalog", () -> find(study.getWindow().getDecorView(), ChapterHeadView.class, null) != null);
        List<String> head = texts(find(study.getWindow().getDecorView(), ChapterHeadView.class, null));
        // The head shows the remaining-days countdown of 10 days, and the renew button, for a book
        // this close to its end.
        assertTrue(head.toString(), head.contains("使用倒计时10天") && head.contains("续费"));
    }

    @Test
    public void aTestChapterDownloadsAndOpensTheExerciseWithItsTask() {
        // The student (uid 2001) owns this book, so its chapters open.
        ownBook(2001, "bk00000003", 1, 179);
        loginAs("student", "study123");
        BookStudyActivity study = openCourseBook(302, "大学英语听力教程");
        // The unit opens to list its test chapter.
        tapChapter(study, "Unit 2 Library");
        tapChapter(study, "Unit 2 Quiz");
        // The exercise fragment exists before its view binding b does, so the wait checks both.
        waitFor("the exercise", () -> study.getFragment(ExerciseHtmlFragment.class) != null
                && ((ExerciseHtmlFragment) study.getFragment(ExerciseHtmlFragment.class)).b != null);
        WebView page = loadedPage(((ExerciseHtmlFragment) study.getFragment(ExerciseHtmlFragment.class)).b.webView);
        // The exercise page loads in textbook mode.
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/exercise/index.html?type=textbook"));
        ExerciseJSInterface js = (ExerciseJSInterface) shadowOf(page).getJavascriptInterface("hwObj");
        JSONObject params = JSON.parseObject(js.getPageParams());
        // The chapter, its content chapter, the task and the type reach the page as its
        // parameters.
        assertEquals("[ch00000302, ch00000303, tk00030201, 1]", String.valueOf(Arrays.asList(params.get("chapterId"),
                params.get("contentChapterId"), params.get("taskId"), params.get("type"))));
        // The paper comes from the chapter's downloaded content.
        js.register("loadpaperdata", "onPaperData");
        // The first single-quoted argument of the page's callback is taken as the paper. For a
        // script such as onPaperData('abc'), splitting on quotes gives "onPaperData(", "abc" and
        // ")", so index 1 yields abc. That value is Base64, and the decoded UTF-8 text holds a
        // question from the chapter.
        String paper = waitForScript(page, "onPaperData(").split("'")[1];
        assertTrue(new String(Base64.decode(paper, Base64.DEFAULT), StandardCharsets.UTF_8).contains("Where do students borrow books?"));
    }
}
