/*
 * Immutable event that wraps a single Response, read through getResp().
 */
package com.up366.mobile.common.event;

import com.up366.common.http.Response;

public class BookRecommendRefresh {
    private final Response resp;

    public BookRecommendRefresh(Response resp) {
        this.resp = resp;
    }

    public Response getResp() {
        return resp;
    }
}
