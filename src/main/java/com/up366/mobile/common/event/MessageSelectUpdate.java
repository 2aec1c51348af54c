/*
 * Event that exposes one Messages object in a public final field.
 */
package com.up366.mobile.common.event;

import com.up366.mobile.common.logic.model.Messages;

public class MessageSelectUpdate {
    public final Messages messages;

    public MessageSelectUpdate(Messages messages) {
        this.messages = messages;
    }
}
