/*
 * Exercises the message inbox against the test server: opening it from the user tab, edit mode
 * with marking read and deleting, and the detail page for text and link messages. inbox() builds
 * UserMessageActivity and waits for the welcome message. row() finds a laid-out list row by its
 * text, and message(msgId) reads the server's copy of a message. Together they let each test check
 * the screen, the server and, for deletion, the local database.
 */
package com.up366.mobile.user.message;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.up366.mobile.AppTestBase;
import com.up366.mobile.R;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.logic.model.Messages;
import com.up366.mobile.main.MainActivity;
import com.up366.mobile.user.UserFragmentTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserMessageTest extends AppTestBase {

    private JSONObject message(String msgId) {
        // Optional.get throws if no server message has this msgId, which fails the test.
        return server.table("messages").stream().map(m -> (JSONObject) m)
                .filter(m -> msgId.equals(m.getString("msgId"))).findFirst().get();
    }

    private static UserMessageActivity inbox() {
        UserMessageActivity inbox = Robolectric.buildActivity(UserMessageActivity.class).setup().get();
        waitFor("the messages", () -> texts(inbox).contains("欢迎使用"));
        return inbox;
    }

    /** The list row that shows the subject. */
    private static View row(UserMessageActivity inbox, String subject) {
        RecyclerView list = inbox.findViewById(R.id.recycleView);
        // Only rows the RecyclerView has attached are its children, so a row that is not laid out
        // is not found. In that case the error lists every text the list does show.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(subject)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + subject + " in " + texts(list));
    }

    /** Edit mode shows each row's check button once the list is laid out again. */
    private static void selectable(UserMessageActivity inbox) {
        waitFor("the check buttons", () -> row(inbox, "欢迎使用").findViewById(R.id.message_check_button).isShown());
    }

    @Test
    public void theMessageIconOpensTheInboxAndCountsTheUnreadMessages() {
        loginAs("teacher", "teach123");
        MainActivity main = UserFragmentTest.userTab();
        View tab = UserFragmentTest.userTabView(main);
        tab.findViewById(R.id.message).performClick();
        UserMessageActivity inbox = startedBy(main);
        waitFor("the messages", () -> texts(inbox).containsAll(Arrays.asList("课程通知", "欢迎使用")));
        TextView badge = tab.findViewById(R.id.message_num_tv);
        // The unread count of two appears on the user tab's badge, not in the inbox.
        waitFor("the badge", () -> badge.isShown() && "2".equals(badge.getText().toString()));
    }

    @Test
    public void inEditModeMessagesAreMarkedReadOrDeletedForGood() {
        loginAs("teacher", "teach123");
        UserMessageActivity inbox = inbox();
        TextView edit = inbox.findViewById(R.id.rightText);
        edit.performClick();
        selectable(inbox);
        row(inbox, "课程通知").performClick();
        inbox.findViewById(R.id.message_set_read_btn).performClick();
        // msg00000003 is the course-notice row, and marking it read sets its readFlag to 1 on the
        // server.
        waitFor("the server to mark it read", () -> message("msg00000003").getIntValue("readFlag") == 1);
        assertEquals("标记成功", ShadowToast.getTextOfLatestToast());

        edit.performClick();
        edit.performClick();
        selectable(inbox);
        row(inbox, "欢迎使用").performClick();
        inbox.findViewById(R.id.message_delete_btn).performClick();
        // Both the list row and the local Messages record of msg00000001 must be gone.
        waitFor("the row and its stored message to go", () -> !texts(inbox).contains("欢迎使用")
                && Auth.cur().db().findById(Messages.class, "msg00000001") == null);
        // A fresh inbox fetches from the server, so the welcome message staying absent shows the
        // server deleted it too.
        UserMessageActivity again = Robolectric.buildActivity(UserMessageActivity.class).setup().get();
        waitFor("the fetched list", () -> texts(again).contains("课程通知"));
        assertFalse(texts(again).contains("欢迎使用"));
        // readFlag is still 0, so deleting did not mark the message read first.
        assertEquals(0, message("msg00000001").getIntValue("readFlag"));
    }

    @Test
    public void aTextMessageOpensInTheMessagePageAndIsMarkedRead() {
        loginAs("teacher", "teach123");
        UserMessageActivity inbox = inbox();
        row(inbox, "课程通知").performClick();
        UserMessageDetailActivity detail = startedBy(inbox);
        WebView page = detail.findViewById(R.id.massage_detail_webview);
        // A text message is shown through a bundled page, which receives the message as JSON from
        // the jsObj interface.
        assertEquals("file:///android_asset/message.html", shadowOf(page).getLastLoadedUrl());
        JSONObject shown = JSON.parseObject(((MessageJS) shadowOf(page).getJavascriptInterface("jsObj")).getMessage());
        assertEquals("《大学英语（一）》下周开始第二单元。", shown.getString("content"));
        waitFor("the server to mark it read", () -> message("msg00000003").getIntValue("readFlag") == 1);
    }

    @Test
    public void aLinkMessageOpensItsPage() {
        loginAs("teacher", "teach123");
        // The server row is round-tripped through JSON to build a Messages object for the intent's
        // message extra.
        Messages welcome = JSON.parseObject(message("msg00000001").toJSONString(), Messages.class);
        UserMessageDetailActivity detail = Robolectric.buildActivity(UserMessageDetailActivity.class,
                new Intent().putExtra("message", welcome)).setup().get();
        WebView page = detail.findViewById(R.id.massage_detail_webview);
        // A link message loads its page from the server and registers no jsObj interface.
        assertEquals(server.getBaseUrl() + "/pages/welcome.html", shadowOf(page).getLastLoadedUrl());
        assertTrue(shadowOf(page).getJavascriptInterface("jsObj") == null);
    }
}
