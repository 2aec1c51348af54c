/*
 * Bridges the JavaScript of one book-study web page to native Android features. Each method
 * annotated as callable from JavaScript logs its arguments, many also report to the online op log,
 * and then hands off to a helper: audio, recording, video, input, page info, stored data, HTTP,
 * event registration or task logging. Some helpers are shared with the owning V6ExerciseView and
 * others are created per instance in the constructor, so event registrations and recordings made
 * here are visible to that view. Calls that touch views or start navigation are posted to the main
 * thread with TaskUtils.postMainTask, because the WebView invokes these methods on its own
 * background thread; the rest run on the calling thread and return to JavaScript at once. Results
 * go back either as plain return values (strings, ints, booleans) or, for doCorrect, through a
 * later JavaScript callback on the web view.
 */
package com.up366.mobile.book.jsinterface;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.up366.common.PackageUtils;
import com.up366.common.http.HttpUtilsUp;
import com.up366.common.http.RequestParams;
import com.up366.common.http.Response;
import com.up366.common.log.Logger;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.R;
import com.up366.mobile.book.BookStudyActivity;
import com.up366.mobile.book.fragment.view.V6ExerciseView;
import com.up366.mobile.book.helper.BookTaskLogHelper;
import com.up366.mobile.book.helper.DataHelper;
import com.up366.mobile.book.helper.InputHelper;
import com.up366.mobile.book.helper.TaskUploadStatusHelper;
import com.up366.mobile.book.helper.V6AudioHelper;
import com.up366.mobile.book.helper.V6HttpHelper;
import com.up366.mobile.book.helper.V6PageInfoHelper;
import com.up366.mobile.book.helper.V6RecordHelper;
import com.up366.mobile.book.helper.V6RegisterHelper;
import com.up366.mobile.book.helper.V6VideoHelper;
import com.up366.mobile.book.model.CatalogPage;
import com.up366.mobile.book.model.ChapterInfo;
import com.up366.mobile.book.webview.StudyPageWebView;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.onlinelog.OpLog;
import com.up366.mobile.common.utils.ToastUtils;
import com.up366.mobile.exercise.ExerciseHtmlActivity;

import java.util.Map;
import java.util.UUID;

/**
 * Built with the activity, the exercise view, the catalog page and that page's position, and is
 * meant to be added to the exercise view's web view as its JavaScript interface object.
 */
public class JSInterfaceV6 {
    //必须全部是 @JavascriptInterface
    //所有JS接口均写日志
    //所有操作如果耗时较长尽量使用异步方式
    //新老接口一个方法不能对应不同V
    //所有返回结果先实现字符串和基本类型

    private final BookStudyActivity context;
    /**
     * The exercise view's web view, taken from its binding; it supplies the current directory for
     * open and receives the onDoneCorrect callback from doCorrect.
     */
    private final StudyPageWebView webView;
    private final V6ExerciseView exerciseView;
    private final BookTaskLogHelper bookTaskLogHelper;
    private final V6RegisterHelper registerHelper;
    private final InputHelper inputHelper;
    private final V6PageInfoHelper pageInfoHelper;
    private final DataHelper dataHelper;
    private final V6RecordHelper recordHelper;
    private final V6AudioHelper audioHelper;
    /**
     * Created by this instance rather than taken from the exercise view, so video state belongs to
     * this interface object; it is the one helper field that is public.
     */
    public final V6VideoHelper videoHelper;
    private final V6HttpHelper httpHelper;
    /**
     * The catalog entry whose book id, task id and content chapter several calls below read from
     * its obj.
     */
    private final CatalogPage page;
    /**
     * Passed unchanged to openPage so the new page is tied to this page's slot.
     */
    private final int position;

