/*
 * Event carrying only the server Response from a request to delete a course activity.
 */
package com.up366.mobile.common.event;

import com.up366.common.http.Response;

public class CourseActSetDeleteEvent {
    private final Response resp;
    public CourseActSetDeleteEvent(Response resp) {
        this.resp = resp;
    }

    public Response getResp() {
        return resp;
    }
}
