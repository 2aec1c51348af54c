package com.up366.mobile.user.message;

import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.up366.mobile.common.logic.model.Messages;

/**
 * JS bridge ("jsObj") of assets/message.html: the page asks for the message it shows.
 */
public class MessageJS {
    private Messages messages;

    public void setMessages(Messages messages) {
        this.messages = messages;
    }

    /**
     * The message as JSON (subject, content, from, sendTime, ...); "{}" before one is set.
     */
    @JavascriptInterface
    public String getMessage() {
        return messages == null ? "{}" : JSON.toJSONString(messages);
    }
}
