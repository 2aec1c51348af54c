package com.up366.mobile.common.event;

import com.up366.common.http.Response;
import com.up366.mobile.course.wrongnote.modle.WrongNoteRankInfo;

import java.util.List;

/**
 * Immutable event pairing the Response of a request with the WrongNoteRankInfo list it yielded;
 * subscribers read both through getters.
 */
public class WrongNoteRankListRefresh {
    private final Response resp;
    private final List<WrongNoteRankInfo> wrongNoteRankList;

    public WrongNoteRankListRefresh(Response resp, List<WrongNoteRankInfo> wrongNoteRankList) {
        this.resp = resp;
        this.wrongNoteRankList = wrongNoteRankList;
    }

    public Response getResp() {
        return resp;
    }

    public List<WrongNoteRankInfo> getWrongNoteRankList() {
        // Returns the list reference given to the constructor, not a copy.
        return wrongNoteRankList;
    }
}
