/*
 * Event delivering a list of UserCourseManangerData with the server Response from the request that
 * produced it. Both references are stored as given, with no null handling.
 */
package com.up366.mobile.common.event;

import com.up366.common.http.Response;
import com.up366.mobile.user.setting.UserCourseManangerData;

import java.util.List;

public class UserCourseManagerRefresh {
    private final Response resp;
    private final List<UserCourseManangerData> courseManangerData;

    public UserCourseManagerRefresh(Response resp, List<UserCourseManangerData> result) {
        this.resp = resp;
        this.courseManangerData = result;
    }

    public List<UserCourseManangerData> getCourseManangerData() {
        return courseManangerData;
    }

    public Response getResp() {
        return resp;
    }
}
