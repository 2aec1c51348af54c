/*
 * Exposes the native bridge that the exercise web page calls through WebView's JavaScript
 * interface; each annotated method logs its arguments and forwards to one helper. The constructor
 * builds the helpers around a single webView and a single RegisterHelper, so audio, recording and
 * HTTP results reach the page through the same callback registry that register and unRegister
 * fill. Bridge calls arrive off the main thread, so getPhoto, showLoading and launchXotEngine are
 * posted to the main thread, while the other methods run on the calling thread. Submission, reset,
 * photo and page-launch work is handed to ExerciseHelper.
 */
package com.up366.mobile.exercise.js;

import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.up366.common.EventBusUtilsUp;
import com.up366.common.StringUtils;
import com.up366.common.TimeUtils;
import com.up366.common.digest.MD5;
import com.up366.common.log.Logger;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.book.helper.CommonAudioHelper;
import com.up366.mobile.book.helper.DataHelper;
import com.up366.mobile.book.webview.StudyPageWebView;
import com.up366.mobile.common.event.ExerciseEvent;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.onlinelog.OpLog;
import com.up366.mobile.exercise.ExerciseHtmlFragment;

//Javascript对象，页面中所有的接口API都从这里调用
public class ExerciseJSInterface {
    /**
     * Taken from the fragment at construction and shared by every helper that talks back to the
     * page.
     */
    private StudyPageWebView webView;
    private ExerciseHelper exerciseHelper;
    private PathHelper pathHelper;
    /**
     * Backs saveData and loadData, and also the local-file lookup in playAudioWithParams.
     */
    private DataHelper dataHelper;
    private AudioHelper audioHelper;
    /**
     * Public because ExerciseHelper.getPhoto reaches it through the fragment's jsInterface to fire
     * the pickphoto callback.
     */
    public RegisterHelper registerHelper;
    public RecordHelper recordHelper;
    private HttpHelper httpHelper;

    public ExerciseJSInterface(ExerciseHtmlFragment exerciseHtmlFragment, ExerciseHelper exerciseHelper) {
        this.webView = exerciseHtmlFragment.b.webView;
        this.exerciseHelper = exerciseHelper;

        // Built first because the audio, record and HTTP helpers below take it as their callback
        // channel.
        registerHelper = new RegisterHelper(webView, this.exerciseHelper, exerciseHtmlFragment);
        //用于解析路径, 把URL/http路径解析成本地路径
        pathHelper = new PathHelper(exerciseHtmlFragment.dataHelper);
        //用于数据存储
        dataHelper = new DataHelper();

        //音频播放处理Helper
        audioHelper = new AudioHelper(webView, pathHelper, registerHelper);
        //录音处理Helper
        recordHelper = new RecordHelper(webView, pathHelper, registerHelper);
        //http请求处理Helper
        httpHelper = new HttpHelper(webView, registerHelper);
    }

    /**
     * 注册各种事件的回调
     * callback,某个函数名，函数原型为：function callbackFunc(p1, p2){}
     * 注册的地方有 播放完成事件,录音音频事件等等,每个回调有参数
     */
    @JavascriptInterface
    public void register(String event, String callback) {
        Logger.info("TAG - 2018/5/31 - ExerciseJSInterface - register - event = [" + event + "], callback = [" + callback + "]");
        registerHelper.register(event, callback);
    }

    @JavascriptInterface
    public void unRegister(String event) {
        Logger.info("TAG - 2018/5/31 - ExerciseJSInterface - unRegister - event = [" + event + "]");
        registerHelper.unRegister(event);
    }

    @JavascriptInterface
    public void saveData(String key, String data) {
        Logger.info("TAG - 2018/5/31 - ExerciseJSInterface - saveData - key = [" + key + "], data = [" + data + "]");
        dataHelper.saveData(key, data);
    }

    @JavascriptInterface
    public String loadData(String key) {
        Logger.info("TAG - 2018/5/31 - ExerciseJSInterface - loadData - key = [" + key + "]");
        return dataHelper.loadData(key);
    }

