package com.up366.mobile.book;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

/** Book study from a course's book list, on a device with wifi and free storage. */
public abstract class BookTestBase extends AppTestBase {

    @Before
    public void deviceOnWifiWithStorage() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NetworkUtilsUp.checkNetworkConnect();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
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

    /** The last script the app ran on the page. */
    protected static String lastScript(com.tencent.smtt.sdk.WebView webView) {
        return String.valueOf(shadowOf((android.webkit.WebView) webView.getView()).getLastEvaluatedJavascript());
    }

    /** What a page script reaches under the name (a WebView here runs no JavaScript). */
    protected static Object jsObject(com.tencent.smtt.sdk.WebView webView, String name) {
        return shadowOf((android.webkit.WebView) webView.getView()).getJavascriptInterface(name);
    }

    protected static File bookFile(String... path) {
        return new File(AppFileUtils.getFilpbookDir(), String.join(File.separator, path));
    }

    /** Waits for a dialog on screen that shows the text (among its texts, or within one). */
    protected static Dialog dialog(String text) {
        waitFor("a dialog with " + text, () -> shownDialog(text) != null);
        return shownDialog(text);
    }

    private static Dialog shownDialog(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && texts(dialog.getWindow().getDecorView()).toString().contains(text)) {
                return dialog;
            }
        }
        return null;
    }

    /** The first view of the type under root whose texts include text (any, when text is null). */
    protected static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && root.isShown() && (text == null || texts(root).contains(text))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
