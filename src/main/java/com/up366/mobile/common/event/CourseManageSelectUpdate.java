/*
 * Event that exposes one UserCourseManangerData object in a public final field.
 */
package com.up366.mobile.common.event;

import com.up366.mobile.user.setting.UserCourseManangerData;

public class CourseManageSelectUpdate {
    public final UserCourseManangerData selectdate;

    public CourseManageSelectUpdate(UserCourseManangerData selectdate) {
        this.selectdate = selectdate;
    }
}
