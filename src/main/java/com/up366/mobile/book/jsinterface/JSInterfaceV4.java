/*
 * Exposes native services to the script of one V4 book page: page and user info, task logging,
 * local key-value data, input, paging, the title and HTTP requests. Most calls go to helpers built
 * once in the constructor, several of which wrap the page's web view. The input box, paging, title
 * and back calls are posted to the main thread, because bridge methods run on a background thread.
 * Each method logs its name and arguments first.
 */
package com.up366.mobile.book.jsinterface;

import android.webkit.JavascriptInterface;

import com.up366.common.log.Logger;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.book.BookStudyActivity;
import com.up366.mobile.book.fragment.view.V4ExerciseView;
import com.up366.mobile.book.helper.AppInfoHelper;
import com.up366.mobile.book.helper.BookTaskLogHelper;
import com.up366.mobile.book.helper.DataHelper;
import com.up366.mobile.book.helper.InputHelper;
import com.up366.mobile.book.helper.V4PageInfoHelper;
import com.up366.mobile.book.helper.V6HttpHelper;
import com.up366.mobile.book.model.CatalogPage;
import com.up366.mobile.book.webview.StudyPageWebView;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.utils.ToastUtils;

import java.util.UUID;

/**
 * JS bridge "jsObj" of a V4 book page (V4ExerciseView).
 */
public class JSInterfaceV4 {

    /**
     * The hosting activity; backToCatalog calls its onBackPressed.
     */
    private final BookStudyActivity context;
    private final StudyPageWebView webView;
    private final V4ExerciseView exerciseView;
    /**
     * The exercise view's own helper, shared with it rather than created here, so task logs from
     * both go to the same object.
     */
    private final BookTaskLogHelper bookTaskLogHelper;
    private final V4PageInfoHelper pageInfoHelper;
    private final AppInfoHelper appInfoHelper;
    private final InputHelper inputHelper;
    private final DataHelper dataHelper;
    private final V6HttpHelper httpHelper;
    private final CatalogPage page;
    /**
     * The page's index in the fragment's ViewPager; the paging calls count from it.
     */
    private final int position;

    public JSInterfaceV4(BookStudyActivity ctx, V4ExerciseView exerciseView, CatalogPage page, int position) {
        this.context = ctx;
        this.exerciseView = exerciseView;
        // The web view comes from the exercise view's binding; the app-info, input and HTTP
        // helpers below all wrap it.
        this.webView = exerciseView.b.webView;
        this.page = page;
        this.position = position;
        bookTaskLogHelper = exerciseView.bookTaskLogHelper;
        // Built for this page, so the page and chapter queries answer for this page only.
        pageInfoHelper = new V4PageInfoHelper(ctx, page);
        appInfoHelper = new AppInfoHelper(ctx, webView);
        inputHelper = new InputHelper(webView);
        // Created without arguments, like the one BookLogMgr uses to look up recording records.
        dataHelper = new DataHelper();
        httpHelper = new V6HttpHelper(webView);
    }

    @JavascriptInterface
    public String getClientInfo() {
        Logger.info("TAG - JSInterfaceV4 - getClientInfo - ");
        return appInfoHelper.getClientInfo();
    }

    @JavascriptInterface
    public String getCurrentPageInfo() {
        Logger.info("TAG - JSInterfaceV4 - getCurrentPageInfo - ");
        return pageInfoHelper.getCurrentPageInfo();
    }

    @JavascriptInterface
    public String getChapterId() {
        Logger.info("TAG - JSInterfaceV4 - getChapterId - ");
        return pageInfoHelper.getChapterId();
    }

    @JavascriptInterface
    public String getPageIds() {
        Logger.info("TAG - JSInterfaceV4 - getPageIds - ");
        return pageInfoHelper.getPageIds();
    }

    @JavascriptInterface
    public String getBookId() {
        Logger.info("TAG - JSInterfaceV4 - getBookId - ");
        return page.obj.getBookId();
    }

    @JavascriptInterface
    public String loadBookInfo() {
        Logger.info("TAG - JSInterfaceV4 - loadBookInfo - ");
        return pageInfoHelper.loadBookInfo();
    }

    @JavascriptInterface
    public boolean isAuthed() {
        Logger.info("TAG - JSInterfaceV4 - isAuthed - ");
        return Auth.isAuth();
    }

    @JavascriptInterface
    public int getUserType() {
        Logger.info("TAG - JSInterfaceV4 - getUserType - ");
        // Reads the user type straight from Auth on each call.
        return Auth.getUserInfo().getUtype();
    }

    @JavascriptInterface
    public String getUserInfo() {
        Logger.info("TAG - JSInterfaceV4 - getUserInfo - ");
        return pageInfoHelper.getUserInfo();
    }

