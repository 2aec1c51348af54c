package com.up366.mobile.common.event;

import com.up366.common.http.Response;
import com.up366.mobile.course.wrongnote.modle.WrongNoteCourseInfo;

import java.util.List;

/**
 * Immutable event pairing the Response of a request with the WrongNoteCourseInfo list it yielded,
 * so a subscriber can check the outcome before using the courses.
 */
public class WrongNoteRankCourseListRefresh {
    private final Response resp;
    private final List<WrongNoteCourseInfo> wrongNoteCourseList;

    public WrongNoteRankCourseListRefresh(Response resp, List<WrongNoteCourseInfo> wrongNoteCourseList) {
        this.resp = resp;
        this.wrongNoteCourseList = wrongNoteCourseList;
    }

    public Response getResp() {
        return resp;
    }

    public List<WrongNoteCourseInfo> getWrongNoteCourseList() {
        // Returns the list reference given to the constructor, not a copy.
        return wrongNoteCourseList;
    }
}
