package com.up366.mobile.common.event;

import com.up366.common.http.Response;
import com.up366.mobile.course.wrongnote.modle.WordNoteFromInfo;

import java.util.List;

/**
 * Immutable event pairing the Response of a request with the WordNoteFromInfo list it yielded;
 * subscribers read both through getters.
 */
public class WordNoteFromListRefresh {
    private final Response resp;
    private final List<WordNoteFromInfo> wordNoteFromInfos;

    public WordNoteFromListRefresh(Response resp, List<WordNoteFromInfo> wordNoteFromInfos) {
        this.resp = resp;
        this.wordNoteFromInfos = wordNoteFromInfos;
    }

    public Response getResp() {
        return resp;
    }

    public List<WordNoteFromInfo> getWordNoteFromInfos() {
        // Returns the list reference given to the constructor, not a copy.
        return wordNoteFromInfos;
    }
}
