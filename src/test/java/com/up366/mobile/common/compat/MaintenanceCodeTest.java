/*
 * Tests codes fed through the user tab's QR scanner as a logged-in teacher. scan() opens
 * MainActivity and posts an OnBottomTabSelected event to switch to the user tab. It then clicks
 * the scan button, checks that CaptureActivity was started for a result, and hands the code back
 * as the result_string extra. One code uploads an exercise engine address to the stub server's
 * object store and reports success in a dialog. The other zips named files under the app root and
 * offers the zip through the share chooser, leaving out a name that climbs out of the root.
 */
package com.up366.mobile.common.compat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.up366.common.EventBusUtilsUp;
import com.up366.common.FileUtilsUp;
import com.up366.mobile.AppTestBase;
import com.up366.mobile.R;
import com.up366.mobile.common.event.OnBottomTabSelected;
import com.up366.mobile.common.utils.AppFileUtils;
import com.up366.mobile.main.MainActivity;
import com.up366.qrcode.view.activity.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Codes scanned on the user tab that start maintenance work (the hidden 64-hex codes are not
 * tried here).
 */
public class MaintenanceCodeTest extends AppTestBase {

    private MainActivity scan(String code) {
        loginAs("teacher", "teach123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the first tab", () -> !main.getSupportFragmentManager().getFragments().isEmpty());
        // Index 3 selects the user tab. Its scan button is clicked only once it is shown.
        EventBusUtilsUp.post(new OnBottomTabSelected(3));
        waitFor("the user tab", () -> main.findViewById(R.id.user_mine_qr_scan) != null && main.findViewById(R.id.user_mine_qr_scan).isShown());
        main.findViewById(R.id.user_mine_qr_scan).performClick();
        waitFor("the scanner", () -> shadowOf(main).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult scanner = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scanner.intent.getComponent().getClassName());
        // RESULT_OK with the code as result_string is delivered to the main activity as the
        // scanner's answer.
        shadowOf(main).receiveResult(scanner.intent, Activity.RESULT_OK, new Intent().putExtra("result_string", code));
        return main;
    }

    /**
     * Every dialog shown so far is checked, not only the latest. Only those still showing whose
     * view texts include the text count.
     */
    private static boolean shown(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aHomeworkConfigCodeStoresTheEngineAddressInFileStorage() {
        // The code is the uploadHomeworkConfig- prefix followed by the address, and only the
        // address is expected under the key exercise_html.
        scan("uploadHomeworkConfig-http://exercise.example/engine/index.html");
        waitFor("the upload", () -> shown("上传成功！！"));
        assertEquals("http://exercise.example/engine/index.html",
                new String(server.object("/eduapp-bucket1/exercise_html"), StandardCharsets.UTF_8));
    }

    @Test
    public void aShareFileCodeZipsTheNamedFilesUnderTheRootAndSharesTheZip() throws Exception {
        // answers.bin is written under the app root before the scan. In the SHAREFILE code, file
        // names are separated by semicolons.
        FileUtilsUp.saveContentToFile(FileUtilsUp.join(AppFileUtils.getAppRootPath(), "answers.bin"), "answers");
        MainActivity main = scan("SHAREFILE:answers.bin;../outside.txt");
        waitFor("the share sheet", () -> shadowOf(main).peekNextStartedActivity() != null
                && Intent.ACTION_CHOOSER.equals(shadowOf(main).peekNextStartedActivity().getAction()));
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT, and that intent's stream
        // URI must end in user.zip.
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("user.zip", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
        List<String> names = new ArrayList<>();
        try (ZipFile zip = new ZipFile(FileUtilsUp.join(AppFileUtils.getAppRootPath(), "user.zip"))) {
            Collections.list(zip.entries()).forEach(entry -> names.add(entry.getName()));
        }
        // Entries are placed under a user/ folder. The ../outside.txt name yields no entry, so
        // exactly one name is expected.
        assertEquals("only files under the root", Collections.singletonList("user/answers.bin"), names);
    }
}
