package com.up366.mobile.common.event;

import android.content.Context;

/**
 * Study-screen event for the screen whose context posted it: 0 close, 1 back to the chapter page,
 * 2 show the loading tip titled name, 3 hide it.
 */
public class ExerciseEvent {
    private final Context context;
    private final int event;
    private final String name;

    public ExerciseEvent(Context context, int event) {
        this(context, event, null);
    }

    public ExerciseEvent(Context context, int event, String name) {
        this.context = context;
        this.event = event;
        this.name = name;
    }

    public Context getContext() {
        return context;
    }

    public int getEvent() {
        return event;
    }

    public String getName() {
        return name;
    }
}
