/*
 * Event that exposes a Response and a QuestionReplyInfo result as public final fields, both fixed
 * in the constructor.
 */
package com.up366.mobile.common.event;

import com.up366.common.http.Response;
import com.up366.mobile.course.question.modle.QuestionReplyInfo;

public class EventQuestionLike {
    public final Response resp;
    public final QuestionReplyInfo result;

    public EventQuestionLike(Response resp, QuestionReplyInfo result) {
        this.resp = resp;
        this.result = result;
    }
}
