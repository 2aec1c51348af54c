/*
 * Event delivering a server Response with a map from string keys to CourseBookPlan. Both are held
 * as final references exactly as passed, so the map is shared with the sender.
 */
package com.up366.mobile.common.event;

import com.up366.common.http.Response;
import com.up366.mobile.book.model.CourseBookPlan;

import java.util.Map;

public class CourseBookPlanUpdate {
    private final Response resp;
    private final Map<String, CourseBookPlan> result;

    public CourseBookPlanUpdate(Response resp, Map<String, CourseBookPlan> result) {
        this.resp = resp;
        this.result = result;
    }

    public Response getResp() {
        return resp;
    }

    public Map<String, CourseBookPlan> getResult() {
        return result;
    }
}
