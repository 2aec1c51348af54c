/*
 * Event carrying only the server Response from a course activity copy request.
 */
package com.up366.mobile.common.event;

import com.up366.common.http.Response;

public class CourseActCopyEvent {
    private final Response resp;
    public CourseActCopyEvent(Response resp) {
        this.resp = resp;
    }

    public Response getResp() {
        return resp;
    }
}
