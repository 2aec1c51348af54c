package com.up366.common;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's one event bus. Registering twice or unregistering an unknown subscriber does nothing.
 */
public class EventBusUtilsUp {

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    public static synchronized void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static synchronized void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }
}
