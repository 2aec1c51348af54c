/*
 * Immutable event that pairs a Response with a list of ActivityShowReplyInfo items. The list
 * reference is stored as given, so later changes made to that list by its owner are visible to
 * subscribers. Nothing here checks the list for null.
 */
package com.up366.mobile.common.event;

import com.up366.common.http.Response;
import com.up366.mobile.course.activity.modle.ActivityShowReplyInfo;

import java.util.List;

public class ActivityShowReplayListRefresh {
    private final Response resp;
    private final List<ActivityShowReplyInfo> activityShowReplyInfos;

    public ActivityShowReplayListRefresh(Response resp, List<ActivityShowReplyInfo> activityShowReplyInfos) {
        this.resp = resp;
        this.activityShowReplyInfos = activityShowReplyInfos;
    }

    public Response getResp() {
        return resp;
    }

    public List<ActivityShowReplyInfo> getActivityShowReplyInfos() {
        return activityShowReplyInfos;
    }
}
