/*
 * Bridges JavaScript in the chapter web page to the native study screen: each @JavascriptInterface
 * method is a call the page can make, and most hand straight off to a helper or to state held by
 * the BookStudyActivity and ChapterHtmlContentFragment passed to the constructor. Results go back
 * to the page either as return values (strings, ints, booleans) or later through
 * registerHelper.callJsEvent, which fires callbacks the page registered with registerEvent. Calls
 * that navigate, buy, open pages or change the title bar are posted through TaskUtils.postMainTask
 * instead of running on the background thread WebView uses for bridge calls. Audio, stored data,
 * input and exercise opening use helpers owned by this instance, while event registration and HTTP
 * use helpers shared with the fragment.
 */
package com.up366.mobile.book.jsinterface;

import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSONObject;
import com.up366.common.download.DownloadManager;
import com.up366.common.log.Logger;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.book.BookStudyActivity;
import com.up366.mobile.book.fragment.ChapterHtmlContentFragment;
import com.up366.mobile.book.fragment.view.video.AnswerVideoView;
import com.up366.mobile.book.helper.AppInfoHelper;
import com.up366.mobile.book.helper.ChapterAudioHelper;
import com.up366.mobile.book.helper.DataHelper;
import com.up366.mobile.book.helper.HtmlChapterOpenNewPageHelper;
import com.up366.mobile.book.helper.InputHelper;
import com.up366.mobile.book.helper.TaskUploadStatusHelper;
import com.up366.mobile.book.helper.V6AudioHelper;
import com.up366.mobile.book.helper.V6ExerciseOpenHelper;
import com.up366.mobile.book.helper.V6HttpHelper;
import com.up366.mobile.book.helper.V6RegisterHelper;
import com.up366.mobile.book.model.CatalogChapter;
import com.up366.mobile.book.webview.StudyPageWebView;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.logic.user.UserInfo;
import com.up366.mobile.common.utils.ToastUtils;

import java.util.Locale;
import java.util.UUID;

/**
 * Each method is named after the call the page makes, so renaming a method or changing its
 * parameter list changes the JavaScript API.
 */
public class ChapterJSInterface {
    private final BookStudyActivity context;
    private final StudyPageWebView webView;
    private final AnswerVideoView videoView;
    /**
     * Taken from the fragment rather than created here, so events the page registers through this
     * bridge are the same ones the fragment and deleteChapter fire.
     */
    private final V6RegisterHelper registerHelper;
    /**
     * Shared with the fragment, so requests started here are handled by the fragment's HTTP
     * helper.
     */
    private final V6HttpHelper httpHelper;

    /**
     * Declared as V6AudioHelper but created as a ChapterAudioHelper bound to this page's web view.
     */
    private final V6AudioHelper audioHelper;
    private final DataHelper dataHelper;
    private final AppInfoHelper appInfoHelper;
    private final InputHelper inputHelper;
    private final V6ExerciseOpenHelper openHelper;
    private final ChapterHtmlContentFragment chapterFragment;

    /**
     * The fragment must already have its view binding and its registerHelper and httpHelper set,
     * because all of them are read once here and kept.
     */
    public ChapterJSInterface(BookStudyActivity ctx, ChapterHtmlContentFragment fragment) {
        this.context = ctx;
        this.webView = fragment.b.webView;
        this.videoView = fragment.b.videoView;
        this.registerHelper = fragment.registerHelper;
        this.httpHelper = fragment.httpHelper;
        this.chapterFragment = fragment;
        this.appInfoHelper = new AppInfoHelper(ctx, webView);
        this.audioHelper = new ChapterAudioHelper(webView, context);
        this.dataHelper = new DataHelper();
        this.inputHelper = new InputHelper(webView);
        this.openHelper = new V6ExerciseOpenHelper(ctx);
    }

    @JavascriptInterface
    public String getClientInfo() {
        Logger.info("TAG - 2018/5/27 - ChapterJSInterface - getClientInfo - ");
        return appInfoHelper.getClientInfo();
    }

