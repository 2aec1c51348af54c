/*
 * Event delivering a server Response together with a map from string keys to BookTaskFinishedInfo.
 * Both are stored exactly as passed, so a null or empty map reaches listeners unchanged.
 */
package com.up366.mobile.common.event;

import com.up366.common.http.Response;
import com.up366.mobile.book.model.BookTaskFinishedInfo;

import java.util.Map;

public class BookTaskFinishedInfoUpdate {
    private final Response resp;
    private final Map<String, BookTaskFinishedInfo> result;

    public BookTaskFinishedInfoUpdate(Response resp, Map<String, BookTaskFinishedInfo> result) {
        this.resp = resp;
        this.result = result;
    }

    public Response getResp() {
        return resp;
    }

    public Map<String, BookTaskFinishedInfo> getResult() {
        return result;
    }
}
