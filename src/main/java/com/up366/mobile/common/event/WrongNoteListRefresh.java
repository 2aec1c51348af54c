/*
 * Immutable event pairing the Response of a request with the WrongNoteSubjectInfo list it yielded;
 * subscribers read both through getters.
 */
package com.up366.mobile.common.event;

import com.up366.common.http.Response;
import com.up366.mobile.course.wrongnote.modle.WrongNoteSubjectInfo;

import java.util.List;

public class WrongNoteListRefresh {
    private final Response resp;
    private final List<WrongNoteSubjectInfo> wrongNoteList;

    public WrongNoteListRefresh(Response resp, List<WrongNoteSubjectInfo> wrongNoteList) {
        this.resp = resp;
        this.wrongNoteList = wrongNoteList;
    }

    public Response getResp() {
        return resp;
    }

    public List<WrongNoteSubjectInfo> getWrongNoteList() {
        // Returns the list reference given to the constructor, not a copy.
        return wrongNoteList;
    }
}
