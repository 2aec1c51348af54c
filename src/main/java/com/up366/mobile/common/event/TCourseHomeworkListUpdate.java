/*
 * Event delivering a homework list together with its server Response and an int status. All three
 * are stored as passed, so the list is shared with the sender.
 */
package com.up366.mobile.common.event;

import com.up366.common.http.Response;
import com.up366.mobile.course.homework.HomeworkInfo;

import java.util.List;

public class TCourseHomeworkListUpdate {
    private final Response resp;
    private final List<HomeworkInfo> list;
    private final int status;

    public TCourseHomeworkListUpdate(Response resp, List<HomeworkInfo> result, int status) {
        this.resp = resp;
        this.list = result;
        this.status = status;
    }

    public Response getResp() {
        return resp;
    }

    public List<HomeworkInfo> getList() {
        return list;
    }

    public int getStatus() {
        return status;
    }
}
