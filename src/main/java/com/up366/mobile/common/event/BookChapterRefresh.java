/*
 * Immutable event that pairs a Response with a TreeBookChapter. Both are set once in the
 * constructor and exposed only through getters.
 */
package com.up366.mobile.common.event;

import com.up366.common.http.Response;
import com.up366.mobile.book.model.TreeBookChapter;

public class BookChapterRefresh {
    private final Response resp;
    private final TreeBookChapter treeBookChapter;

    public BookChapterRefresh(Response resp, TreeBookChapter treeBookChapter) {
        this.resp = resp;
        this.treeBookChapter = treeBookChapter;
    }

    public Response getResp() {
        return resp;
    }

    public TreeBookChapter getTreeBookChapter() {
        return treeBookChapter;
    }
}
