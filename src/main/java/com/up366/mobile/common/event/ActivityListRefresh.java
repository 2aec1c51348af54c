/*
 * Event carrying one list of activities, the status it belongs to and a total count, together with
 * the server Response. The list-only constructor creates its own Response with code 0, so
 * listeners can treat locally supplied lists like a successful reply.
 */
package com.up366.mobile.common.event;

import com.up366.common.http.Response;
import com.up366.mobile.course.activity.modle.ActivityInfo;

import java.util.List;

public class ActivityListRefresh {
    private final Response resp;
    private final List<ActivityInfo> activityList;
    private final int activityStatus;
    private final int totalCount;

    public ActivityListRefresh(Response resp, List<ActivityInfo> activityList, int activityStatus, int totalCount) {
        this.resp = resp;
        this.activityList = activityList;
        this.activityStatus = activityStatus;
        this.totalCount = totalCount;
    }

    public ActivityListRefresh(List<ActivityInfo> activityList, int activityStatus, int totalCount) {
        this.resp = new Response();
        // Code 0 is what marks this synthetic Response as a success to listeners that inspect
        // getResp() before reading the list.
        this.resp.setCode(0);
        this.activityList = activityList;
        this.activityStatus = activityStatus;
        this.totalCount = totalCount;
    }

    public Response getResp() {
        return resp;
    }

    public List<ActivityInfo> getActivityList() {
        return activityList;
    }

    public int getActivityStatus() {
        return activityStatus;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
