/*
 * Immutable event that pairs a Response with a list of ActivityVoteResultInfo entries. The list is
 * kept by reference rather than copied, so changes to it after posting reach subscribers. A null
 * list is passed through unchanged.
 */
package com.up366.mobile.common.event;

import com.up366.common.http.Response;
import com.up366.mobile.course.activity.modle.ActivityVoteResultInfo;

import java.util.List;

public class ActivityVoteResultInfoRefresh {
    private final Response resp;
    private final List<ActivityVoteResultInfo> activityVoteResultInfos;

    public ActivityVoteResultInfoRefresh(Response resp, List<ActivityVoteResultInfo> activityVoteResultInfos) {
        this.resp = resp;
        this.activityVoteResultInfos = activityVoteResultInfos;
    }

    public Response getResp() {
        return resp;
    }

    public List<ActivityVoteResultInfo> getActivityVoteResultInfos() {
        return activityVoteResultInfos;
    }
}
