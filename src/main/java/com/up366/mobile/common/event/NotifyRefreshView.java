package com.up366.mobile.common.event;

import com.up366.common.http.Response;

import java.util.List;

/**
 * Tells the load-more footer registered under key how a page fetch ended; curSize is the number
 * of items the page brought (0 for none).
 */
public class NotifyRefreshView {
    private final String key;
    private final Response resp;
    private final int curSize;

    public NotifyRefreshView(String key, Response resp, List<?> result) {
        this.key = key;
        this.resp = resp;
        this.curSize = result == null ? 0 : result.size();
    }

    public String getKey() {
        return key;
    }

    public Response getResp() {
        return resp;
    }

    public int getCurSize() {
        return curSize;
    }
}
