/*
 * Checks the settings screen, the oral-test upload and the notification setting screen. The
 * settings tests log in first and then build UserSettingActivity, and opened() taps a row and
 * returns the class of the activity it started. The oral-test upload needs the user listed in the
 * ORAL_TESTERS config and an answer file on disk, both before the screen is built. The
 * notification test switches notifications off through the shadow NotificationManager and pauses
 * and resumes the activity so the screen reads the state again.
 */
package com.up366.mobile.user.setting;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.provider.Settings;

import com.up366.common.FileUtilsUp;
import com.up366.common.TimeUtils;
import com.up366.common.global.GB;
import com.up366.mobile.AppTestBase;
import com.up366.mobile.R;
import com.up366.mobile.common.utils.AppFileUtils;
import com.up366.mobile.user.setting.clearcache.ClearCacheActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserSettingTest extends AppTestBase {

    private static String opened(UserSettingActivity settings, int row) {
        settings.findViewById(row).performClick();
        // getNextStartedActivity takes the intent off Robolectric's queue, so successive calls
        // each see the next started activity. A row that starts nothing gives null here and a
        // NullPointerException.
        return shadowOf(settings).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theSettingsShowTheVersionWithTheEngineVersionsAndOpenTheirScreens() {
        loginAs("teacher", "teach123");
        UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        assertTrue(texts(settings).contains("版本号：2.0.0.18fec09"));
        settings.findViewById(R.id.version).performClick();
        waitFor("the versions", () -> ShadowToast.getTextOfLatestToast() != null);
        String versions = ShadowToast.getTextOfLatestToast();
        // The version toast starts with Xot and puts the PartA and PartC versions on lines of
        // their own.
        assertTrue(versions, versions.startsWith("Xot : ") && versions.contains("\nPartA :") && versions.contains("\nPartC :"));

        assertEquals(UserCourseManagerActivity.class.getName(), opened(settings, R.id.setting_course_manage));
        assertEquals(ClearCacheActivity.class.getName(), opened(settings, R.id.clear_cache));
        assertEquals(NotificationSettingActivity.class.getName(), opened(settings, R.id.setting_notification_manager));
        // Nothing waits to be sent, and the teacher is no oral tester.
        waitFor("the pending count", () -> !settings.findViewById(R.id.re_upload).isShown());
        assertFalse(settings.findViewById(R.id.upload_test).isShown());
    }

    @Test
    public void anOralTesterUploadsTheRecordingsAndMayDeleteThem() {
        // The comma-separated tester list is set before login and before the screen is built.
        GB.getCallBack().getConfigMap().put("ORAL_TESTERS", "student, teacher");
        loginAs("teacher", "teach123");
        File data = new File(FileUtilsUp.join(AppFileUtils.getAppRootPath(), "oraltest", "data", "answer.json"));
        // One answer entry is written under the app root's oraltest/data, so there is something to
        // upload and later delete.
        FileUtilsUp.saveContentToFile(data.getPath(), "{\"score\":80,\"app_wav\":\"q1-1.wav\"},");
        UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        settings.findViewById(R.id.upload_test).performClick();
        waitFor("the upload's end", () -> ShadowDialog.getLatestDialog().findViewById(R.id.upload_text) != null);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("数据上传成功"));
        // The uploaded object key is the bucket path, today's date as yyyy/MM/dd, the platform,
        // then the username with .zip.
        String key = "/eduapp-bucket1/oraltest/" + TimeUtils.formatTime(new Date(), "yyyy/MM/dd") + "/android/teacher.zip";
        assertNotNull(server.object(key));

        // A long press on the same row asks before deleting the recorded data.
        settings.findViewById(R.id.upload_test).performLongClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(texts(ask.getWindow().getDecorView()).contains("是否要删除口语测试数据？"));
        ask.findViewById(R.id.dialog_common_confirm).performClick();
        waitFor("the data to go", () -> !data.exists() && "数据已删除。".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theNotificationSettingShowsTheStateAndWarnsWhenItIsSwitchedOff() {
        // This test needs no login, and the controller is kept so the screen can be paused and
        // resumed later.
        ActivityController<NotificationSettingActivity> controller = Robolectric.buildActivity(NotificationSettingActivity.class).setup();
        NotificationSettingActivity screen = controller.get();
        assertTrue(texts(screen).contains("已允许"));
        screen.findViewById(R.id.container).performClick();
        // Tapping the row opens the system's app details settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());

        shadowOf((NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        // Pausing and resuming makes the screen read the disabled state again, which shows it as
        // not allowed and opens a warning dialog.
        controller.pause().resume();
        assertTrue(texts(screen).contains("未允许"));
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(texts(warning.getWindow().getDecorView()).contains("是否禁用通知？"));
        warning.findViewById(R.id.dialog_common_cancel).performClick();
        // Cancelling the warning still opens the app details settings. The first intent was
        // already taken off the queue at the earlier check, so this one is new.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());
    }
}
