package com.up366.mobile.common.event;

import com.up366.common.http.Response;
import com.up366.mobile.course.wrongnote.modle.WrongNoteStatInfo;

/**
 * Immutable event pairing the Response of a request with one WrongNoteStatInfo, so a subscriber
 * can check the outcome before reading the statistics.
 */
public class WrongNoteDetailStatInfoRefresh {
    private final Response resp;
    private final WrongNoteStatInfo wrongNoteStatInfo;

    public WrongNoteDetailStatInfoRefresh(Response resp, WrongNoteStatInfo wrongNoteStatInfo) {
        this.resp = resp;
        this.wrongNoteStatInfo = wrongNoteStatInfo;
    }

    public Response getResp() {
        return resp;
    }

    public WrongNoteStatInfo getWrongNoteStatInfo() {
        return wrongNoteStatInfo;
    }
}
