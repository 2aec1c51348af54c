package com.up366.mobile.common.event;

import com.up366.common.http.Response;
import com.up366.mobile.common.logic.model.Messages;

import java.util.List;

/**
 * Message list with the Response of its fetch; the one-argument form (messages read from the DB) leaves resp null.
 */
public class MessageLoad {
    public final Response resp;
    public final List<Messages> result;

    public MessageLoad(Response resp, List<Messages> result) {
        this.resp = resp;
        this.result = result;
    }

    public MessageLoad(List<Messages> result) {
        this.resp = null;
        this.result = result;
    }
}
