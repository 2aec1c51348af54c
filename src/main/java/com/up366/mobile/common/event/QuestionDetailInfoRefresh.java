/*
 * Immutable event that pairs a Response with a QuestionDetailInfo. A subscriber can check the
 * response before reading the details. Both fields are fixed in the constructor.
 */
package com.up366.mobile.common.event;

import com.up366.common.http.Response;
import com.up366.mobile.course.question.modle.QuestionDetailInfo;

public class QuestionDetailInfoRefresh {
    private final Response resp;
    private final QuestionDetailInfo questionDetailInfo;

    public QuestionDetailInfoRefresh(Response resp, QuestionDetailInfo questionDetailInfo) {
        this.resp = resp;
        this.questionDetailInfo = questionDetailInfo;
    }

    public Response getResp() {
        return resp;
    }

    public QuestionDetailInfo getQuestionDetailInfo() {
        return questionDetailInfo;
    }
}