    /**
     * Task log, event register, recording and audio helpers are the exercise view's own instances,
     * so state set through this bridge is the state that view uses; input, page info, data, video
     * and HTTP helpers are new here.
     */
    public JSInterfaceV6(BookStudyActivity ctx, V6ExerciseView exerciseView, CatalogPage page, int position) {
        this.context = ctx;
        this.exerciseView = exerciseView;
        this.webView = exerciseView.b.webView;
        this.page = page;
        this.position = position;
        bookTaskLogHelper = exerciseView.bookTaskLogHelper;
        registerHelper = exerciseView.registerHelper;
        inputHelper = new InputHelper(webView);
        pageInfoHelper = new V6PageInfoHelper(ctx, page);
        dataHelper = new DataHelper();
        recordHelper = exerciseView.recordHelper;
        audioHelper = exerciseView.audioHelper;
        // The video helper gets the exercise view's DataHelper, not the dataHelper built just
        // above that saveData and loadData use.
        videoHelper = new V6VideoHelper(ctx, exerciseView.b.video, exerciseView.b.webView, exerciseView.dataHelper, page);
        httpHelper = new V6HttpHelper(webView);
    }

    /**
     * Concatenates a prefix from the string resources with the app's version name, so the page can
     * tell which client build it runs in.
     */
    @JavascriptInterface
    public String getClientInfo() {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - getClientInfo - ");
        return context.getString(R.string.js_interface_client_info_prefix) + PackageUtils.getVersionName();
    }

    /**
     * Returns whatever int the audio helper produces; this method adds nothing beyond logging.
     */
    @JavascriptInterface
    public int playAudio(String audioPlayerId, String mediaSource, int mode, int seek) {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - playAudio - audioPlayerId = [" + audioPlayerId
                + "], mediaSource = [" + mediaSource + "], mode = [" + mode + "], seek = [" + seek + "]");
        return audioHelper.playAudio(audioPlayerId, mediaSource, mode, seek);
    }

    /**
     * Same as playAudio, but every option arrives packed in one params string that the audio
     * helper parses.
     */
    @JavascriptInterface
    public int playAudioWithParams(String params) {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - playAudioWithParams - params = [" + params + "]");
        return audioHelper.playAudioWithParams(params);
    }

    /**
     * The unit of the returned time is whatever the audio helper reports.
     */
    @JavascriptInterface
    public int getAudioCurrentTime(String audioPlayerId) {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - getAudioCurrentTime - audioPlayerId = [" + audioPlayerId + "]");
        return audioHelper.getCurrentTime(audioPlayerId);
    }

    @JavascriptInterface
    public void seekPlayAudio(String audioPlayerId, int position) {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - seekPlayAudio - audioPlayerId = [" + audioPlayerId
                + "], position = [" + position + "]");
        audioHelper.seekPlay(audioPlayerId, position);
    }

    @JavascriptInterface
    public void pausePlayAudio(String audioPlayerId) {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - pausePlayAudio - audioPlayerId = [" + audioPlayerId + "]");
        audioHelper.pausePlay(audioPlayerId);
    }

    @JavascriptInterface
    public void resumePlayAudio(String audioPlayerId) {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - resumePlayAudio - audioPlayerId = [" + audioPlayerId + "]");
        audioHelper.resumePlaying(audioPlayerId);
    }

    @JavascriptInterface
    public void stopPlayAudio(String audioPlayerId) {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - stopPlayAudio - audioPlayerId = [" + audioPlayerId + "]");
        audioHelper.stopPlay(audioPlayerId);
    }

    @JavascriptInterface
    public void setVolume(String audioPlayerId, int volume) {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - setVolume - audioPlayerId = [" + audioPlayerId + "], volume = ["
                + volume + "]");
        audioHelper.setVolume(audioPlayerId, volume);
    }

    /**
     * Forwards the raw answer string to the shared task log helper without parsing it here.
     */
    @JavascriptInterface
    public void submitEleAttr(String answer) {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - submitEleAttr - answer = [" + answer + "]");
        bookTaskLogHelper.submitEleAttr(answer);
    }