    /**
     * Checks for a mapping saved by getPhoto under MD5 of src. If one exists, src is replaced with
     * the path before ';' and type is set to 4; otherwise the page's JSON is forwarded unchanged.
     * Example: a stored value of "/ans/a.jpg;key" gives src "/ans/a.jpg".
     */
    @JavascriptInterface
    public int playAudioWithParams(String json) {
        Logger.info("TAG - 2018/5/31 - ExerciseJSInterface - playAudioWithParams - json = [" + json + "]");
        JSONObject jsonObject = JSON.parseObject(json);
        String mediaSource = jsonObject.getString("src");
        String localPath = dataHelper.loadData(MD5.md5(mediaSource));
        if (!StringUtils.isEmptyOrNull(localPath)) {
            jsonObject.put("src", localPath.split(";")[0]);
            jsonObject.put("type", 4);
            json = jsonObject.toJSONString();
        }
        return audioHelper.playAudioWithParams(json);
    }

    @JavascriptInterface
    public void pausePlayAudio(String audioId) {
        Logger.info("TAG - 2018/5/31 - ExerciseJSInterface - pausePlayAudio - audioId = [" + audioId + "]");
        audioHelper.pausePlayAudio(audioId);
    }

    @JavascriptInterface
    public void resumePlayAudio(String audioId) {
        Logger.info("TAG - 2018/5/31 - ExerciseJSInterface - resumePlayAudio - audioId = [" + audioId + "]");
        audioHelper.resumePlayAudio(audioId);
    }

    @JavascriptInterface
    public void stopPlayAudio(String audioId) {
        Logger.info("TAG - 2018/5/31 - ExerciseJSInterface - stopPlayAudio - audioId = [" + audioId + "]");
        audioHelper.stopPlayAudio(audioId);
    }

    @JavascriptInterface
    public int getAudioCurrentTime(String audioId) {
        Logger.info("TAG - 2018/5/31 - ExerciseJSInterface - getAudioCurrentTime - audioId = [" + audioId + "]");
        return audioHelper.getAudioCurrentTime(audioId);
    }

    @JavascriptInterface
    public void seekPlayAudio(String audioId, int seek) {
        Logger.info("TAG - 2018/5/31 - ExerciseJSInterface - seekPlayAudio - audioId = [" + audioId + "], seek = [" + seek + "]");
        audioHelper.seekPlayAudio(audioId, seek);
    }

    @JavascriptInterface
    public void startRecordWithParams(String json) {
        Logger.info("TAG - 2018/5/31 - ExerciseJSInterface - startRecordWithParams - json = [" + json + "]");
        recordHelper.startRecordWithParams(json);
    }

    @JavascriptInterface
    public void endRecord(String recordId) {
        Logger.info("TAG - 2018/5/31 - ExerciseJSInterface - endRecord - recordId = [" + recordId + "]");
        recordHelper.endRecord(recordId);
    }

    @JavascriptInterface
    public void httpRequest(String json) {
        Logger.info("TAG - 2018/5/31 - ExerciseJSInterface - httpRequest - json = [" + json + "]");
        httpHelper.httpRequest(json);
    }

    /**
     * Returns NTP-corrected epoch milliseconds, the same clock used to stamp textbook logs.
     */
    @JavascriptInterface
    public long getNTPTimestamp() {
        Logger.info("TAG - 2018/5/31 - ExerciseJSInterface - getNTPTimestamp - ");
        return TimeUtils.getCurrentNtpTimeInMillisecond();
    }

    @JavascriptInterface
    public String getPageParams() {
        Logger.info("TAG - 2018/5/31 - ExerciseJSInterface - getPageParams - ");
        return exerciseHelper.getPageParams();
    }

    /**
     * Runs on the bridge thread: a homework upload is started right here, while textbook work is
     * posted to a global task inside ExerciseHelper.
     */
    @JavascriptInterface
    public void submitAnswerData(String uploadId, String type, String json) {
        Logger.info("TAG - 2018/5/17 - ExerciseJSInterface - submitAnswerData - uploadId = [" + uploadId + "], type = [" + type + "], json = [" + json + "]");
        exerciseHelper.submitTest(uploadId, type, json);
    }

