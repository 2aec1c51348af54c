package com.up366.mobile.common.event;

import com.up366.common.http.Response;
import com.up366.mobile.course.wrongnote.modle.WordNoteRankInfo;

import java.util.List;

/**
 * Immutable event pairing the Response of a request with the WordNoteRankInfo list it yielded;
 * subscribers read both through getters.
 */
public class WordNoteRankListRefresh {
    private final Response resp;
    private final List<WordNoteRankInfo> wordNoteRankInfos;

    public WordNoteRankListRefresh(Response resp, List<WordNoteRankInfo> wordNoteRankInfos) {
        this.resp = resp;
        this.wordNoteRankInfos = wordNoteRankInfos;
    }

    public Response getResp() {
        return resp;
    }

    public List<WordNoteRankInfo> getWordNoteRankInfos() {
        // Returns the list reference given to the constructor, not a copy.
        return wordNoteRankInfos;
    }
}