    /**
     * Builds a random UUID and strips its four hyphens, giving 32 hexadecimal characters.
     */
    @JavascriptInterface
    public String getUUID() {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - getUUID - ");
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    /**
     * Runs on the calling thread, unlike showInput, which is posted to the main thread.
     */
    @JavascriptInterface
    public void showIMM(boolean show) {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - showIMM - show = [" + show + "]");
        inputHelper.showIMM(show);
    }

    /**
     * Passes the constant 100 after the score together with this page to the task log helper.
     */
    @JavascriptInterface
    public void submitTask(String taskId, String taskNo, float score) {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - submitTask - taskId = [" + taskId + "], taskNo = [" + taskNo
                + "], score = [" + score + "]");
        bookTaskLogHelper.submitTask(taskId, taskNo, score, 100, page);
    }

    /**
     * Newer form of submitTask: every field arrives in one JSON string, which the task log helper
     * reads along with this page.
     */
    @JavascriptInterface
    public void submitTaskV1(String jsonStr) {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - submitTaskV1 - jsonStr = [" + jsonStr + "]");
        bookTaskLogHelper.submitTaskV1(jsonStr, page);
    }

    @JavascriptInterface
    public void callNextPage() {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - callNextPage - ");
    }

    /**
     * Delegates to the page info helper built for this page.
     */
    @JavascriptInterface
    public String getPageIds() {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - getPageIds - ");
        return pageInfoHelper.getPageIds();
    }

    /**
     * Read from the page's chapter object on each call, not cached.
     */
    @JavascriptInterface
    public String getBookId() {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - getBookId - ");
        return page.obj.getBookId();
    }

    @JavascriptInterface
    public void submitPageEleInfo(String taskId, String elementId, int elementType) {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - submitPageEleInfo - taskId = [" + taskId + "], elementId = ["
                + elementId + "], elementType = [" + elementType + "]");
    }

    /**
     * Note the argument order: JavaScript passes data then dataId, while the helper takes dataId
     * then data.
     */
    @JavascriptInterface
    public void saveData(String data, String dataId) {
        //保存数据
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - saveData - dataId = [" + dataId + "], data = [" + data + "]");
        dataHelper.saveData(dataId, data);
    }

    /**
     * Returns whatever this instance's DataHelper holds under dataId; entries are in a helper
     * created per interface object.
     */
    @JavascriptInterface
    public String loadData(String dataId) {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - loadData - dataId = [" + dataId + "]");
        return dataHelper.loadData(dataId);
    }

    @JavascriptInterface
    public String loadPageInfo() {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - loadPageInfo - ");
        return pageInfoHelper.loadPageInfo();
    }

    @JavascriptInterface
    public void toast(String msg) {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - toast - msg = [" + msg + "]");
        ToastUtils.show(msg);
    }

    /**
     * The flag is inverted because showBack takes "show", so isHide true hides the title bar's
     * back button.
     */
    @JavascriptInterface
    public void hideBackBtn(boolean isHide) {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - hideBackBtn - isHide = [" + isHide + "]");
        TaskUtils.postMainTask(() -> {
            exerciseView.studyFragment.b.titleBar.showBack(!isHide);
        });
    }

    /**
     * Posted to the main thread because the input helper shows UI.
     */
    @JavascriptInterface
    public void showInput(String oldText, String tip) {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - showInput - oldText = [" + oldText + "], tip = [" + tip + "]");
        TaskUtils.postMainTask(() -> inputHelper.showInput(oldText, tip));
    }

    /**
     * Answers from the current Auth state at the moment of the call.
     */
    @JavascriptInterface
    public boolean isAuthed() {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - isAuthed - ");
        return Auth.isAuth();
    }

    /**
     * Reads the type straight from the current user info object.
     */
    @JavascriptInterface
    public int getUserType() {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - getUserType - ");
        return Auth.getUserInfo().getUtype();
    }

    @JavascriptInterface
    public String getUserInfo() {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - getUserInfo - ");
        return pageInfoHelper.getUserInfo();
    }

    /**
     * Recording goes through the exercise view's shared record helper, so endRecord and
     * getAsecResult on the same recordId reach the same recording.
     */
    @JavascriptInterface
    public void startRecord(String recordId, String netFile, int recordType) {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - startRecord - recordId = [" + recordId + "], netFile = ["
                + netFile + "], recordType = [" + recordType + "]");
        recordHelper.startRecord(recordId, netFile, recordType);
    }

    /**
     * Same as startRecord, with the options packed in one params string.
     */
    @JavascriptInterface
    public void startRecordWithParams(String params) {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - startRecordWithParams - params = [" + params + "]");
        recordHelper.startRecordWithParams(params);
    }

    @JavascriptInterface
    public void endRecord(String recordId) {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - endRecord - recordId = [" + recordId + "]");
        recordHelper.endRecord(recordId);
    }

    @JavascriptInterface
    public void playResVedio(String videoSrc) {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - playResVedio - videoSrc = [" + videoSrc + "]");
        videoHelper.playResVedio(videoSrc);
    }

    /**
     * Returns the assessment result stored under recordId by the shared record helper.
     */
    @JavascriptInterface
    public String getAsecResult(String recordId) {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - getAsecResult - recordId = [" + recordId + "]");
        return recordHelper.getAsecResult(recordId);
    }

    /**
     * Deletes the stored result for recordId and then returns 0 whatever the helper did.
     */
    @JavascriptInterface
    public int delAsecResult(String recordId) {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - delAsecResult - recordId = [" + recordId + "]");
        recordHelper.deleteByRecordId(recordId);
        return 0;
    }

    /**
     * Posted to the main thread because the helper places a native video view over the web view
     * using these offsets and sizes.
     */
    @JavascriptInterface
    public void initVedioView(String videoPlayerId, int left, int top, int width, int height,
                              String poster, String videoSrc, String tips) {
        //参数为视频画面区域与webview的位置偏移、宽高，poster 视频画面的缩略图，videoSrc 视频地址
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - initVedioView - videoPlayerId = [" + videoPlayerId
                + "], left = [" + left + "], top = [" + top + "], width = [" + width + "], height = [" + height
                + "], poster = [" + poster + "], videoSrc = [" + videoSrc + "], tips = [" + tips + "]");
        TaskUtils.postMainTask(() ->
                videoHelper.initVideoView(videoPlayerId, left, top, width, height, poster, videoSrc, tips));
    }

    /**
     * Differs from initVedioView only by the extra fileId handed to the helper.
     */
    @JavascriptInterface
    public void initNewVedioView(String videoPlayerId, int left, int top, int width, int height,
                                 String poster, String fileId, String videoSrc, String tips) {
        //参数为视频画面区域与webview的位置偏移、宽高，poster 视频画面的缩略图，videoSrc 视频地址
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - initNewVedioView - videoPlayerId = [" + videoPlayerId
                + "], left = [" + left + "], top = [" + top + "], width = [" + width + "], height = [" + height
                + "], poster = [" + poster + "], fileId = [" + fileId + "], videoSrc = [" + videoSrc + "], tips = ["
                + tips + "]");
        TaskUtils.postMainTask(() ->
                videoHelper.initNewVideoView(videoPlayerId, left, top, width, height, poster, fileId, videoSrc, tips));
    }

    /**
     * The two isShowVideo overloads differ in argument count; this one reports visibility and runs
     * on the calling thread.
     */
    @JavascriptInterface
    public boolean isShowVideo() {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - isShowVideo - ");
        return videoHelper.isShowVideo();
    }

    /**
     * Sets visibility on the main thread; the player id is logged but not passed to the helper.
     */
    @JavascriptInterface
    public void isShowVideo(String videoPlayerId, boolean showFlag) {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - isShowVideo - videoPlayerId = [" + videoPlayerId
                + "], showFlag = [" + showFlag + "]");
        TaskUtils.postMainTask(() -> videoHelper.setVisiable(showFlag));
    }

    /**
     * Called directly on the calling thread, unlike pause, resume and stop, which are posted.
     */
    @JavascriptInterface
    public void setVideoMute(String videoPlayerId, boolean muteFlag) {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - setVideoMute - videoPlayerId = [" + videoPlayerId
                + "], muteFlag = [" + muteFlag + "]");
        videoHelper.setVideoMute(videoPlayerId, muteFlag);
    }

    /**
     * Returns the helper's image string for the player as is.
     */
    @JavascriptInterface
    public String getVideoImage(String videoPlayerId) {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - getVideoImage - videoPlayerId = [" + videoPlayerId + "]");
        return videoHelper.getVideoImage(videoPlayerId);
    }

    @JavascriptInterface
    public void pausePlayVideo(String videoPlayerId) {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - pausePlayVideo - videoPlayerId = [" + videoPlayerId + "]");
        TaskUtils.postMainTask(() -> videoHelper.pausePlayVideo(videoPlayerId));
    }

    @JavascriptInterface
    public void resumePlayVideo(String videoPlayerId) {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - resumePlayVideo - videoPlayerId = [" + videoPlayerId + "]");
        TaskUtils.postMainTask(() -> videoHelper.resumePlayVideo(videoPlayerId));
    }

    @JavascriptInterface
    public void startPlayVideo(String videoPlayerId) {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - startPlayVideo - videoPlayerId = [" + videoPlayerId + "]");
        TaskUtils.postMainTask(() -> videoHelper.startPlayVideo(videoHelper));
    }

    @JavascriptInterface
    public void stopPlayVideo(String videoPlayerId) {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - stopPlayVideo - videoPlayerId = [" + videoPlayerId + "]");
        TaskUtils.postMainTask(() -> videoHelper.stopPlayVideo(videoPlayerId));
    }

    /**
     * Runs on the calling thread so the value can go straight back to JavaScript.
     */
    @JavascriptInterface
    public int getVideoCurrentTime(String videoPlayerId) {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - getVideoCurrentTime - videoPlayerId = [" + videoPlayerId + "]");
        return videoHelper.getVideoCurrentTime(videoPlayerId);
    }

    @JavascriptInterface
    public int getVideoDuration(String videoPlayerId) {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - getVideoDuration - videoPlayerId = [" + videoPlayerId + "]");
        return videoHelper.getVideoDuration(videoPlayerId);
    }

    /**
     * The player id is only logged; the helper receives just the flag.
     */
    @JavascriptInterface
    public void activeVideoControl(String videoPlayerId, boolean enableFlag) {
        //参数控制视频播放器是否可以操作
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - activeVideoControl - videoPlayerId = [" + videoPlayerId
                + "], enableFlag = [" + enableFlag + "]");
        TaskUtils.postMainTask(() -> videoHelper.activeVideoControl(enableFlag));
    }

    /**
     * Unlike activeVideoControl, this passes the player id through to the helper.
     */
    @JavascriptInterface
    public void setVideoControlVisible(String videoPlayerId, boolean enableFlag) {
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - setVideoControlVisible - videoPlayerId = [" + videoPlayerId
                + "], enableFlag = [" + enableFlag + "]");
        TaskUtils.postMainTask(() -> videoHelper.setVideoControlVisible(videoPlayerId, enableFlag));
    }

    /**
     * Lowers the log manager's try count first and then starts its batch upload queue, both on the
     * current Auth session.
     */
    @JavascriptInterface
    public void manualUploadTask() {
        //客户端手动上传日志
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - manualUploadTask - ");
        OpLog.report("JSInterfaceV6", "manualUploadTask");
        Auth.cur().logMgr().decreaseTryCount();
        Auth.cur().logMgr().startBatchQuene();
    }

    /**
     * Sends an essay and its reference text to an assessment service and answers asynchronously by
     * calling onDoneCorrect(questionId, json) in the page.
     */
    @JavascriptInterface
    public void doCorrect(final String questionId, final String data) {
        OpLog.report("JSInterfaceV6", "doCorrect");
        // data must be a JSON object; its "cont" and "refrence" fields become the request's essay
        // and ref parameters.
        final JSONObject jsObj = JSON.parseObject(data);
        HttpUtilsUp.post(new RequestParams<String>("http://assess.example/essay/assess/api", false) {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("essay", jsObj.getString("cont"));
                params.put("ref", jsObj.getString("refrence"));
            }

            @Override
            public void onResponse(Response resp, String result) {
                // On a failed request the page still gets a callback, with a fixed JSON object
                // holding reqError instead of the service result.
                if (resp.isError()) {
                    webView.callJSMethod("onDoneCorrect('%s','%s')", toJsStringContent(questionId),
                            toJsStringContent("{ \"reqError\":\"请求失败！\" }"));
                } else {
                    webView.callJSMethod("onDoneCorrect('%s','%s')", toJsStringContent(questionId),
                            toJsStringContent(result));
                }
            }
        });
    }

