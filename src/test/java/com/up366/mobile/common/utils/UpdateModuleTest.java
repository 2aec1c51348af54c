/*
 * Runs the app's update check against the version the test server offers. offer sets version
 * number 8 with a name, a package URL on the server and an update log; updateDialog finds the
 * showing dialog that has the install button. At start the main screen shows the offer. Installing
 * downloads a package that the app refuses, which leaves a retry button, no install intent and an
 * empty package folder. From settings with no newer version, a toast says the app is up to date
 * and old packages are removed. Marker codes in the update log instead send the user to a web
 * page, or to the store a second after a toast.
 */
package com.up366.mobile.common.utils;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.up366.common.FileUtilsUp;
import com.up366.mobile.AppTestBase;
import com.up366.mobile.CommonWebViewActivity;
import com.up366.mobile.R;
import com.up366.mobile.main.MainActivity;
import com.up366.mobile.user.setting.UserSettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateModuleTest extends AppTestBase {

    private void offer(String versionName, String updateLog) {
        JSONObject version = server.state().getJSONObject("version");
        // Every offer sets number 8. When offer is not called, the server's version is not newer,
        // as the settings test shows.
        version.put("versionNo", 8);
        version.put("versionName", versionName);
        // The package URL is built from the version name, so each name points to its own file on
        // the server.
        version.put("url", server.getBaseUrl() + "/apk/" + versionName + ".apk");
        version.put("updateLog", updateLog);
    }

    private static Dialog updateDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The install button's id picks the update dialog out from any other dialogs on
            // screen.
            if (dialog.isShowing() && dialog.findViewById(R.id.update_dialog_install_btn) != null) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void aNewerVersionIsOfferedAtStartAndAPackageNotSignedAsThisAppIsRefused() {
        offer("8.0.0", "1.作业统计更清楚");
        // An older package is placed in the update folder beforehand, so the test can see it
        // removed along with the refused one.
        File older = new File(AppFileUtils.getUpdateApkRootDir(), "7.0.0.apk");
        FileUtilsUp.saveContentToFile(older.getPath(), "an older package");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the update dialog", () -> updateDialog() != null);
        Dialog dialog = updateDialog();
        List<String> shown = texts(dialog.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("发现新版本") && shown.contains("8.0.0")
                && shown.contains("1.作业统计更清楚") && shown.contains("立即更新"));

        dialog.findViewById(R.id.update_dialog_install_btn).performClick();
        // After the click the update dialog does not close; it gains the failure text, and its
        // button then reads 重试.
        waitFor("the download and the package check", () -> updateDialog() != null
                && texts(updateDialog().getWindow().getDecorView()).contains("更新失败"));
        assertEquals("重试", ((TextView) updateDialog().findViewById(R.id.update_dialog_install_btn)).getText().toString());
        // The refusal, not a failed download: the packages kept for install are all deleted.
        assertEquals(0, new File(AppFileUtils.getUpdateApkRootDir()).list().length);
        // Every started activity is drained, and none may carry ACTION_VIEW.
        for (Intent started = shadowOf(main).getNextStartedActivity(); started != null; started = shadowOf(main).getNextStartedActivity()) {
            assertFalse("no install", Intent.ACTION_VIEW.equals(started.getAction()));
        }
    }

    @Test
    public void theSettingsCheckSaysTheAppIsLatestAndDropsOldPackages() {
        // A 6.0.0 package is left in the folder, and the check must delete it even though no
        // update is offered.
        File old = new File(AppFileUtils.getUpdateApkRootDir(), "6.0.0.apk");
        FileUtilsUp.saveContentToFile(old.getPath(), "old package");
        UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        settings.findViewById(R.id.check_new_version).performClick();
        // Without offer the server's version is not newer, so the answer is a toast and no dialog
        // is shown.
        waitFor("the answer", () -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(old.exists());
        assertNull(updateDialog());
    }

    @Test
    public void markersInTheUpdateLogSendTheUserToTheWebPageOrTheStore() {
        UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        // The marker 01015402 in the log makes the check start the web view with the download page
        // URL and isForUpdate set to true.
        offer("8.0.0", "本版本请在网页下载 01015402");
        settings.findViewById(R.id.check_new_version).performClick();
        waitFor("the web page", () -> shadowOf(settings).peekNextStartedActivity() != null);
        Intent page = shadowOf(settings).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://download.example/", page.getStringExtra("url"));
        assertTrue(page.getBooleanExtra("isForUpdate", false));

        // A second offer with marker 01015403, on the same screen: a toast names the store, the
        // web view starts first, and the store intent follows about a second later.
        offer("8.0.0", "本版本请到应用商店更新 01015403");
        settings.findViewById(R.id.check_new_version).performClick();
        waitFor("the web page again", () -> shadowOf(settings).peekNextStartedActivity() != null);
        assertEquals("发现新版本，即将跳转至应用商店...", ShadowToast.getTextOfLatestToast());
        assertEquals(CommonWebViewActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // peek waits without taking the intent, so the following get returns the store intent.
        waitFor("the store a second later", () -> shadowOf(settings).peekNextStartedActivity() != null);
        assertEquals("market://details?id=com.up366.mobileTeacher", shadowOf(settings).getNextStartedActivity().getDataString());
    }
}
