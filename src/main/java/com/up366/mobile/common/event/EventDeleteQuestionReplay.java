/*
 * Immutable event that wraps a single Response, exposed through getResp().
 */
package com.up366.mobile.common.event;

import com.up366.common.http.Response;

public class EventDeleteQuestionReplay {
    private final Response resp;

    public EventDeleteQuestionReplay(Response resp) {
        this.resp = resp;
    }

    public Response getResp() {
        return resp;
    }
}