    /**
     * The returned int comes from the audio helper unchanged and is passed back to the page.
     */
    @JavascriptInterface
    public int playAudio(String audioPlayerId, String mediaSource, int mode, int seek) {
        Logger.info("TAG - 2018/5/27 - ChapterJSInterface - playAudio - audioPlayerId = [" + audioPlayerId + "], mediaSource = [" + mediaSource + "], mode = [" + mode + "], seek = [" + seek + "]");
        return audioHelper.playAudio(audioPlayerId, mediaSource, mode, seek);
    }

    @JavascriptInterface
    public int getAudioCurrentTime(String audioPlayerId) {
        Logger.info("TAG - 2018/5/27 - ChapterJSInterface - getAudioCurrentTime - audioPlayerId = [" + audioPlayerId + "]");
        return audioHelper.getCurrentTime(audioPlayerId);
    }

    /**
     * Resumes the player before seeking so a paused player also plays from the new position; it
     * returns 0 whatever the helper does.
     */
    @JavascriptInterface
    public int seekPlayAudio(String audioPlayerId, int position) {
        Logger.info("TAG - 2018/5/27 - ChapterJSInterface - seekPlayAudio - audioPlayerId = [" + audioPlayerId + "], position = [" + position + "]");
        audioHelper.resumePlaying(audioPlayerId);
        audioHelper.seekPlay(audioPlayerId, position);
        return 0;
    }

    @JavascriptInterface
    public void pausePlayAudio(String audioPlayerId) {
        Logger.info("TAG - 2018/5/27 - ChapterJSInterface - pausePlayAudio - audioPlayerId = [" + audioPlayerId + "]");
        audioHelper.pausePlay(audioPlayerId);
    }

    @JavascriptInterface
    public void resumePlayAudio(String audioPlayerId) {
        Logger.info("TAG - 2018/5/27 - ChapterJSInterface - resumePlayAudio - audioPlayerId = [" + audioPlayerId + "]");
        audioHelper.resumePlaying(audioPlayerId);
    }

    @JavascriptInterface
    public void stopPlayAudio(String audioPlayerId) {
        Logger.info("TAG - 2018/5/27 - ChapterJSInterface - stopPlayAudio - audioPlayerId = [" + audioPlayerId + "]");
        audioHelper.stopPlay(audioPlayerId);
    }

