/*
 * Event carrying per-course statistics in a SparseArray keyed by int, together with a server
 * Response for listeners to check first.
 */
package com.up366.mobile.common.event;

import android.util.SparseArray;

import com.up366.common.http.Response;
import com.up366.mobile.course.mgr.CourseStatInfo;

import java.util.List;

public class CourseStateListRefresh {
    private final Response resp;
    private final SparseArray<CourseStatInfo> map;

    /**
     * Builds a Response with code 0, so listeners treat the locally supplied map as a successful
     * result.
     */
    public CourseStateListRefresh(SparseArray<CourseStatInfo> map, List<CourseStatInfo> courseInfos) {
        this.resp = new Response();
        this.resp.setCode(0);
        this.map = map;
    }

    public CourseStateListRefresh(Response resp, SparseArray<CourseStatInfo> result) {
        this.resp = resp;
        this.map = result;
    }

    public Response getResp() {
        return resp;
    }
    public SparseArray<CourseStatInfo> getMap() {
        return map;
    }
}
