/*
 * Immutable event that pairs a Response with a list of ActivityVotePeopleInfo entries. The list is
 * kept by reference rather than copied, so the sender and its subscribers see the same list
 * object. A null list is passed through unchanged.
 */
package com.up366.mobile.common.event;

import com.up366.common.http.Response;
import com.up366.mobile.course.activity.modle.ActivityVotePeopleInfo;

import java.util.List;

public class ActivityVotePeopleInfoRefresh {
    private final Response resp;
    private final List<ActivityVotePeopleInfo> activityVotePeopleInfos;

    public ActivityVotePeopleInfoRefresh(Response resp, List<ActivityVotePeopleInfo> activityVotePeopleInfos) {
        this.resp = resp;
        this.activityVotePeopleInfos = activityVotePeopleInfos;
    }

    public Response getResp() {
        return resp;
    }

    public List<ActivityVotePeopleInfo> getActivityVotePeopleInfos() {
        return activityVotePeopleInfos;
    }
}
