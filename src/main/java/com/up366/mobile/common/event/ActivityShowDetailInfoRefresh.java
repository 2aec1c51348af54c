/*
 * Immutable event that pairs a Response with an ActivityShowInfo. A subscriber can check the
 * response first and then read the info object. Both fields are set once in the constructor.
 */
package com.up366.mobile.common.event;

import com.up366.common.http.Response;
import com.up366.mobile.course.activity.modle.ActivityShowInfo;

public class ActivityShowDetailInfoRefresh {
    private final Response resp;
    private final ActivityShowInfo activityShowInfo;

    public ActivityShowDetailInfoRefresh(Response resp, ActivityShowInfo activityShowInfo) {
        this.resp = resp;
        this.activityShowInfo = activityShowInfo;
    }

    public Response getResp() {
        return resp;
    }

    public ActivityShowInfo getActivityShowInfo() {
        return activityShowInfo;
    }
}