    /**
     * A random UUID with its four dashes removed, leaving 32 hex characters.
     */
    @JavascriptInterface
    public String getUUID() {
        Logger.info("TAG - 2018/5/27 - ChapterJSInterface - getUUID - ");
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    /**
     * The page passes the data first and the id second, but DataHelper.saveData takes the id
     * first, so the arguments are swapped on the way through; it returns 0 regardless of the
     * helper.
     */
    @JavascriptInterface
    public int saveData(String data, String dataId) {
        Logger.info("TAG - 2018/5/27 - ChapterJSInterface - saveData - data = [" + data + "], dataId = [" + dataId + "]");
        dataHelper.saveData(dataId, data);
        return 0;
    }

    /**
     * Reads back what saveData stored under the same dataId.
     */
    @JavascriptInterface
    public String loadData(String dataId) {
        Logger.info("TAG - 2018/5/27 - ChapterJSInterface - loadData - dataId = [" + dataId + "]");
        return dataHelper.loadData(dataId);
    }

    @JavascriptInterface
    public void toast(String msg) {
        Logger.info("TAG - 2018/5/27 - ChapterJSInterface - toast - msg = [" + msg + "]");
        ToastUtils.show(msg);
    }

    @JavascriptInterface
    public void showIMM(boolean show) {
        Logger.info("TAG - 2018/5/27 - ChapterJSInterface - showIMM - show = [" + show + "]");
        inputHelper.showIMM(show);
    }

    @JavascriptInterface
    public void showInput(String oldText, String tip) {
        Logger.info("TAG - 2018/5/27 - ChapterJSInterface - showInput - oldText = [" + oldText + "], tip = [" + tip + "]");
        inputHelper.showInput(oldText, tip);
    }

    @JavascriptInterface
    public boolean isAuthed() {
        return Auth.isAuth();
    }

    @JavascriptInterface
    public int getUserType() {
        return Auth.getUserInfo().getUtype();
    }

    /**
     * Returns a JSON string with keys userUUid, uid, userName and realName taken from the current
     * Auth user.
     */
    @JavascriptInterface
    public String getUserInfo() {
        UserInfo userInfo = Auth.getUserInfo();
        JSONObject jsObj = new JSONObject();
        jsObj.put("userUUid", userInfo.getUuid());
        jsObj.put("uid", userInfo.getUid());
        jsObj.put("userName", userInfo.getUsername());
        jsObj.put("realName", userInfo.getRealname());
        return jsObj.toJSONString();
    }

    @JavascriptInterface
    public String getBookInfo() {
        Logger.info("TAG - 2018/5/27 - ChapterJSInterface - getBookInfo - ");
        // Returns the chapter info the activity already holds, as its stored HTML JSON string.
        return context.bookChapterInfo.getHtmlJsonStr();
    }

    @JavascriptInterface
    public String getBookId() {
        Logger.info("TAG - 2018/5/27 - ChapterJSInterface - getBookId - ");
        return context.book.getBookId();
    }

    @JavascriptInterface
    public String getLatestStudyInfo() {
        Logger.info("TAG - 2018/5/27 - ChapterJSInterface - getLatestStudyInfo - ");
        return context.bookStudyInfoHelper.getLatestStudyInfo();
    }

    /**
     * An id not found in the activity's chapter info is ignored without any reply to the page.
     */
    @JavascriptInterface
    public void downloadChapter(String chapterId) {
        Logger.info("TAG - 2018/5/27 - ChapterJSInterface - downloadChapter - chapterId = [" + chapterId + "]");
        CatalogChapter chapter = context.bookChapterInfo.getChapter(chapterId);
        if (chapter != null)
            context.contentDownloadHelper.downloadContentFromJS(chapter.getObj());
    }

    /**
     * Pauses every download known to the DownloadManager, not only the given chapter; the
     * chapterId is used only in the log line.
     */
    @JavascriptInterface
    public void pauseDownloadChapter(String chapterId) {
        Logger.info("TAG - 2018/5/27 - ChapterJSInterface - pauseDownloadChapter - chapterId = [" + chapterId + "]");
        DownloadManager.getInstance().pauseAllDownload();
    }

    @JavascriptInterface
    public String getTasksUploadStatus() {
        Logger.info("TAG - 2018/5/27 - ChapterJSInterface - getTasksUploadStatus - ");
        return TaskUploadStatusHelper.get();
    }

    /**
     * Posted so the purchase flow starts from the posted task and not from the bridge thread.
     */
    @JavascriptInterface
    public void buyBook(int productId) {
        Logger.info("TAG - 2018/5/27 - ChapterJSInterface - buyBook - productId = [" + productId + "]");
        TaskUtils.postMainTask(() -> context.buyBookHelper.buy(productId));
    }

    /**
     * Same as gotoChapter with mode 0.
     */
    @JavascriptInterface
    public void study(String chapterId, String pageId) {
        Logger.info("TAG - 2018/5/27 - ChapterJSInterface - study - chapterId = [" + chapterId + "], pageId = [" + pageId + "]");
        gotoChapter(chapterId, pageId, 0);
    }

    /**
     * The mode is passed unchanged to bookOpenStudyHelper.study.
     */
    @JavascriptInterface
    public void gotoChapter(String chapterId, String pageId, int mode) {
        Logger.info("TAG - 2018/5/27 - ChapterJSInterface - gotoChapter - chapterId = [" + chapterId + "], pageId = [" + pageId + "], mode = [" + mode + "]");
        TaskUtils.postMainTask(() -> context.bookOpenStudyHelper.study(chapterId, pageId, mode));
    }

    /**
     * 获取章节大小
     *
     * @param chapterId 章节id
     */
    @JavascriptInterface
    public String getChapterSize(String chapterId) {
        Logger.info("TAG - 2018/5/27 - ChapterJSInterface - getChapterSize - chapterId = [" + chapterId + "]");
        // The size in bytes is cast to int before dividing.
        int size = (int) context.bookChapterInfo.getChapterSize(chapterId);// 大小：B
        // Bytes to megabytes by two divisions by 1024; for example 1572864 B gives 1572864 / 1024
        // / 1024 = 1.5.
        float sizeM = size * 1.0f / 1024 / 1024;// 大小：M
        // Two decimals plus "M", so 1.5 becomes "1.50M"; the default locale decides the decimal
        // separator, which is a comma in some locales.
        return String.format(Locale.getDefault(), "%.2fM", sizeM);
    }

    @JavascriptInterface
    public String getContentChapterDownloadState(String contentIds) {
        return context.contentDownloadHelper.getChapterDownloadState(contentIds);
    }

    /**
     * The chapters fetched are those of the activity's bookChapterInfo; the bookId argument only
     * goes into the log.
     */
    @JavascriptInterface
    public void refreshChapters(String bookId) {
        Logger.info("TAG - 2018/5/27 - ChapterJSInterface - refreshChapters - bookId = [" + bookId + "]");
        Auth.cur().book().fetchBookChapters(context.bookChapterInfo);
    }

    /**
     * 删除章节
     */
    @JavascriptInterface
    public void deleteChapter(String chapterId) {
        Logger.info("TAG - 2018/5/27 - ChapterJSInterface - deleteChapter - chapterId = [" + chapterId + "]");
        context.contentDownloadHelper.deleteChapter(chapterId);
        // After a 100 ms delay the page gets a download-progress event for the deleted chapter, so
        // it can update through the same handler it uses for download progress.
        TaskUtils.postMainTaskDelay(100, () -> {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("chapterId", chapterId);
            jsonObject.put("progress", "100%");
            // State 4 with progress "100%" and errmsg "success" is the payload sent for a delete;
            // pages reading EVT_DOWNLOAD_PROGRESS handle this value.
            jsonObject.put("state", 4);
            jsonObject.put("errmsg", "success");
            // The "(%s)" pattern wraps the JSON string in parentheses before it is passed to the
            // registered callback.
            registerHelper.callJsEvent("EVT_DOWNLOAD_PROGRESS", "(%s)", jsonObject.toJSONString());
        });
    }

    @JavascriptInterface
    public void backToBookshelf() {
        // The activity returns to the bookshelf from a posted task, not from the bridge thread.
        TaskUtils.postMainTask(context::backToBookshelf);
    }

    @JavascriptInterface
    public void backToCatalog(String file) {
        Logger.info("TAG - 2018/5/27 - ChapterJSInterface - backToCatalog - file = [" + file + "]");
        toast("这个接口不用实现了，JS不要调这个！");
    }

    @JavascriptInterface
    public void getAsecResult(String recordId) {
        Logger.info("TAG - 2018/5/27 - ChapterJSInterface - getAsecResult - recordId = [" + recordId + "]");
        toast("不要在目录页调这个方法！");
    }

    @JavascriptInterface
    public void delAsecResult(String recordId) {
        Logger.info("TAG - 2018/5/27 - ChapterJSInterface - delAsecResult - recordId = [" + recordId + "]");
        toast("不要在目录页调这个方法！");
    }

    /**
     * 打开新页面
     *
     * @param url  页面地址
     * @param mode 打开方式
     */
    @JavascriptInterface
    public void open(String url, int mode) {
        Logger.info("TAG - 2018/5/27 - ChapterJSInterface - open - url = [" + url + "], mode = [" + mode + "]");
        // Opening is done by the fragment's openNewPageHelper; the mode value is passed to it
        // unchanged.
        TaskUtils.postMainTask(() -> chapterFragment.openNewPageHelper.openPage(url, mode));
    }

    @JavascriptInterface
    public void closePage() {
        Logger.info("TAG - 2018/5/27 - ChapterJSInterface - closePage - ");
        // The helper is read from the fragment now, and the method reference below is bound to
        // that instance when the task is posted.
        HtmlChapterOpenNewPageHelper openNewPageHelper = chapterFragment.openNewPageHelper;
        TaskUtils.postMainTask(openNewPageHelper::closePage);
    }

    @JavascriptInterface
    public void disableRefresh(int mode) {
        Logger.info("TAG - 2018/5/27 - ChapterJSInterface - disableRefresh - mode = [" + mode + "]");
        // A mode of 0 enables pull-to-refresh and any other value disables it; this call changes
        // the layout directly on the bridge thread.
        chapterFragment.chapterHtmlFragment.b.refreshLayout.setEnable(mode == 0);
    }

    @JavascriptInterface
    public void requestDataFromServer(int sessionId, String url) {
        Logger.info("TAG - 2018/5/27 - ChapterJSInterface - requestDataFromServer - sessionId = [" + sessionId + "], url = [" + url + "]");
        // Sends right away through the shared HTTP helper; sessionId is passed unchanged to the
        // helper.
        httpHelper.httpSend(sessionId, url);
    }

    @JavascriptInterface
    public void submitDataForServer(int sessionId, String url, String data) {
        Logger.info("TAG - 2018/5/27 - ChapterJSInterface - submitDataForServer - sessionId = [" + sessionId + "], url = [" + url + "], data = [" + data + "]");
        // Unlike requestDataFromServer this goes through httpSendToQueue with a data body, using
        // the same sessionId handling.
        httpHelper.httpSendToQueue(sessionId, url, data);
    }

    @JavascriptInterface
    public void registerEvent(String event, String callback) {
        Logger.info("TAG - 2018/5/27 - ChapterJSInterface - registerEvent - event = [" + event + "], callback = [" + callback + "]");
        // The callback string is stored under the event name, so a later callJsEvent with that
        // name, such as EVT_DOWNLOAD_PROGRESS from deleteChapter, reaches it.
        registerHelper.register(event, callback);
    }

    @JavascriptInterface
    public void unRegisterEvent(String event) {
        Logger.info("TAG - 2018/5/27 - ChapterJSInterface - unRegisterEvent - event = [" + event + "]");
        registerHelper.unRegister(event);
    }

    @JavascriptInterface
    public void openTestChapter(String chapterId, String paperId) {
        Logger.info("TAG - 2018/5/27 - ChapterJSInterface - openTestChapter - chapterId = [" + chapterId + "], paperId = [" + paperId + "]");
        // Unlike trainingMode below, this is called directly on the bridge thread, not posted.
        openHelper.openTestChapter(chapterId, paperId);
    }

    @JavascriptInterface
    public void trainingMode(String stage, String subject, String knowlege, String diff, String num) {
        Logger.info("TAG - 2018/5/27 - ChapterJSInterface - trainingMode - stage = [" + stage + "], subject = [" + subject + "], knowlege = [" + knowlege + "], diff = [" + diff + "], num = [" + num + "]");
        // All five values stay strings here; any parsing happens inside the open helper.
        TaskUtils.postMainTask(() -> openHelper.trainingMode(stage, subject, knowlege, diff, num));
    }

    @JavascriptInterface
    public void openWrongQuestion() {
        Logger.info("TAG - 2018/5/27 - ChapterJSInterface - openWrongQuestion - ");
        // Copies the field into a local, then binds the method reference to it when the task is
        // posted.
        V6ExerciseOpenHelper openHelper = this.openHelper;
        TaskUtils.postMainTask(openHelper::openWrongQuestion);
    }

    @JavascriptInterface
    public void openWordNote() {
        Logger.info("TAG - 2018/5/27 - ChapterJSInterface - openWordNote - ");
        V6ExerciseOpenHelper openHelper = this.openHelper;
        TaskUtils.postMainTask(openHelper::openWordNote);
    }

    @JavascriptInterface
    public void writeJSErrorLog(String log) {
        // Written at error level with a "JS-LOG:" prefix so page errors can be told apart from
        // native log lines.
        Logger.error("JS-LOG:" + log);
    }

    @JavascriptInterface
    public void updateNavigationTitle(String title) {
        Logger.info("TAG - 2018/5/27 - ChapterJSInterface - updateNavigationTitle - title = [" + title + "]");
        // The title bar belongs to the fragment's chapterHtmlFragment, so the new title is set
        // from a posted task and not on the bridge thread.
        TaskUtils.postMainTask(() -> chapterFragment.chapterHtmlFragment.b.titleBar.setTitle(title));
    }

    @JavascriptInterface
    public void hideTbsVideoFullscreenButton() {
        // Called directly on the web view from the bridge thread, without posting a task.
        webView.hideTbsVideoFullscreenButton();
    }
}
