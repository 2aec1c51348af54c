/*
 * Immutable event that carries one QuestionInvitePeopleInfo, stored by reference and read through
 * getPeopleInfo().
 */
package com.up366.mobile.common.event;

import com.up366.mobile.course.question.modle.QuestionInvitePeopleInfo;

public class QuestionInviteChecked {
    private final QuestionInvitePeopleInfo peopleInfo;

    public QuestionInviteChecked(QuestionInvitePeopleInfo peopleInfo) {
        this.peopleInfo = peopleInfo;
    }

    public QuestionInvitePeopleInfo getPeopleInfo() {
        return peopleInfo;
    }
}
