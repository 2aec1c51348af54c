package com.up366.mobile.common.event;

import com.up366.common.http.Response;
import com.up366.mobile.course.wrongnote.modle.WrongNoteKnowledgeInfo;

import java.util.List;

/**
 * Immutable event pairing the Response of a request with the WrongNoteKnowledgeInfo list it
 * yielded, so a subscriber can check the outcome before using the entries.
 */
public class WrongNoteDetailListRefresh {
    private final Response resp;
    private final List<WrongNoteKnowledgeInfo> wrongNoteKnowledgeList;

    public WrongNoteDetailListRefresh(Response resp, List<WrongNoteKnowledgeInfo> wrongNoteKnowledgeList) {
        this.resp = resp;
        this.wrongNoteKnowledgeList = wrongNoteKnowledgeList;
    }

    public Response getResp() {
        return resp;
    }

    public List<WrongNoteKnowledgeInfo> getWrongNoteKnowledgeList() {
        // Returns the list reference given to the constructor, not a copy.
        return wrongNoteKnowledgeList;
    }
}
