/*
 * Robolectric tests of the market tab and the product detail screen, run as the teacher. market()
 * logs in and switches MainActivity to the recommend tab. detailIntent taps the first goods item
 * and keeps the Intent. open() builds ProductDetailActivity and treats a visible bottom button
 * group as the sign its data has arrived. Tests edit the fake server's goods, books and owned
 * tables through row or add before opening, which decides the buttons and dialogs shown. studied
 * checks that a button started BookStudyActivity and returns the book it carried.
 */
package com.up366.mobile.market;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONObject;
import com.up366.mobile.AppTestBase;
import com.up366.mobile.CommonWebViewActivity;
import com.up366.mobile.R;
import com.up366.mobile.book.BookStudyActivity;
import com.up366.mobile.book.model.BookInfoStudy;
import com.up366.mobile.common.logic.model.BuyGood;
import com.up366.mobile.common.views.CourseBookExternalItemView;
import com.up366.mobile.main.MainActivity;
import com.up366.mobile.user.BuyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MarketTest extends AppTestBase {

    /** The teacher's main screen switched to the market tab, with the goods of the teacher's stage. */
    private MainActivity market() {
        loginAs("teacher", "teach123");
        MainActivity main = marketTab(Robolectric.buildActivity(MainActivity.class).setup());
        waitFor("the goods of the teacher's stage", () -> texts(main).contains("新视野大学英语 第一册"));
        return main;
    }

    private static MainActivity marketTab(ActivityController<MainActivity> controller) {
        MainActivity main = controller.get();
        // The tab bar is clicked only after the first fragment exists, so the recommend tab has
        // something to switch from.
        waitFor("the first tab", () -> !main.getSupportFragmentManager().getFragments().isEmpty());
        main.findViewById(R.id.recommend).performClick();
        return main;
    }

    /** What a tap on the first goods of the market starts. */
    private Intent detailIntent() {
        MainActivity main = market();
        find(main.getWindow().getDecorView(), CourseBookExternalItemView.class).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    private static ProductDetailActivity open(Intent intent) {
        ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        // The bottom button group becomes visible once the product's data is loaded, so a failed
        // load never satisfies this wait; aFailedLoadOffersARetry builds its screen directly for
        // that reason.
        waitFor("the product's data", () -> detail.findViewById(R.id.bottomBtnGroup).getVisibility() == View.VISIBLE);
        return detail;
    }

    private JSONObject row(String table, String key, Object value) {
        for (Object row : server.table(table)) {
            // The value must have the stored type: 401 is boxed to an Integer and only matches an
            // Integer field, never a string "401".
            if (value.equals(((JSONObject) row).get(key))) {
                return (JSONObject) row;
            }
        }
        throw new AssertionError(table + " has no " + value);
    }

    private static BookInfoStudy studied(ProductDetailActivity detail) {
        Intent study = shadowOf(detail).getNextStartedActivity();
        assertEquals(BookStudyActivity.class.getName(), study.getComponent().getClassName());
        return (BookInfoStudy) study.getSerializableExtra("book");
    }

    /** The stage button of that name in the market's selector, or null before the categories arrive. */
    private static RadioButton stage(MainActivity main, String name) {
        // Every child of the selector is cast to RadioButton, so it must hold only stage buttons.
        ViewGroup stages = main.findViewById(R.id.tab_indicator);
        for (int i = 0; i < stages.getChildCount(); i++) {
            if (((RadioButton) stages.getChildAt(i)).getText().toString().equals(name)) {
                return (RadioButton) stages.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void goodsAreBrowsedByStageAndCategoryAndTheChoiceIsKept() {
        loginAs("teacher", "teach123");
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = marketTab(first);
        waitFor("the goods of the teacher's stage", () -> texts(main).contains("新视野大学英语 第一册"));
        assertTrue(texts(main).containsAll(Arrays.asList("大学", "高中", "英语", "数学", "¥30.00")));
        stage(main, "高中").performClick();
        waitFor("the empty list of the high-school category", () -> texts(main).contains("目前还没有教材哦~"));
        assertFalse(texts(main).contains("新视野大学英语 第一册"));

        // The first main screen is destroyed before a new one is built, so the checked stage can
        // only come from what the app kept.
        first.pause().stop().destroy();
        MainActivity again = marketTab(Robolectric.buildActivity(MainActivity.class).setup());
        waitFor("the kept high-school stage", () -> stage(again, "高中") != null && stage(again, "高中").isChecked());
    }

    @Test
    public void aBannerOpensItsPage() {
        MainActivity main = market();
        ViewPager pager = main.findViewById(R.id.rotation_map_pics_pager);
        // Two banners give an adapter count of 4 with the wrap-around copies. At least 4 children
        // must be attached so that every page can be clicked.
        waitFor("two banners and their wrap-around copies", () -> pager.getAdapter().getCount() == 4 && pager.getChildCount() >= 4);
        String page = server.getBaseUrl() + "/pages/welcome.html";
        Intent opened = null;
        // Each banner page is clicked in turn, stopping at the first whose started Intent carries
        // the welcome page's URL.
        for (int i = 0; i < pager.getChildCount() && opened == null; i++) {
            pager.getChildAt(i).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            opened = page.equals(intent.getStringExtra("url")) ? intent : null;
        }
        assertNotNull(opened);
        CommonWebViewActivity web = Robolectric.buildActivity(CommonWebViewActivity.class, opened).setup().get();
        assertEquals(page, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void aReopenedMarketShowsEachBannerOnce() {
        loginAs("teacher", "teach123");
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = marketTab(first);
        waitFor("the banners", () -> main.findViewById(R.id.rotation_map_pics_pager) != null
                && ((ViewPager) main.findViewById(R.id.rotation_map_pics_pager)).getAdapter().getCount() == 4);
        first.pause().stop().destroy();
        // The market opened again shows the cached banners, then the fetched ones: each page once.
        MainActivity again = marketTab(Robolectric.buildActivity(MainActivity.class).setup());
        waitFor("the banners again", () -> again.findViewById(R.id.rotation_map_pics_pager) != null
                && ((ViewPager) again.findViewById(R.id.rotation_map_pics_pager)).getAdapter().getCount() == 4);
        waitForRequests();
        ViewPager pager = again.findViewById(R.id.rotation_map_pics_pager);
        // Equal counts mean the cached and fetched banners did not both add pages.
        assertEquals(pager.getAdapter().getCount(), pager.getChildCount());
    }

    @Test
    public void aProductNotOwnedOffersBuyingAndATrial() {
        ProductDetailActivity detail = open(detailIntent());
        assertTrue(texts(detail).containsAll(Arrays.asList("试用", "¥30.00 购买", "有效期365天")));
        assertFalse(texts(detail).contains("学习"));
        // The description view wraps a platform WebView, returned by getView, whose shadow records
        // the HTML loaded with a base URL.
        WebView description = (WebView) ((com.tencent.smtt.sdk.WebView) detail.findViewById(R.id.webview)).getView();
        assertTrue(shadowOf(description).getLastLoadDataWithBaseURL().data.contains("大学英语精读教材"));
        detail.findViewById(R.id.buyIt).performClick();
        Intent buy = shadowOf(detail).getNextStartedActivity();
        assertEquals(BuyActivity.class.getName(), buy.getComponent().getClassName());
        // The purchase carries the goods id as the string "401".
        assertEquals("401", ((BuyGood) buy.getSerializableExtra("good")).getGoodsIds());
        detail.findViewById(R.id.tryIt).performClick();
        assertEquals("bk00000001", studied(detail).getBookId());
    }

    @Test
    public void anOwnedProductOpensForStudyAndOffersRenewalNearItsEnd() {
        long now = System.currentTimeMillis();
        JSONObject owned = new JSONObject();
        owned.put("uid", 1001);
        owned.put("bookId", "bk00000001");
        owned.put("goodsId", 401);
        // 86400000 ms is a day; the L forces long arithmetic, since 355 days is 30,672,000,000 ms,
        // beyond int range. The end date 10 days ahead makes the screen show 10 days left and
        // offer renewal.
        owned.put("startDate", now - 355 * 86400000L);
        owned.put("endDate", now + 10 * 86400000L);
        server.table("owned").add(owned);
        ProductDetailActivity detail = open(detailIntent());
        assertTrue(texts(detail).containsAll(Arrays.asList("学习", "有效期剩余10天", "续费")));
        assertFalse(texts(detail).contains("试用"));
        detail.findViewById(R.id.studyIt).performClick();
        assertEquals("bk00000001", studied(detail).getBookId());
    }

    @Test
    public void aCourseBookNotBoughtIsTriedInItsCourse() {
        loginAs("teacher", "teach123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the course's book", () -> texts(main).containsAll(Arrays.asList("大学英语（一）", "新视野大学英语 第一册")));
        find(main.getWindow().getDecorView(), CourseBookExternalItemView.class).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // A book opened from the course tab carries its course id 301, and a trial started there
        // keeps it on the book.
        assertEquals(301, intent.getIntExtra("courseId", -1));
        ProductDetailActivity detail = open(intent);
        detail.findViewById(R.id.tryIt).performClick();
        BookInfoStudy book = studied(detail);
        assertEquals("bk00000001", book.getBookId());
        assertEquals(301, book.getCourseId());
    }

    @Test
    public void theShelfAndMobileChecksStopAtADialog() {
        // The Intent is taken while goods 401 is still listed, so the market loads normally; each
        // later open fetches the edited row.
        Intent intent = detailIntent();
        // isShelf 0 stops buying and 2 stops trying, each with its own dialog; 1 restores the
        // listing before the mobile check is tested.
        row("goods", "goodsId", 401).put("isShelf", 0);
        ProductDetailActivity detail = open(intent);
        detail.findViewById(R.id.buyIt).performClick();
        assertTrue(dialogTexts().contains("产品未上架"));
        row("goods", "goodsId", 401).put("isShelf", 2);
        detail = open(intent);
        detail.findViewById(R.id.tryIt).performClick();
        assertTrue(dialogTexts().contains("产品已下架"));
        assertNull(shadowOf(detail).getNextStartedActivity());

        row("goods", "goodsId", 401).put("isShelf", 1);
        // toMobile 0 marks the book as unusable on the mobile client, so trying it stops at a
        // dialog.
        row("books", "bookId", "bk00000001").put("toMobile", 0);
        detail = open(intent);
        detail.findViewById(R.id.tryIt).performClick();
        assertTrue(dialogTexts().contains("教材不适用于移动客户端\n请使用PC客户端进行学习"));
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void aFailedLoadOffersARetry() {
        Intent intent = detailIntent();
        JSONObject goods = row("goods", "goodsId", 401);
        // Without the goods row the load fails. The row is put back before the loading view is
        // tapped to retry.
        server.table("goods").remove(goods);
        ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        waitFor("the retry tip", () -> texts(detail).contains("加载失败，请点击重试"));
        server.table("goods").add(goods);
        detail.findViewById(R.id.loading).performClick();
        waitFor("the product after the retry", () -> texts(detail).contains("¥30.00 购买"));
    }
}
