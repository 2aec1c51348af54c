/*
 * Feeds a push payload through the push SDK's deliverMessage and checks what the app does with it.
 * With a user logged in, the message is saved in the local db, and a notification shows its
 * subject and its HTML content reduced to plain text. The notification's intent opens the message
 * detail screen, and the server then marks the message read. With no login, the same delivery
 * leaves no notification and no stored message. pushed() puts the message in the server's table
 * first, so the detail screen and the read flag act on the same JSONObject the test holds.
 */
package com.up366.mobile.common.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.igexin.sdk.PushManager;
import com.up366.mobile.AppTestBase;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.logic.model.Messages;
import com.up366.mobile.user.message.UserMessageDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushIntentServiceTest extends AppTestBase {

    /** A message the server holds for the teacher and pushes. */
    private JSONObject pushed() {
        JSONObject message = new JSONObject();
        // The msgId is the key the test later looks up in the local db.
        message.put("msgId", "msg-pushed-1");
        // 1001 is the teacher's uid, so the message belongs to the user who logs in below.
        message.put("toUid", 1001);
        message.put("subject", "作业提醒");
        // The markup checks how the notification text is cleaned. As the assertion below shows,
        // each tag becomes a space, so this content reads " 请在 今天 提交 " with a space at both ends.
        message.put("content", "<p>请在<b>今天</b>提交</p>");
        message.put("from", "系统消息");
        message.put("sendTime", System.currentTimeMillis());
        message.put("msgType", 0);
        server.table("messages").add(message);
        return message;
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void aPushedMessageIsStoredAndNotifiedAndItsNotificationOpensIt() {
        loginAs("teacher", "teach123");
        JSONObject message = pushed();
        // deliverMessage returns true even when the app then drops the message, as the logged-out
        // test shows.
        assertTrue(PushManager.getInstance().deliverMessage(message.toJSONString().getBytes(StandardCharsets.UTF_8)));
        waitFor("the stored message", () -> Auth.cur().db().findById(Messages.class, "msg-pushed-1") != null);
        // Taking the first notification works because only this one message is delivered.
        Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("作业提醒", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(" 请在 今天 提交 ", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        Intent[] opens = shadowOf(notification.contentIntent).getSavedIntents();
        // The last saved intent is used, because the pending intent can hold a stack of intents
        // with the detail screen at the end.
        Intent open = opens[opens.length - 1];
        assertEquals(UserMessageDetailActivity.class.getName(), open.getComponent().getClassName());
        Robolectric.buildActivity(UserMessageDetailActivity.class, open).setup();
        // The server row is the same object that pushed() returned, so the read flag appears on
        // the test's own reference.
        waitFor("the server to mark it read", () -> message.getIntValue("readFlag") == 1);
    }

    @Test
    public void aPushWhileLoggedOutIsDropped() {
        JSONObject message = pushed();
        // Without loginAs the payload is still accepted, yet nothing is posted or stored.
        assertTrue(PushManager.getInstance().deliverMessage(message.toJSONString().getBytes(StandardCharsets.UTF_8)));
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
        assertTrue(Auth.cur().db().findAll(Messages.class).isEmpty());
    }
}
