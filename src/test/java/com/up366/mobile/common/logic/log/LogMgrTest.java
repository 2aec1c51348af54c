/*
 * Runs the log manager's batch upload queue against the test server and checks what is sent and
 * what stays queued. The helper queued reads the BatchUploadLog entries of the logged-in user, and
 * every test polls it to see what is still waiting. In the first test a feedback with a picture is
 * queued: the picture file is stored on the server before the feedback record that holds its URL,
 * and then the queue is empty. In the second test the app is pointed at an unreachable base, so
 * the entry is kept with flag 4, and it is then resent from the settings screen. In the third test
 * a homework batch stays in a teacher's queue while later feedback still goes out.
 */
package com.up366.mobile.common.logic.log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.up366.common.FileUtilsUp;
import com.up366.common.http.RequestParams;
import com.up366.mobile.AppTestBase;
import com.up366.mobile.R;
import com.up366.mobile.Up366Application;
import com.up366.mobile.common.logic.Auth;
import com.up366.mobile.common.logic.log.model.BatchUploadLog;
import com.up366.mobile.common.logic.log.model.CommonLog;
import com.up366.mobile.common.utils.AppFileUtils;
import com.up366.mobile.user.setting.UserSettingActivity;
import com.up366.multimedia.util.AlbumHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The upload queue (common_log): files go to OSS first, then the stored requests are sent again;
 * what fails waits for the next run, and a teacher's queue holds the kinds only students send.
 */
public class LogMgrTest extends AppTestBase {

    /**
     * Asks the log manager again on every call, so a waitFor lambda that calls it reads the queue
     * at the moment the check runs, not a list captured once.
     */
    private List<CommonLog> queued() {
        return Auth.cur().logMgr().getRawTaskList(BatchUploadLog.class);
    }

    @Test
    public void aQueuedFeedbackPutsItsPictureInStorageAndThenSendsItself() {
        loginAs("teacher", "teach123");
        // The picture is a short text file under the app root; the test never reads it back as an
        // image and only looks up its stored copy on the server.
        String photo = FileUtilsUp.join(AppFileUtils.getAppRootPath(), "photo.jpg");
        FileUtilsUp.saveContentToFile(photo, "the bytes of a photo");
        AlbumHelper.ImageItem item = new AlbumHelper.ImageItem();
        item.imagePath = photo;
        // Nothing is asserted straight after this call, because the feedback reaches the server
        // asynchronously and the test waits on the server's table instead.
        Auth.cur().feedback().uploadFeedBack("页面打不开", "13800000001", false, Collections.singletonList(item));

        waitFor("the feedback on the server", () -> server.table("feedback").size() == 1);
        JSONObject feedback = server.table("feedback").getJSONObject(0);
        assertEquals("页面打不开", feedback.getString("content"));
        String picture = JSON.parseArray(feedback.getString("pictures")).getJSONObject(0).getString("pictureUrl");
        // The stored picture URL must lie under the bucket path of this same server. That shows
        // the file was uploaded first and its URL was then placed in the feedback record.
        assertTrue(picture, picture.startsWith(server.getBaseUrl() + "/eduapp-bucket1/"));
        // Cutting the base URL off the picture URL leaves the object key, and the server must
        // already hold an object under it.
        assertNotNull("the picture was stored before the feedback went", server.object(picture.substring(server.getBaseUrl().length())));
        // The queue is checked last, after the server has the feedback, so an entry still waiting
        // here would be a second pending send.
        waitFor("the queue to empty", () -> queued().isEmpty());
    }

    @Test
    public void aFailedUploadWaitsAndTheSettingsResendIt() {
        loginAs("teacher", "teach123");
        // The base is switched before the upload, so the send fails. The test then waits for the
        // entry to stay queued with flag 4 rather than disappear.
        Up366Application.setServerBase("http://127.0.0.1:1");
        Auth.cur().feedback().uploadFeedBack("离线时写的意见", "", false, null);
        waitFor("the failure to be kept", () -> !queued().isEmpty() && queued().get(0).getFlag() == 4);
        // Nothing reached the test server while the base pointed elsewhere.
        assertEquals(0, server.table("feedback").size());

        // The base must be restored before the resend, or the retry would fail in the same way.
        Up366Application.setServerBase(server.getBaseUrl());
        UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        // The settings screen is given time to show the resend entry before it is clicked.
        waitFor("the resend entry", () -> settings.findViewById(R.id.re_upload).isShown());
        settings.findViewById(R.id.re_upload).performClick();
        waitFor("the feedback on the server", () -> server.table("feedback").size() == 1);
        // Read as the latest toast after the upload has landed, so any later toast would replace
        // this text.
        assertEquals("上传中...", ShadowToast.getTextOfLatestToast());
        waitFor("the queue to empty", () -> queued().isEmpty());
    }

    @Test
    public void aTeachersQueueHoldsHomeworkSubmissionsOnlyStudentsSend() {
        loginAs("teacher", "teach123");
        // A homework batch keyed test-1, holding one stored submit request with testId 1.
        BatchUploadLog homework = new BatchUploadLog(BatchUploadLog.BATCH_HOMEWORK, "test-1");
        homework.addTask(new RequestParams<String>("http://exam-api.example/client/onlinetesting/submit") {
            @Override
            public void initParams(Map<String, Object> params) {
                params.put("testId", "1");
            }
        });
        Auth.cur().logMgr().addToBatchQuene(homework);
        // Flag 1 is awaited so that a queue run has already looked at the homework before the
        // feedback is queued behind it.
        waitFor("the homework to be looked at", () -> !queued().isEmpty() && queued().get(0).getFlag() == 1);
        Auth.cur().feedback().uploadFeedBack("作业提交不了", "", false, null);
        // Both conditions must hold in the same check: the feedback has arrived, and exactly one
        // entry is left.
        waitFor("the feedback, sent after it", () -> server.table("feedback").size() == 1 && queued().size() == 1);
        List<CommonLog> left = queued();
        // The entry left is the homework, and its try count of 0 shows that the run passed over it
        // rather than sending it and failing.
        assertEquals(BatchUploadLog.BATCH_HOMEWORK, BatchUploadLog.from(left.get(0)).getType());
        assertEquals(0, left.get(0).getTryCount());
    }
}
