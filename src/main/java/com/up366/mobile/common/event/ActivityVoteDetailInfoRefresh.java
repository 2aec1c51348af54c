/*
 * Immutable event that pairs a Response with an ActivityVoteInfo. A subscriber can inspect the
 * response before reading the vote details. Both fields are set only in the constructor.
 */
package com.up366.mobile.common.event;

import com.up366.common.http.Response;
import com.up366.mobile.course.activity.modle.ActivityVoteInfo;

public class ActivityVoteDetailInfoRefresh {
    private final Response resp;
    private final ActivityVoteInfo activityVoteInfo;

    public ActivityVoteDetailInfoRefresh(Response resp, ActivityVoteInfo activityVoteInfo) {
        this.resp = resp;
        this.activityVoteInfo = activityVoteInfo;
    }

    public Response getResp() {
        return resp;
    }

    public ActivityVoteInfo getActivityVoteInfo() {
        return activityVoteInfo;
    }
}