    /**
     * Exposed to the page as reset; the stored exercise is reset and saved immediately on the
     * bridge thread.
     */
    @JavascriptInterface
    public void reset(String uploadId, String type) {
        Logger.info("TAG - 2018/5/21 - ExerciseJSInterface - clearAnswerData - uploadId = [" + uploadId + "], type = [" + type + "]");
        exerciseHelper.clearAnswerData(uploadId, type);
    }

    /**
     * Posted to the main thread because it starts the photo picker; the result comes back later
     * through the pickphoto callback.
     */
    @JavascriptInterface
    public void getPhoto(String questionId, int maxNum) {
        Logger.info("TAG - 2018/5/31 - ExerciseJSInterface - getPhoto - questionId = [" + questionId + "], maxNum = [" + maxNum + "]");
        TaskUtils.postMainTask(() -> exerciseHelper.getPhoto(questionId, maxNum));
    }

    /**
     * Runs on the bridge thread, and ExerciseHelper refuses any path outside the answer directory.
     */
    @JavascriptInterface
    public void deletePhoto(String picPath) {
        Logger.info("TAG - 2018/5/31 - ExerciseJSInterface - deletePhoto - picPath = [" + picPath + "]");
        exerciseHelper.deletePhoto(picPath);
    }

    /**
     * Posts ExerciseEvent code 1 with the webView's context. stopPlayAll acts on every player in
     * the "exercise" group, not only those started by this page.
     */
    @JavascriptInterface
    public void closePage() {
        Logger.info("TAG - 2018/5/31 - ExerciseJSInterface - closePage - ");
        //使用全局事件来关闭页面
        EventBusUtilsUp.post(new ExerciseEvent(webView.getContext(), 1));
        //关闭的时候，需要把音频停止掉
        CommonAudioHelper.getInstance("exercise").stopPlayAll();
    }

    /**
     * Posted to the main thread, so the title is looked up from whatever type the dataHolder holds
     * when the task runs.
     */
    @JavascriptInterface
    public void showLoading(boolean show) {
        Logger.info("TAG - 2018/5/31 - ExerciseJSInterface - showLoading - show = [" + show + "]");
        TaskUtils.postMainTask(() -> exerciseHelper.showLoading(show));
    }

    @JavascriptInterface
    public void launchXotEngine(String type, String json, boolean openNewWebview) {
        Logger.info("TAG - 2018/5/17 - ExerciseJSInterface - launchXotEngine - type = [" + type + "], json = [" + json + "], openNewWebview = [" + openNewWebview + "]");
        //JS线程调用，切换到主线程处理
        TaskUtils.postMainTask(() -> exerciseHelper.launchXotEngine(type, json, openNewWebview));
    }

    @JavascriptInterface
    public String getUploadProgressInfo() {
        Logger.info("TAG - 2018/5/31 - ExerciseJSInterface - getUploadProgressInfo - ");
        // ExerciseUploadStatusHelper.get builds a new empty JSON object on every call.
        return ExerciseUploadStatusHelper.get();
    }

    @JavascriptInterface
    public void hideTbsVideoFullscreenButton() {
        // Forwarded straight to the webView without logging.
        webView.hideTbsVideoFullscreenButton();
    }

    /**
     * 写练习页面的JS的异常错误日志
     */
    @JavascriptInterface
    public void writeJSErrorLog(String log) {
        // Logged at error level with a JS-LOG: prefix, which tells page errors apart from native
        // logs.
        Logger.error("JS-LOG:" + log);
    }

    @JavascriptInterface
    public void continueUploadAnswerData(String uploadId, String type) {
        Logger.info("TAG - 2018/8/23 - ExerciseJSInterface - continueUploadAnswerData - uploadId = [" + uploadId + "], type = [" + type + "]");
        // Records the request, lowers the log manager's try count, then restarts the batch queue,
        // which also holds the wrong-word uploads queued by ExerciseHelper. uploadId and type only
        // go into the logs.
        String msg = "uploadId = [" + uploadId + "], type = [" + type + "]";
        OpLog.record("continueUploadAnswerData", msg);
        Auth.cur().logMgr().decreaseTryCount();
        Auth.cur().logMgr().startBatchQuene();
    }

}
