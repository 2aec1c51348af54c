package com.up366.mobile.course.urged;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper whose JSON form carries the notices under "notificationList".
 */
public class NotificationList {
    private List<NotificationInfo> notificationList = new ArrayList<>();

    public void addNotificationInfo(NotificationInfo info) {
        notificationList.add(info);
    }

    public List<NotificationInfo> getNotificationList() {
        return notificationList;
    }
}
