/*
 * Immutable event that carries a list of CourseInfo entries together with a Response. The Response
 * may be null when the one-argument constructor is used.
 */
package com.up366.mobile.common.event;

import com.up366.common.http.Response;
import com.up366.mobile.course.mgr.CourseInfo;

import java.util.List;

public class CourseListRefresh {
    private final Response resp;
    private final List<CourseInfo> courseInfos;

    public CourseListRefresh(Response resp, List<CourseInfo> courseInfos) {
        this.resp = resp;
        this.courseInfos = courseInfos;
    }

    /**
     * This form has no Response, so getResp() returns null, and subscribers must check for null
     * before reading it.
     */
    public CourseListRefresh(List<CourseInfo> courseInfos) {
        this.resp = null;
        this.courseInfos = courseInfos;
    }

    public Response getResp() {
        return resp;
    }

    public List<CourseInfo> getCourseInfos() {
        return courseInfos;
    }
}
