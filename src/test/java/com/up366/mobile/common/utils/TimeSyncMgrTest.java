/*
 * Runs the time sync against the test server, both when it succeeds and when it fails. A
 * successful sync stores the server time under the ntpTime preference and keeps the app clock
 * within a minute of the system clock. When the server also answers with an upgrade command, a
 * version dialog appears some seconds later. When a sync fails and the last good one is more than
 * a week old, a warning dialog appears, and its confirm button runs a new sync. shownWith finds a
 * showing dialog by any text in its view tree.
 */
package com.up366.mobile.common.utils;

import android.app.Dialog;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.up366.common.TimeUtils;
import com.up366.mobile.AppTestBase;
import com.up366.mobile.R;
import com.up366.mobile.Up366Application;
import com.up366.mobile.user.setting.UserSettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TimeSyncMgrTest extends AppTestBase {
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /**
     * Returns the first dialog that is still showing and has the text, or null. Dismissed dialogs
     * stay in the shadow's shown list, so isShowing is checked.
     */
    private static Dialog shownWith(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(text)) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void theServerClockIsKeptAndAnUpgradeCommandChecksForANewVersionLater() {
        server.state().put("command", "upgrade");
        JSONObject version = server.state().getJSONObject("version");
        version.put("versionNo", 8);
        version.put("versionName", "8.0.0");
        // A settings screen is opened first so the dialogs have a running activity.
        Robolectric.buildActivity(UserSettingActivity.class).setup();
        // Taken before the sync, so a stored ntpTime at or after this value must come from this
        // sync.
        long before = System.currentTimeMillis();
        TimeSyncMgr.syncNtpTime();
        waitFor("the server time", () -> PreferenceUtils.getLong("ntpTime", 0) >= before);
        assertTrue(Math.abs(TimeUtils.getCurrentNtpTimeInMillisecond() - System.currentTimeMillis()) < 60_000);
        // 15 s later on the app's clock.
        waitFor("the version check", () -> {
            // Each check moves the main looper one second ahead, so the delayed version check
            // comes due after about fifteen checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return shownWith("8.0.0") != null;
        });
    }

    @Test
    public void aFailedSyncAWeekAfterTheLastOneWarnsAndOffersToSyncAgain() {
        // The last good sync is set 8 days back, past the one-week mark the warning needs.
        PreferenceUtils.putLong("ntpTime", System.currentTimeMillis() - 8 * DAY);
        Robolectric.buildActivity(UserSettingActivity.class).setup();
        // The sync below fails, because nothing answers at this base.
        Up366Application.setServerBase("http://127.0.0.1:1");
        TimeSyncMgr.syncNtpTime();
        waitFor("the warning", () -> shownWith("时间同步异常") != null);

        Up366Application.setServerBase(server.getBaseUrl());
        // As in the first test, a fresh timestamp shows that the retry stored a new time.
        long before = System.currentTimeMillis();
        shownWith("时间同步异常").findViewById(R.id.dialog_common_confirm).performClick();
        waitFor("the new sync", () -> PreferenceUtils.getLong("ntpTime", 0) >= before);
    }
}
