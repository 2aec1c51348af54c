/*
 * Immutable event that pairs the Response of a question-reply list request with the
 * QuestionReplyInfo list it yielded, so a subscriber can check the outcome before showing the
 * items.
 */
package com.up366.mobile.common.event;

import com.up366.common.http.Response;
import com.up366.mobile.course.question.modle.QuestionReplyInfo;

import java.util.List;

public class QuestionReplayListRefresh {
    private final Response resp;
    private final List<QuestionReplyInfo> questionReplyInfos;

    public QuestionReplayListRefresh(Response resp, List<QuestionReplyInfo> questionReplyInfos) {
        this.resp = resp;
        this.questionReplyInfos = questionReplyInfos;
    }

    public Response getResp() {
        return resp;
    }

    public List<QuestionReplyInfo> getQuestionReplyInfos() {
        // Returns the list reference given to the constructor, not a copy.
        return questionReplyInfos;
    }
}
