/*
 * Buffers the last answer log and task progress handed in by the page and submits both through
 * BookTaskLogHelper when saveLogOnPause runs; construction also marks the page as entered.
 */
package com.up366.mobile.book.helper;

import com.up366.mobile.book.model.AnswerEleAttrInfo;
import com.up366.mobile.book.model.CatalogPage;

import java.util.List;

public class V1ListenerBookLogHelper {

    private BookTaskLogHelper bookTaskLogHelper;
    private List<AnswerEleAttrInfo.AnswerJSLog> ansList;
    private String taskNo;
    private float score;

    public V1ListenerBookLogHelper(CatalogPage pageObj) {
        bookTaskLogHelper = new BookTaskLogHelper(pageObj);
        bookTaskLogHelper.onEnterPage();
    }

    /**
     * Submits whatever was last stored, against a full score of 100; before any store, the list
     * and taskNo are null and the score is 0.
     */
    public void saveLogOnPause() {
        bookTaskLogHelper.addAnswers(ansList);
        bookTaskLogHelper.submitTask(taskNo, score, 100.0F, null);
    }

    public void onPagePause() {
        bookTaskLogHelper.onPause();
    }

    public void onPageResume() {
        bookTaskLogHelper.onResume();
    }

    public void submitManyExerlogToServer(List<AnswerEleAttrInfo.AnswerJSLog> log) {
        ansList = log;
    }

    public void addTaskProgress(String taskNo, float score) {
        this.taskNo = taskNo;
        this.score = score;
    }
}
