/*
 * Exposes native actions to the script of one V1 question page. The check button and task progress
 * are passed to the ShowAnswerCallBack, and exercise logs are parsed from JSON first. The audio
 * position is read from the shared V1AudioHelper, and viewing the text pauses that audio and opens
 * another screen. Bridge methods run on a background thread, and viewText is the only one that
 * moves its work to the main thread here.
 */
package com.up366.mobile.book.jsinterface;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.up366.common.log.Logger;
import com.up366.common.task.TaskUtils;
import com.up366.mobile.book.activity.ViewTextActivity;
import com.up366.mobile.book.helper.V1AudioHelper;
import com.up366.mobile.book.model.AnswerEleAttrInfo;
import com.up366.mobile.book.model.BookInfoStudy;
import com.up366.mobile.book.model.CatalogChapter;

import java.util.List;

/**
 * JS bridge "jsObj" of one V1 question page (questions/<questionId>/question.html).
 */
public class JSInterfaceV1 {

    /**
     * What the question page reports back to its view.
     */
    public interface ShowAnswerCallBack {
        void showCheckButton();

        void addTaskProgress(String taskNo, float score);

        /**
         * Gets the parsed list only; a null parse result never reaches it.
         */
        void submitManyExerlogToServer(List<AnswerEleAttrInfo.AnswerJSLog> log);
    }

    private final BookInfoStudy book;
    private final CatalogChapter chapter;
    private final Context context;
    /**
     * Used in log lines and passed unchanged to ViewTextActivity, together with mp3.
     */
    private final String questionId;
    private final String mp3;
    /**
     * Shared with the page's view; getAudioCurrentTime reads it and viewText pauses it.
     */
    private final V1AudioHelper audioHelper;
    private final ShowAnswerCallBack callBack;

    public JSInterfaceV1(BookInfoStudy book, CatalogChapter chapter, Context context, String questionId,
                         String mp3, V1AudioHelper audioHelper, ShowAnswerCallBack callBack) {
        this.book = book;
        this.chapter = chapter;
        this.context = context;
        this.questionId = questionId;
        this.mp3 = mp3;
        this.audioHelper = audioHelper;
        this.callBack = callBack;
    }

    @JavascriptInterface
    public void showCheckButton() {
        Logger.info("TAG - JSInterfaceV1 - showCheckButton - questionId = [" + questionId + "]");
        // Called on the bridge thread; the callback gets control there, not on the main thread.
        callBack.showCheckButton();
    }

    @JavascriptInterface
    public void addTaskProgress(String taskNo, float score) {
        Logger.info("TAG - JSInterfaceV1 - addTaskProgress - taskNo = [" + taskNo + "], score = [" + score + "]");
        callBack.addTaskProgress(taskNo, score);
    }

    /**
     * log is a JSON array of AnswerJSLog.
     */
    @JavascriptInterface
    public void submitManyExerlogToServer(String log) {
        Logger.info("TAG - JSInterfaceV1 - submitManyExerlogToServer - log = [" + log + "]");
        // fastjson gives null for empty input, and in that case nothing is reported; a string that
        // is not a JSON array makes the parse throw.
        List<AnswerEleAttrInfo.AnswerJSLog> list = JSON.parseArray(log, AnswerEleAttrInfo.AnswerJSLog.class);
        if (list != null) {
            callBack.submitManyExerlogToServer(list);
        }
    }

    @JavascriptInterface
    public int getAudioCurrentTime() {
        // Returns the helper's value as it is, in the helper's own units.
        return audioHelper.getCurrentTime();
    }

    /**
     * 查看原文：暂停本题音频，打开原文页面（带同一音频）
     */
    @JavascriptInterface
    public void viewText() {
        Logger.info("TAG - JSInterfaceV1 - viewText - questionId = [" + questionId + "]");
        // Runs on the main thread, and the pause comes before startActivity in the same task, so
        // the audio is already stopped when the new screen opens.
        TaskUtils.postMainTask(() -> {
            audioHelper.pausePlay();
            Intent intent = new Intent(context, ViewTextActivity.class);
            intent.putExtra("bookId", book.getBookId());
            // The chapter id is read from the chapter's obj when the task runs.
            intent.putExtra("chapterId", chapter.obj.getId());
            intent.putExtra("questionId", questionId);
            intent.putExtra("mp3", mp3);
            context.startActivity(intent);
        });
    }

    @JavascriptInterface
    public void writeJSErrorLog(String log) {
        // Script errors go to the error log with a JS-LOG prefix, so they can be told apart from
        // native errors.
        Logger.error("JS-LOG:" + log);
    }
}
