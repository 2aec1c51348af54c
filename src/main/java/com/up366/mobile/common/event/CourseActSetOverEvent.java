/*
 * Event carrying only the server Response from a request to set a course activity over.
 */
package com.up366.mobile.common.event;

import com.up366.common.http.Response;

public class CourseActSetOverEvent {
    private final Response resp;
    public CourseActSetOverEvent(Response resp) {
        this.resp = resp;
    }

    public Response getResp() {
        return resp;
    }
}
