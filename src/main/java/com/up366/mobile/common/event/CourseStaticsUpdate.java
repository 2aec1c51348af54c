/*
 * Event holding a list of CourseStatics. Unlike most events here, its list can be replaced through
 * setCourseStatics after the event is built, so listeners may see a different list than the one
 * passed in.
 */
package com.up366.mobile.common.event;

import com.up366.mobile.course.mgr.CourseStatics;

import java.util.List;

public class CourseStaticsUpdate {
    private List<CourseStatics> courseStatics;

    public CourseStaticsUpdate(List<CourseStatics> courseStatics) {
        this.courseStatics = courseStatics;
    }

    public List<CourseStatics> getCourseStatics() {
        return courseStatics;
    }

    public void setCourseStatics(List<CourseStatics> courseStatics) {
        this.courseStatics = courseStatics;
    }

}
