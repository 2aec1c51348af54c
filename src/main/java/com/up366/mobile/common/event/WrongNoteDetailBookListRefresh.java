package com.up366.mobile.common.event;

import com.up366.common.http.Response;
import com.up366.mobile.course.wrongnote.modle.WrongNoteBookInfo;

import java.util.List;

/**
 * Immutable event pairing the Response of a request with the WrongNoteBookInfo list it yielded, so
 * a subscriber can check the outcome before using the books.
 */
public class WrongNoteDetailBookListRefresh {
    private final Response resp;
    private final List<WrongNoteBookInfo> wrongNoteBookList;

    public WrongNoteDetailBookListRefresh(Response resp, List<WrongNoteBookInfo> wrongNoteBookList) {
        this.resp = resp;
        this.wrongNoteBookList = wrongNoteBookList;
    }

    public Response getResp() {
        return resp;
    }

    public List<WrongNoteBookInfo> getWrongNoteBookList() {
        // Returns the list reference given to the constructor, not a copy.
        return wrongNoteBookList;
    }
}