    @JavascriptInterface
    public String getUUID() {
        Logger.info("TAG - JSInterfaceV4 - getUUID - ");
        // Dashes are removed, so the result is 32 hex characters, and each call gives a new value.
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    @JavascriptInterface
    public void submitEleAttr(String answer) {
        Logger.info("TAG - JSInterfaceV4 - submitEleAttr - answer = [" + answer + "]");
        bookTaskLogHelper.submitEleAttr(answer);
    }

    @JavascriptInterface
    public void submitTask(String taskId, String taskNo, float score) {
        Logger.info("TAG - JSInterfaceV4 - submitTask - taskId = [" + taskId + "], taskNo = [" + taskNo
                + "], score = [" + score + "]");
        // The percent is always sent as 100 from this bridge, and the page object goes with it.
        bookTaskLogHelper.submitTask(taskId, taskNo, score, 100, page);
    }

    @JavascriptInterface
    public void saveData(String data, String dataId) {
        Logger.info("TAG - JSInterfaceV4 - saveData - dataId = [" + dataId + "], data = [" + data + "]");
        // The script passes the data first, while the helper takes the id first; the order is
        // swapped here.
        dataHelper.saveData(dataId, data);
    }

    @JavascriptInterface
    public String loadData(String dataId) {
        Logger.info("TAG - JSInterfaceV4 - loadData - dataId = [" + dataId + "]");
        // Returns whatever the helper holds for the id, which may be null.
        return dataHelper.loadData(dataId);
    }

    @JavascriptInterface
    public void toast(String msg) {
        Logger.info("TAG - JSInterfaceV4 - toast - msg = [" + msg + "]");
        ToastUtils.show(msg);
    }

    @JavascriptInterface
    public void showIMM(boolean show) {
        Logger.info("TAG - JSInterfaceV4 - showIMM - show = [" + show + "]");
        // Called directly on the bridge thread, unlike showInput.
        inputHelper.showIMM(show);
    }

    @JavascriptInterface
    public void showInput(String oldText, String tip) {
        Logger.info("TAG - JSInterfaceV4 - showInput - oldText = [" + oldText + "], tip = [" + tip + "]");
        // Posted to the main thread because it shows UI; both strings are passed through
        // unchanged.
        TaskUtils.postMainTask(() -> inputHelper.showInput(oldText, tip));
    }

    @JavascriptInterface
    public void gotoNextPage() {
        Logger.info("TAG - JSInterfaceV4 - gotoNextPage - ");
        // position + 1 is not clamped here, and ViewPager keeps the index in range. For example,
        // on the last of 5 pages, 4 + 1 = 5 is clamped back to 4.
        TaskUtils.postMainTask(() -> exerciseView.studyFragment.b.viewPager.setCurrentItem(position + 1, true));
    }

    @JavascriptInterface
    public void gotoPrevPage() {
        Logger.info("TAG - JSInterfaceV4 - gotoPrevPage - ");
        // On the first page, 0 - 1 = -1 is clamped by ViewPager to 0, so nothing moves.
        TaskUtils.postMainTask(() -> exerciseView.studyFragment.b.viewPager.setCurrentItem(position - 1, true));
    }

    @JavascriptInterface
    public void updateNavigationTitle(String title) {
        Logger.info("TAG - JSInterfaceV4 - updateNavigationTitle - title = [" + title + "]");
        // Sets the study fragment's title bar, not the activity title.
        TaskUtils.postMainTask(() -> exerciseView.studyFragment.b.titleBar.setTitle(title));
    }

    @JavascriptInterface
    public void requestDataFromServer(int sessionId, String url) {
        Logger.info("TAG - JSInterfaceV4 - requestDataFromServer - sessionId = [" + sessionId + "], url = [" + url + "]");
        // The sessionId and url go to httpSend; submitDataForServer uses httpSendToQueue and adds
        // a body.
        httpHelper.httpSend(sessionId, url);
    }

    @JavascriptInterface
    public void submitDataForServer(int sessionId, String url, String data) {
        Logger.info("TAG - JSInterfaceV4 - submitDataForServer - sessionId = [" + sessionId + "], url = ["
                + url + "], data = [" + data + "]");
        httpHelper.httpSendToQueue(sessionId, url, data);
    }

    @JavascriptInterface
    public void backToCatalog() {
        Logger.info("TAG - JSInterfaceV4 - backToCatalog - ");
        // Goes through the activity's back handling on the main thread, the same path as pressing
        // the back key.
        TaskUtils.postMainTask(context::onBackPressed);
    }

    @JavascriptInterface
    public void writeJSErrorLog(String log) {
        // Script errors go to the error log with a JS-LOG prefix.
        Logger.error("JS-LOG:" + log);
    }
}
