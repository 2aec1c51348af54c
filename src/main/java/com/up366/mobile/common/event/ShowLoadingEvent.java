package com.up366.mobile.common.event;

/**
 * Event holding one message string, fixed at construction and read through getMessage().
 */
public class ShowLoadingEvent {
    private final String message;

    public ShowLoadingEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
