/*
 * Tests the help centre, the feedback form and the public-account screen, all reached from the
 * user tab or built directly. help() opens the help centre through the user tab for whoever is
 * logged in, or for no one. feedback() builds a fresh feedback screen with the content and phone
 * already filled, so each validation rule can be triggered by a single submit. What was uploaded
 * is checked through the server's feedback table and its stored objects.
 */
package com.up366.mobile.user;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.up366.common.FileUtilsUp;
import com.up366.common.TimeUtils;
import com.up366.mobile.AppTestBase;
import com.up366.mobile.CommonWebViewActivity;
import com.up366.mobile.R;
import com.up366.mobile.common.utils.AppFileUtils;
import com.up366.mobile.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HelpAndFeedbackTest extends AppTestBase {

    /**
     * This is the URL the help page must load first.
     */
    private static final String HELP = "http://help-center.example/app/help/index.html";

    private static CommonQuestionActivity help() {
        MainActivity main = UserFragmentTest.userTab();
        main.findViewById(R.id.user_mine_common_question).performClick();
        return startedBy(main);
    }

    private static FeedbackActivity feedback(String content, String phone) {
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.feedback_content_et)).setText(content);
        ((EditText) screen.findViewById(R.id.feedback_phone_et)).setText(phone);
        return screen;
    }

    @Test
    public void theHelpCentreOpensItsLinksAsWebPagesAndLeadsToFeedback() {
        loginAs("teacher", "teach123");
        CommonQuestionActivity help = help();
        WebView page = help.findViewById(R.id.cotent_webview);
        assertEquals(HELP, shadowOf(page).getLastLoadedUrl());
        String link = "http://help-center.example/app/help/homework.html";
        // A true result means the help page's client handles the link itself instead of loading it
        // in the same WebView. Here, handling it means starting CommonWebViewActivity for the
        // link.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link));
        CommonWebViewActivity web = startedBy(help);
        WebView linked = web.findViewById(R.id.webView);
        // The linked page loads the same path from the test server's base URL, so the help host in
        // the link is replaced.
        assertEquals(server.getBaseUrl() + "/app/help/homework.html", shadowOf(linked).getLastLoadedUrl());
        // The title callback is invoked by hand, as a loaded page would do, and the screen must
        // show that title as text.
        shadowOf(linked).getWebChromeClient().onReceivedTitle(linked, "如何布置作业");
        assertTrue(texts(web).contains("如何布置作业"));

        help.findViewById(R.id.rightText).performClick();
        // When a user is logged in, the right-hand text opens the feedback screen.
        assertEquals(FeedbackActivity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signedOutUsersGetHelpWithoutTheFeedbackEntry() {
        // Without a login, the feedback entry is INVISIBLE rather than GONE, so it still takes up
        // its space.
        assertEquals(View.INVISIBLE, help().findViewById(R.id.rightText).getVisibility());
    }

    @Test
    public void feedbackIsSentWithAPictureAndTodaysLog() throws Exception {
        loginAs("teacher", "teach123");
        // The day's log is named yyyy-MM-dd.log and lives under the app's log path.
        File log = new File(AppFileUtils.getLogPath(), TimeUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd") + ".log");
        // The app's log file of the day (the host's clock gives the app's own log writer another day).
        FileUtilsUp.saveContentToFile(log.getPath(), "I/Up366: URL:/client/homework/v2/list-of-student\n");
        FeedbackActivity screen = feedback("作业列表打不开", "13800000001");
        // A picture is attached through the picture view, so the submission also uploads an image.
        pickFromAlbum(screen, screen.findViewById(R.id.feedback_pic));
        screen.findViewById(R.id.feedback_submit_btn).performClick();
        waitFor("the thanks", () -> dialogTexts().contains("谢谢您的反馈，我们的工作人员会尽快回复您！"));
        waitFor("the feedback on the server", () -> server.table("feedback").size() == 1);
        JSONObject sent = server.table("feedback").getJSONObject(0);
        assertEquals("作业列表打不开", sent.getString("content"));
        assertEquals("13800000001", sent.getString("phone"));
        // The pictures field is a JSON array stored as a string. The pictureUrl of its first entry
        // is a full URL, so the base URL is cut off to get the server's object key.
        String picture = JSON.parseArray(sent.getString("pictures")).getJSONObject(0).getString("pictureUrl");
        assertNotNull(server.object(picture.substring(server.getBaseUrl().length())));
        // The log upload is checked the same way: its logUrl is stripped to a key, and that key
        // must name a stored object.
        assertNotNull(server.object(sent.getString("logUrl").substring(server.getBaseUrl().length())));
        dialog().findViewById(R.id.dialog_common_confirm).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void feedbackNeedsAPlainTextAndAValidPhoneAndSendsTheLogOnlyWhenTicked() {
        loginAs("teacher", "teach123");
        feedback("", "13800000001").findViewById(R.id.feedback_submit_btn).performClick();
        waitFor("the content hint", () -> "请简单描述一下反馈的内容！".equals(ShadowToast.getTextOfLatestToast()));
        // The surrogate pair puts a character outside the Basic Multilingual Plane into the
        // content, and the form refuses it with the emoji hint.
        feedback("很好用\uD83D\uDE00", "13800000001").findViewById(R.id.feedback_submit_btn).performClick();
        waitFor("the emoji hint", () -> "暂不支持表情输入！".equals(ShadowToast.getTextOfLatestToast()));
        feedback("很好用", "").findViewById(R.id.feedback_submit_btn).performClick();
        waitFor("the phone hint", () -> "请填写一下您的手机号！".equals(ShadowToast.getTextOfLatestToast()));
        // A seven-digit number fails the phone format check.
        feedback("很好用", "1380000").findViewById(R.id.feedback_submit_btn).performClick();
        waitFor("the format hint", () -> "手机号格式不正确！".equals(ShadowToast.getTextOfLatestToast()));
        // None of the four refused submissions reached the server.
        assertTrue(server.table("feedback").isEmpty());

        FeedbackActivity screen = feedback("很好用", "13800000001");
        // One click on the log checkbox turns log upload off here. The uploadLog "0" and the
        // missing logUrl below show this.
        screen.findViewById(R.id.feedback_upload_log_check).performClick();
        screen.findViewById(R.id.feedback_submit_btn).performClick();
        waitFor("the feedback without the log", () -> server.table("feedback").size() == 1);
        assertEquals("0", server.table("feedback").getJSONObject(0).getString("uploadLog"));
        assertNull(server.table("feedback").getJSONObject(0).getString("logUrl"));
    }

    @Test
    public void thePublicAccountsIdIsCopied() {
        MainActivity main = UserFragmentTest.userTab();
        main.findViewById(R.id.user_mine_attention_public).performClick();
        UserAttentionPublicActivity screen = startedBy(main);
        screen.findViewById(R.id.user_attention_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the public-account id shown on the screen.
        assertEquals("demo_public_account", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        waitFor("the toast", () -> "已复制到粘贴板".equals(ShadowToast.getTextOfLatestToast()));
    }
}
