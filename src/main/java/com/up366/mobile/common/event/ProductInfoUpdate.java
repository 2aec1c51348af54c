/*
 * Immutable event that pairs a Response with a BookDetailInfo result. Both are set once and read
 * through getters.
 */
package com.up366.mobile.common.event;

import com.up366.common.http.Response;
import com.up366.mobile.book.model.BookDetailInfo;

public class ProductInfoUpdate {
    private final Response resp;
    private final BookDetailInfo result;

    public ProductInfoUpdate(Response resp, BookDetailInfo result) {
        this.resp = resp;
        this.result = result;
    }

    public Response getResp() {
        return resp;
    }

    public BookDetailInfo getResult() {
        return result;
    }
}
