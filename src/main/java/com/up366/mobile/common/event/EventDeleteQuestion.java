/*
 * Immutable event that wraps one Response, read through getResp().
 */
package com.up366.mobile.common.event;

import com.up366.common.http.Response;

public class EventDeleteQuestion {
    private final Response resp;

    public EventDeleteQuestion(Response resp) {
        this.resp = resp;
    }

    public Response getResp() {
        return resp;
    }
}
