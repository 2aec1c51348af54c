/*
 * Tests the recharge screen: the balance shown on both the user tab and the pay screen, a preset
 * recharge that stays unpaid, a recharge made while the server is down, and the limits of the
 * amount field. pay() builds a main screen first and then the pay screen from the given intent,
 * whose money and type extras preset the amount. The server's receivables and users tables show
 * what a recharge recorded.
 */
package com.up366.mobile.user;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.up366.mobile.AppTestBase;
import com.up366.mobile.R;
import com.up366.mobile.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserPayTest extends AppTestBase {

    /** Opens the pay screen over the main screen, where a user comes from. */
    private static UserPayActivity pay(Intent intent) {
        // The main activity is built only so that a main screen exists under the pay screen; the
        // instance itself is not kept.
        Robolectric.buildActivity(MainActivity.class).setup();
        return Robolectric.buildActivity(UserPayActivity.class, intent).setup().get();
    }

    private static View userTab(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // Only a visible UserFragment counts, so this returns null until the user tab is
            // shown, and waitFor polls it until then.
            if (fragment instanceof UserFragment && fragment.isVisible()) {
                return fragment.getView();
            }
        }
        return null;
    }

    private static void pullDown(View layout) {
        long time = SystemClock.uptimeMillis();
        // The four steps are down at y=10, moves to 100 and 900, and up at 900, all at the
        // horizontal centre: a drag of 890 px.
        int[][] steps = {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_MOVE, 900},
                {MotionEvent.ACTION_UP, 900}};
        for (int[] step : steps) {
            layout.dispatchTouchEvent(MotionEvent.obtain(time, time, step[0], layout.getWidth() / 2f, step[1], 0));
        }
    }

    @Test
    public void theBalanceShowsOnTheUserTabAndThePayScreen() {
        // The balance is set on the server before login, and it must show with two decimals, as
        // ¥12.50, after the pull fetches it.
        server.table("users").getJSONObject(0).put("balance", 12.5);
        loginAs("teacher", "teach123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the first tab", () -> !main.getSupportFragmentManager().getFragments().isEmpty());
        main.findViewById(R.id.user).performClick();
        waitFor("the user tab", () -> userTab(main) != null);
        pullDown(userTab(main).findViewById(R.id.refreshLayout));
        waitFor("the balance from the server", () -> texts(main).contains("¥12.50"));
        main.findViewById(R.id.user_mine_pay).performClick();
        UserPayActivity pay = pay(shadowOf(main).getNextStartedActivity());
        // The pay screen shows the same balance without the currency sign.
        assertEquals("12.50", ((TextView) pay.findViewById(R.id.user_account_tv)).getText().toString());
    }

    @Test
    public void aRechargeStaysUnpaid() {
        loginAs("teacher", "teach123");
        UserPayActivity pay = pay(new Intent(RuntimeEnvironment.getApplication(), UserPayActivity.class)
                .putExtra("money", "12.3").putExtra("type", 2));
        // A preset of "12.3" shows as "13", so the amount is rounded up to whole units.
        assertEquals("13", ((EditText) pay.findViewById(R.id.user_pay_any_rmb)).getText().toString());
        pay.findViewById(R.id.user_pay_money_btn).performClick();
        // Alipay answers with a failure here. The receivable is still recorded, with payStatus 0,
        // and the balance stays at 0.
        waitFor("Alipay's answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject receivable = server.table("receivables").getJSONObject(0);
        assertEquals("recharge", receivable.getString("kind"));
        assertEquals(13.0, receivable.getDoubleValue("amount"), 0);
        assertEquals(0, receivable.getIntValue("payStatus"));
        assertEquals(0.0, server.table("users").getJSONObject(0).getDoubleValue("balance"), 0);
        // The pay button is turned back on once the payment attempt ends.
        waitFor("the button back", () -> pay.findViewById(R.id.user_pay_money_btn).isEnabled());
        assertFalse(dialogTexts().contains("充值成功"));
    }

    @Test
    public void aRechargeThatCannotReachTheServerIsReported() {
        loginAs("teacher", "teach123");
        UserPayActivity pay = pay(new Intent(RuntimeEnvironment.getApplication(), UserPayActivity.class).putExtra("money", "20"));
        // The server is stopped before the click, so the recharge request cannot reach it. The
        // test expects the failure toast and the button to be enabled again.
        server.stop();
        pay.findViewById(R.id.user_pay_money_btn).performClick();
        waitForToast("交易失败");
        assertTrue(pay.findViewById(R.id.user_pay_money_btn).isEnabled());
    }

    @Test
    public void theAmountMustBeGivenAndAtMostFiftyThousand() {
        loginAs("teacher", "teach123");
        UserPayActivity pay = pay(new Intent(RuntimeEnvironment.getApplication(), UserPayActivity.class));
        EditText amount = pay.findViewById(R.id.user_pay_any_rmb);
        amount.setText("60000");
        // An amount above the limit is cut back to 50000.
        assertEquals("50000", amount.getText().toString());
        amount.setText("0");
        // A zero is cleared to empty, so the submit that follows has no amount and gets the tip,
        // and no receivable is created.
        assertEquals("", amount.getText().toString());
        pay.findViewById(R.id.user_pay_money_btn).performClick();
        waitFor("the missing amount tip", () -> "请输入充值的金额！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.table("receivables").isEmpty());
    }
}
