/*
 * Event carrying only an int type for a homework publish notification.
 */
package com.up366.mobile.common.event;

public class HomeworkPublishEvent {
    private final int type;

    public HomeworkPublishEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
