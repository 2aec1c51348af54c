package com.up366.mobile.common.event;

import com.up366.mobile.common.logic.model.Messages;

/**
 * Event carrying one Messages object, exposed as the public final field m.
 */
public class UpdateMessageReadFlag {
    public final Messages m;

    public UpdateMessageReadFlag(Messages m) {
        this.m = m;
    }
}
