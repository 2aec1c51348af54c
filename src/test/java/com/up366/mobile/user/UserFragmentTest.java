/*
 * Tests the user tab of the main screen: the profile and balance text, a pull-to-refresh that
 * fetches a changed balance, the rows opening their screens, and a scanned QR code passed on to
 * the jump proxy. userTab and userTabView are public so that other tests, such as
 * HelpAndFeedbackTest, can reach the tab. userTab waits for the first fragment before clicking the
 * tab button, and then waits for a view of the user tab.
 */
package com.up366.mobile.user;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.up366.mobile.AppTestBase;
import com.up366.mobile.R;
import com.up366.mobile.jump.JumpProxyActivity;
import com.up366.mobile.main.MainActivity;
import com.up366.mobile.user.info.UserInfoActivity;
import com.up366.mobile.user.order.UserOrderActivity;
import com.up366.mobile.user.setting.UserSettingActivity;
import com.up366.qrcode.view.activity.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserFragmentTest extends AppTestBase {

    public static MainActivity userTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab button is clicked only once the first fragment exists, so the click acts on a
        // screen that has finished loading.
        waitFor("a tab", () -> main.getSupportFragmentManager().getFragments().size() > 0);
        main.findViewById(R.id.user).performClick();
        waitFor("the user tab", () -> main.findViewById(R.id.user_mine_setting) != null);
        return main;
    }

    /** The user tab's own views (the course tab, hidden behind, has views of the same ids). */
    public static View userTabView(MainActivity main) {
        // Returns null when no UserFragment is attached, such as before the user tab has been
        // opened.
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof UserFragment) {
                return tab.getView();
            }
        }
        return null;
    }

    /** Drags the pull-to-refresh layout down as a finger would. */
    private static void pullDown(View layout) {
        long t = SystemClock.uptimeMillis();
        // Every event shares one timestamp. The finger goes down at y=10, moves in 50 px steps
        // from 50 to 1000 (twenty moves) and lifts at 1000, a drag of 990 px.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 50; y <= 1000; y += 50) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1000, 0));
    }

    private static String opened(MainActivity main, int row) {
        main.findViewById(row).performClick();
        // getNextStartedActivity takes the oldest unread intent off the queue, so each row's check
        // reads the intent that its own click added.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theUserTabShowsTheProfileAndBalanceAndItsRowsOpenTheirScreens() {
        loginAs("teacher", "teach123");
        MainActivity main = userTab();
        assertTrue(texts(main).containsAll(Arrays.asList("王老师", "teacher", "示例大学外国语学院", "¥0.00")));
        // The balance is changed only on the server, so the new amount can appear only after the
        // pull makes the tab fetch it again.
        server.table("users").getJSONObject(0).put("balance", 88.5);
        pullDown(userTabView(main).findViewById(R.id.refreshLayout));
        waitFor("the fetched balance", () -> texts(main).contains("¥88.50"));

        assertEquals(UserInfoActivity.class.getName(), opened(main, R.id.user_mine_info));
        assertEquals(UserInfoActivity.class.getName(), opened(main, R.id.img_user_icon));
        assertEquals(UserSettingActivity.class.getName(), opened(main, R.id.user_mine_setting));
        assertEquals(UserPayActivity.class.getName(), opened(main, R.id.user_mine_pay));
        assertEquals(UserOrderActivity.class.getName(), opened(main, R.id.user_mine_order));
        assertEquals(UserAttentionPublicActivity.class.getName(), opened(main, R.id.user_mine_attention_public));
    }

    @Test
    public void aScannedCodeGoesToTheJumpProxy() {
        loginAs("student", "study123");
        MainActivity main = userTab();
        main.findViewById(R.id.user_mine_qr_scan).performClick();
        Intent scan = shadowOf(main).getNextStartedActivity();
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        // The scanner's content root is read by child index: child 0 is the text field for the
        // code and child 1 is the view that submits it.
        LinearLayout root = (LinearLayout) ((android.view.ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) root.getChildAt(0)).setText("up366://jump?path=J1A2B3");
        root.getChildAt(1).performClick();
        // The scanner's result intent is handed back to the main screen as the result for the scan
        // request. This is what makes the main screen start the jump proxy.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        Intent jump = shadowOf(main).getNextStartedActivity();
        assertEquals(JumpProxyActivity.class.getName(), jump.getComponent().getClassName());
        assertEquals("up366://jump?path=J1A2B3", jump.getDataString());
    }
}
