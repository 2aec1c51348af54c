/*
 * Immutable event that pairs a Response with a list of QuestionInvitePeopleInfo entries. The list
 * is kept by reference rather than copied, so later changes to it are visible to subscribers. A
 * null list is passed through unchanged.
 */
package com.up366.mobile.common.event;

import com.up366.common.http.Response;
import com.up366.mobile.course.question.modle.QuestionInvitePeopleInfo;

import java.util.List;

public class QuestionInvitePeopleInfoRefresh {
    private final Response resp;
    private final List<QuestionInvitePeopleInfo> questionInvitePeopleInfos;

    public QuestionInvitePeopleInfoRefresh(Response resp, List<QuestionInvitePeopleInfo> questionInvitePeopleInfos) {
        this.resp = resp;
        this.questionInvitePeopleInfos = questionInvitePeopleInfos;
    }

    public Response getResp() {
        return resp;
    }

    public List<QuestionInvitePeopleInfo> getQuestionInvitePeopleInfos() {
        return questionInvitePeopleInfos;
    }
}
