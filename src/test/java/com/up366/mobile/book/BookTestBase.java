package com.up366.mobile.book;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.fastjson.JSONObject;
import com.up366.common.NetworkUtilsUp;
import com.up366.mobile.AppTestBase;
import com.up366.mobile.R;
import com.up366.mobile.book.fragment.ChapterHtmlFragment;
import com.up366.mobile.book.fragment.view.ChapterItemView;
import com.up366.mobile.book.jsinterface.ChapterJSInterface;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.AppFileUtils;
import com.up366.mobile.common.views.CourseBookItemView;
import com.up366.mobile.course.CourseMainActivity;
import com.up366.mobile.market.ProductDetailActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

/** Book study from a course's book list, on a device with wifi (and the base's free storage). */
public abstract class BookTestBase extends AppTestBase {

    @Before
    public void deviceOnWifi() {
        connectedBy(ConnectivityManager.TYPE_WIFI);
    }

    /** The device's network is now of the type (wifi, mobile), and the app has looked at it. */
    protected static void connectedBy(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
        NetworkUtilsUp.checkNetworkConnect();
    }

    /**
     * Taps the book in the course's book list, as the user does, and opens the study screen; a book
     * not bought opens its product page first, where the user tries it.
     */
    protected BookStudyActivity openCourseBook(int courseId, String bookName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseMainActivity.class)
                .putExtra("id", courseId).putExtra("page", 2);
        CourseMainActivity course = Robolectric.buildActivity(CourseMainActivity.class, intent).setup().get();
        // A book the user owns opens once the owned books have arrived.
        String bookId = null;
        for (Object book : server.table("books")) {
            if (bookName.equals(((JSONObject) book).getString("bookName"))) {
                bookId = ((JSONObject) book).getString("bookId");
            }
        }
        boolean owned = false;
        for (Object product : server.table("owned")) {
            owned |= ((JSONObject) product).getIntValue("uid") == Auth.UID() && bookId.equals(((JSONObject) product).getString("bookId"));
        }
        String id = bookId;
        boolean mine = owned;
        waitFor("the book " + bookName, () -> find(course.getWindow().getDecorView(), CourseBookItemView.class, bookName) != null
                && Auth.cur().course().getCourseInfo(courseId) != null && (!mine || Auth.cur().book().getProductInfo(id) != null));
        find(course.getWindow().getDecorView(), CourseBookItemView.class, bookName).findViewById(R.id.mainItem).performClick();
        Intent next = shadowOf(course).getNextStartedActivity();
        if (next.getComponent().getClassName().equals(ProductDetailActivity.class.getName())) {
            ProductDetailActivity product = Robolectric.buildActivity(ProductDetailActivity.class, next).setup().get();
            waitFor("the trial button", () -> product.findViewById(R.id.tryIt).isShown());
            product.findViewById(R.id.tryIt).performClick();
            next = shadowOf(product).getNextStartedActivity();
        }
        return Robolectric.buildActivity(BookStudyActivity.class, next).setup().get();
    }

    /** Taps the chapter in the native catalog once it lists the chapter. */
    protected static void tapChapter(BookStudyActivity study, String name) {
        waitFor("the chapter " + name, () -> find(study.getWindow().getDecorView(), ChapterItemView.class, name) != null);
        find(study.getWindow().getDecorView(), ChapterItemView.class, name).performClick();
    }

    /** The catalog page's jsChapterObj, once the downloaded HTML catalog is loaded. */
    protected static ChapterJSInterface htmlCatalog(BookStudyActivity study) {
        waitFor("the HTML catalog", () -> study.getFragment(ChapterHtmlFragment.class) != null
                && ((ChapterHtmlFragment) study.getFragment(ChapterHtmlFragment.class)).curFragment.b != null
                && ((ChapterHtmlFragment) study.getFragment(ChapterHtmlFragment.class)).curFragment.b.webView.getUrl() != null);
        ChapterHtmlFragment html = (ChapterHtmlFragment) study.getFragment(ChapterHtmlFragment.class);
        return (ChapterJSInterface) jsObject(html.curFragment.b.webView, "jsChapterObj");
    }

    /** The page has finished loading, as the WebView reports it to its client. */
    protected static void pageFinished(com.tencent.smtt.sdk.WebView webView) {
        android.webkit.WebView view = (android.webkit.WebView) webView.getView();
        shadowOf(view).getWebViewClient().onPageFinished(view, view.getUrl());
    }

    /** What a page script reaches under the name (a WebView here runs no JavaScript). */
    protected static Object jsObject(com.tencent.smtt.sdk.WebView webView, String name) {
        return shadowOf((android.webkit.WebView) webView.getView()).getJavascriptInterface(name);
    }

    protected static File bookFile(String... path) {
        return new File(AppFileUtils.getFilpbookDir(), String.join(File.separator, path));
    }
}
