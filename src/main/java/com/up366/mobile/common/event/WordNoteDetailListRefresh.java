package com.up366.mobile.common.event;

import com.up366.common.http.Response;
import com.up366.mobile.course.wrongnote.modle.WordNoteInfo;

import java.util.List;

/**
 * Immutable event pairing the Response of a request with the WordNoteInfo list that came with it;
 * subscribers read both through getters.
 */
public class WordNoteDetailListRefresh {
    private final Response resp;
    private final List<WordNoteInfo> wordNoteList;

    public WordNoteDetailListRefresh(Response resp, List<WordNoteInfo> wordNoteList) {
        this.resp = resp;
        this.wordNoteList = wordNoteList;
    }

    public Response getResp() {
        return resp;
    }

    public List<WordNoteInfo> getWordNoteList() {
        // Returns the list reference given to the constructor, not a copy.
        return wordNoteList;
    }
}