    private static String toJsStringContent(String value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    /**
     * Opens the url relative to the web view's current directory, so relative links resolve
     * against the page now shown.
     */
    @JavascriptInterface
    public void open(String url, int mode) {
        //用于打开一个新的页面
        OpLog.report("JSInterfaceV6", "open");
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - open - url = [" + url + "], mode = [" + mode + "]");
        String currentPath = webView.getCurrentDir();
        // The open-page helper receives the mode unchanged plus this page's position.
        exerciseView.studyFragment.openNewPageHelper.openPage(url, mode, currentPath, position);
    }

    @JavascriptInterface
    public void closePage() {
        //关闭当前页面，先解除返回键事件（EVT_BACKBTN_CLICK）的注册
        OpLog.report("JSInterfaceV6", "closePage");
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - closePage - ");
        // Runs on the main thread because it touches fragments and triggers the activity's back
        // handling.
        TaskUtils.postMainTask(() -> {
            // Either lookup can yield null, so each unregister is guarded; both the current
            // fragment's view and the current exercise view lose their EVT_BACKBTN_CLICK handler
            // before the back press.
            if (exerciseView.studyFragment.curFragment != null) {
                exerciseView.studyFragment.curFragment.view.registerHelper.unRegister("EVT_BACKBTN_CLICK");
            }
            V6ExerciseView cur = exerciseView.studyFragment.getCurrentExerciseView();
            if (cur != null) {
                cur.registerHelper.unRegister("EVT_BACKBTN_CLICK");
            }
            context.onBackPressed();
        });
    }

    /**
     * The file argument is only logged; closeToCatalog is called without it.
     */
    @JavascriptInterface
    public void backToCatalog(String file) {
        OpLog.report("JSInterfaceV6", "backToCatalog");
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - backToCatalog - file = [" + file + "]");
        TaskUtils.postMainTask(() -> exerciseView.studyFragment.openNewPageHelper.closeToCatalog());
    }

    @JavascriptInterface
    public void gotoNextPage() {
        OpLog.report("JSInterfaceV6", "gotoNextPage");
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - gotoNextPage - ");
        TaskUtils.postMainTask(() -> exerciseView.studyFragment.gotoNextPage());
    }

    /**
     * Posts twice, so the previous-page move runs one main loop pass after the outer task, later
     * than gotoNextPage's single post.
     */
    @JavascriptInterface
    public void gotoPrevPage() {
        OpLog.report("JSInterfaceV6", "gotoPrevPage");
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - gotoPrevPage - ");
        TaskUtils.postMainTask(() -> {
            TaskUtils.postMainTask(() -> exerciseView.studyFragment.gotoPrevPage());
        });
    }

    /**
     * State 0 makes the pager scrollable and any other value turns swiping off.
     */
    @JavascriptInterface
    public void disableSlide(int state) {
        OpLog.report("JSInterfaceV6", "disableSlide");
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - disableSlide - state = [" + state + "]");
        exerciseView.studyFragment.b.viewPager.setScrollable(state == 0);
    }

    /**
     * Direction 0 targets the left swipe and any other value the right swipe; state 1 disables
     * that direction and any other value enables it.
     */
    @JavascriptInterface
    public void disableSlideDirection(int direction, int state) {
        OpLog.report("JSInterfaceV6", "disableSlideDirection");
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - disableSlideDirection - direction = [" + direction
                + "], state = [" + state + "]");
        if (direction == 0)
            exerciseView.studyFragment.b.viewPager.disableLeftSlide(state == 1);
        else
            exerciseView.studyFragment.b.viewPager.disableRightSlide(state == 1);
    }

    /**
     * Returns the book info string built by the page info helper.
     */
    @JavascriptInterface
    public String loadBookInfo() {
        Logger.info("TAG - 2018/8/30 - JSInterfaceV6 - loadBookInfo - ");
        OpLog.report("JSInterfaceV6", "loadBookInfo");
        return pageInfoHelper.loadBookInfo();
    }

    /**
     * Returns the chapter info string built by the page info helper.
     */
    @JavascriptInterface
    public String loadChapterInfo() {
        OpLog.report("JSInterfaceV6", "loadChapterInfo");
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - loadChapterInfo - ");
        return pageInfoHelper.loadChapterInfo();
    }

    /**
     * Jumps to the given task and page on the main thread, passing mode through to the study
     * fragment.
     */
    @JavascriptInterface
    public void gotoTask(String taskId, String pageId, int mode) {
        OpLog.report("JSInterfaceV6", "gotoTask - taskId = [" + taskId + "], pageId = [" + pageId + "], mode = [" + mode + "]");
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - gotoTask - taskId = [" + taskId + "], pageId = [" + pageId
                + "], mode = [" + mode + "]");
        TaskUtils.postMainTask(() -> exerciseView.studyFragment.gotoTask(taskId, pageId, mode));
    }

    /**
     * Returns the task info string built by the page info helper.
     */
    @JavascriptInterface
    public String loadTaskInfo() {
        OpLog.report("JSInterfaceV6", "loadTaskInfo - ");
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - loadTaskInfo - ");
        return pageInfoHelper.loadTaskInfo();
    }

    /**
     * Sends the request through the HTTP helper, which holds the web view; sessionId goes with it
     * so the reply can be matched on the page side.
     */
    @JavascriptInterface
    public void requestDataFromServer(int sessionId, String url) {
        OpLog.report("JSInterfaceV6", "requestDataFromServer - sessionId = [" + sessionId + "], url = [" + url + "]");
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - requestDataFromServer - sessionId = [" + sessionId + "], url = ["
                + url + "]");
        httpHelper.httpSend(sessionId, url);
    }

    /**
     * Unlike requestDataFromServer, this hands the request to the helper's queue together with the
     * data to send.
     */
    @JavascriptInterface
    public void submitDataForServer(int sessionId, String url, String data) {
        OpLog.report("JSInterfaceV6", "submitDataForServer - sessionId = [" + sessionId + "], url = [" + url + "], data = [" + data + "]");
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - submitDataForServer - sessionId = [" + sessionId + "], url = ["
                + url + "], data = [" + data + "]");
        httpHelper.httpSendToQueue(sessionId, url, data);
    }

    /**
     * Starts ExerciseHtmlActivity in "similar" mode with a JSON extra holding the question id and
     * this page's book id and task id.
     */
    @JavascriptInterface
    public void similarQuestion(String questionId, int num) {
        OpLog.report("JSInterfaceV6", "similarQuestion - questionId = [" + questionId + "], num = [" + num + "]");
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - similarQuestion - questionId = [" + questionId + "], num = ["
                + num + "]");
        Intent intent = new Intent(context, ExerciseHtmlActivity.class);
        intent.putExtra("exercise_type", "similar");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("questionId", questionId);
        jsonObject.put("bookId", page.obj.getBookId());
        jsonObject.put("taskId", page.obj.getTaskId());
        intent.putExtra("exercise_data", jsonObject.toJSONString());
        context.startActivity(intent);
    }

    /**
     * Registers on the exercise view's shared helper, so the same event registry is what closePage
     * clears for EVT_BACKBTN_CLICK.
     */
    @JavascriptInterface
    public void registerEvent(String event, String callback) {
        OpLog.report("JSInterfaceV6", "registerEvent - event = [" + event + "], callback = [" + callback + "]");
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - registerEvent - event = [" + event + "], callback = [" + callback
                + "]");
        registerHelper.register(event, callback);
    }

    /**
     * Removes the callback registered for this event from the shared helper.
     */
    @JavascriptInterface
    public void unRegisterEvent(String event) {
        OpLog.report("JSInterfaceV6", "unRegisterEvent - event = [" + event + "]");
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - unRegisterEvent - event = [" + event + "]");
        registerHelper.unRegister(event);
    }

    /**
     * Downloads the chapter's content: the page's own object when it is a content entry, otherwise
     * the object of its content parent page.
     */
    @JavascriptInterface
    public void redownloadChapter() {
        OpLog.report("JSInterfaceV6", "redownloadChapter - ");
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - redownloadChapter - ");
        ChapterInfo contentObj = page.obj;
        if (!page.obj.isContent()) {
            contentObj = page.getContentPPage().obj;
        }
        context.contentDownloadHelper.downloadContent(contentObj);
    }

    /**
     * Posted to the main thread because it changes the title bar text.
     */
    @JavascriptInterface
    public void updateNavigationTitle(String title) {
        OpLog.report("JSInterfaceV6", "updateNavigationTitle - title = [" + title + "]");
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - updateNavigationTitle - title = [" + title + "]");
        TaskUtils.postMainTask(() -> exerciseView.studyFragment.b.titleBar.setTitle(title));
    }

    /**
     * Writes the page's error text at error level with a JS-LOG: prefix and also reports it to the
     * op log.
     */
    @JavascriptInterface
    public void writeJSErrorLog(String log) {
        OpLog.report("JSInterfaceV6 - writeJSErrorLog", log);
        Logger.error("JS-LOG:" + log);
    }

    /**
     * Returns the status string from the static TaskUploadStatusHelper, which does not depend on
     * this page.
     */
    @JavascriptInterface
    public String getTasksUploadStatus() {
        OpLog.report("JSInterfaceV6", "getTasksUploadStatus - ");
        Logger.info("TAG - 2018/5/28 - JSInterfaceV6 - getTasksUploadStatus - ");
        return TaskUploadStatusHelper.get();
    }

    /**
     * Called on the calling thread, directly on the web view.
     */
    @JavascriptInterface
    public void hideTbsVideoFullscreenButton() {
        OpLog.report("JSInterfaceV6", "hideTbsVideoFullscreenButton - ");
        Logger.info("TAG - 2018/8/8 - JSInterfaceV6 - hideTbsVideoFullscreenButton - ");
        webView.hideTbsVideoFullscreenButton();
    }

    /**
     * Hands the product id to the activity's buy helper on the main thread.
     */
    @JavascriptInterface
    public void buyBook(final int productId) {
        Logger.info("TAG - 2018/8/30 - JSInterfaceV6 - buyBook - productId = [" + productId + "]");
        OpLog.report("JSInterfaceV6", "buyBook - productId = [" + productId + "]");
        TaskUtils.postMainTask(() -> context.buyBookHelper.buy(productId));
    }

    /**
     * Opens the given chapter and page through the activity's study helper, always passing the
     * constant 1 as the last argument.
     */
    @JavascriptInterface
    public void skipToAppointPage(String chapterId, final String pageId) {
        Logger.info("TAG - 2018/10/15 - JSInterfaceV6 - skipToAppointPage - chapterId = [" + chapterId + "], pageId = ["
                + pageId + "]");
        TaskUtils.postMainTask(() -> context.bookOpenStudyHelper.study(chapterId, pageId, 1));
    }
}
