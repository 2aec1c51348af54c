/*
 * Immutable event that carries a list of QuestionInfo entries and the Response of the fetch behind
 * it. A second constructor allows the event to be posted without any Response.
 */
package com.up366.mobile.common.event;

import com.up366.common.http.Response;
import com.up366.mobile.course.question.modle.QuestionInfo;

import java.util.List;

public class QuestionListRefresh {
    private final Response resp;
    private final List<QuestionInfo> questionList;

    public QuestionListRefresh(Response resp, List<QuestionInfo> questionList) {
        this.resp = resp;
        this.questionList = questionList;
    }

    /**
     * Leaves resp null, so getResp() returns null for events built this way, and subscribers must
     * check it before use.
     */
    public QuestionListRefresh(List<QuestionInfo> questionList) {
        this.resp = null;
        this.questionList = questionList;
    }

    public Response getResp() {
        return resp;
    }

    public List<QuestionInfo> getQuestionList() {
        return questionList;
    }
}
